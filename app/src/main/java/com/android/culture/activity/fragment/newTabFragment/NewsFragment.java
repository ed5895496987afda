/*
 * Shows one channel's news as a pull-to-refresh list that loads further pages as the user scrolls.
 * The first tab also gets a banner of slides above the list, and large landscape screens get a
 * side list of hot items. getData is the only loader: it sends channelId, page and filter, appends
 * the returned items to list, advances page, and replaces the banner slides and the hot list.
 * Pull-to-refresh and a FilterEven both reset page to 1 and clear list before calling it, while
 * reaching the last item simply calls it again.
 */
package com.android.culture.activity.fragment.newTabFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.MainActivity;
import com.android.culture.activity.NewsDetailsActivity;
import com.android.culture.activity.NewsDetailsImageActivity;
import com.android.culture.adapter.ConsultHotAdapter;
import com.android.culture.adapter.NewsAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.BannerBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.ItemsListBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.FilterEven;
import com.bumptech.glide.Glide;
import com.shizhefei.fragment.LazyFragment;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshListView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 资讯 fragment
*
* */

public class NewsFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {


    /**
     * Argument keys; TabBookFragment writes its page bundles with these same names.
     */
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_ID = "intent_id";
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    private int position;
    private int channelId;
    PullToRefreshListView newsLv;
    private NewsAdapter newsAdapter;
    /**
     * All items loaded so far across pages. It is cleared on refresh or on a new filter, and
     * handed to newsAdapter after every reply.
     */
    private List<ItemsBean> list = new ArrayList<>();
    private List<ItemsBean> hotList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it is advanced only after a reply that contains items.
     */
    private int page = 1;
    private View emView;
    /**
     * Search text sent with every request; it is null until the search box or a FilterEven sets
     * it.
     */
    private String filter;
    private ListView hotLv;
    private ConsultHotAdapter consultHotAdapter;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_news);
        EventBus.getDefault().register(this);
        // The hot list exists only on large landscape layouts, so hotLv and consultHotAdapter stay
        // null elsewhere, and every later use checks isLandLarge first.
        if (App.getInstance().isLandLarge()) {
            hotLv = (ListView) findViewById(R.id.hot_lv);
            consultHotAdapter = new ConsultHotAdapter(getActivity());
            hotLv.setAdapter(consultHotAdapter);
            hotLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Type 2 opens the image gallery screen, and other types open the detail screen,
                    // which lays itself out per device. The banner and the main list route the same
                    // way.
                    ItemsBean itemsBean = (ItemsBean) parent.getItemAtPosition(position);
                    if (itemsBean.type == 2) {
                        //图集
                        Intent intent = new Intent(getActivity(), NewsDetailsImageActivity.class);
                        intent.putExtra("extra:news_id", itemsBean.id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                        intent.putExtra("extra:news_id", itemsBean.id);
                        startActivity(intent);
                    }
                }
            });
            consultHotAdapter.setDataSource(hotList);
        }

        // On phones a new tab starts with whatever the main activity's consult search box holds,
        // so it matches the search already on screen. This cast needs the host activity to be
        // MainActivity.
        if (!isTabletDevice(getActivity()) && ((MainActivity) getActivity()).consultFragment.searchEt != null) {
            filter = ((MainActivity) getActivity()).consultFragment.searchEt.getText().toString().trim();
        }

        // Arguments must be set; the position decides below whether this tab carries the banner
        // header.
        position = getArguments().getInt(INTENT_INT_POSITION);
        channelId = getArguments().getInt(INTENT_ID);
        newsLv = (PullToRefreshListView) findViewById(R.id.news_lv);
        newsLv.getRefreshableView().setOnItemClickListener(this);
        newsLv.setOnRefreshListener(this);
        newsLv.setOnLastItemVisibleListener(this);
        // Banner header; it is inflated for every tab but added to the list only at position 0.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_banner, null, false);
        AutoUtils.auto(header);
        // On tablets the banner is wrapped in bannerLayout, with arrow buttons that step its pager
        // back or forward by one. bannerLayout is assigned only here, so the code that shows or
        // hides it checks isTabletDevice first.
        if (isTabletDevice(getActivity())) {
            header.findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() - 1);
                }
            });
            header.findViewById(R.id.right_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() + 1);
                }
            });
            bannerLayout = header.findViewById(R.id.banner_layout);
        }


        newsAdapter = new NewsAdapter(getActivity());
        // Only the first page shows the banner header, and it always requests channelId 0 whatever
        // id it was given.
        if (position == 0) {
            channelId = 0;
            newsLv.getRefreshableView().addHeaderView(header);
        }
        newsLv.setAdapter(newsAdapter);
        // The banner is set up even when its header was not added, so replies with slides still
        // start it, just off screen.
        banner = (Banner) header.findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position is treated as 1-based, so the first slide (position 1) reads
                // slides.get(0).
                BannerBean bannerBean = slides.get(position - 1);
                if (bannerBean.type == 2) {
                    //图集
                    Intent intent = new Intent(getActivity(), NewsDetailsImageActivity.class);
                    intent.putExtra("extra:news_id", bannerBean.id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("extra:news_id", bannerBean.id);
                    startActivity(intent);
                }
            }
        });


        // One empty view is inflated here and reused for every reply.
        emView = LayoutInflater.from(getActivity()).inflate(R.layout.include_empty, null);
        getData();
    }

    /**
     * Slides from the most recent reply that had any. A reply without slides hides the banner but
     * keeps this list.
     */
    private List<BannerBean> slides = new ArrayList<>();

    /**
     * Loads one page using the current channelId, page and filter, and appends the items to list.
     */
    private void getData() {
        PortAPI.getnews(this, channelId, page, filter, new DialogCallback<LzyResponse<ItemsListBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<ItemsListBean> itemsListBeanResponse, Call call, Response response) {
                System.out.print(itemsListBeanResponse);
                // A reply to a tab removed meanwhile (its fragment has left the activity) is dropped.
                if (getActivity() == null) {
                    return;
                }
                // When slides arrive, their images and titles are loaded into the banner in the
                // same order and it restarts. On tablets the whole bannerLayout is shown or
                // hidden; on phones only the banner is.
                if (!CollectionUtil.isEmpty(itemsListBeanResponse.data.slides)) {
                    slides = itemsListBeanResponse.data.slides;
                    List<String> images = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    for (BannerBean bannerBean : itemsListBeanResponse.data.slides
                    ) {
                        images.add(bannerBean.imgsrc);
                        titles.add(bannerBean.title);
                    }
                    banner.setImages(images);
                    banner.setBannerTitles(titles);
                    banner.setBannerStyle(Banner.CIRCLE_INDICATOR_TITLE);
                    banner.start();
                    if (isTabletDevice(getActivity())) {
                        bannerLayout.setVisibility(View.VISIBLE);
                    } else {
                        banner.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isTabletDevice(getActivity())) {
                        bannerLayout.setVisibility(View.GONE);
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                }
                // A page with items moves page forward and keeps scroll loading on, while an empty
                // page detaches the last-item listener so scrolling stops requesting. For example,
                // pages 1 and 2 with 10 items each leave page at 3 and list at 20 items; if page 3
                // comes back empty, page stays at 3 until a refresh.
                if (!CollectionUtil.isEmpty(itemsListBeanResponse.data.items)) {
                    page++;
                    list.addAll(itemsListBeanResponse.data.items);
                    newsLv.setOnLastItemVisibleListener(NewsFragment.this);
                } else {
                    newsLv.setOnLastItemVisibleListener(null);
                }
                newsAdapter.setDataSource(list);
                // The empty view is attached only when nothing has been loaded on any page.
                if (CollectionUtil.isEmpty(list)) {
                    newsLv.setEmptyView(emView);
                } else {
                    newsLv.removeView(emView);
                }
                // Ends the pull-to-refresh spinner whether or not this reply had items.
                newsLv.onRefreshComplete();
                // On large landscape screens the hot list is replaced by each reply's hots,
                // including replies for later pages.
                if (App.getInstance().isLandLarge()) {
                    consultHotAdapter.setDataSource(itemsListBeanResponse.data.hots);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On failure page and list are left unchanged, so the next scroll or refresh
                // requests the same page again.
                super.onError(call, response, e);
                newsLv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // getItemAtPosition goes through the list's header-aware adapter, so the banner header on
        // tab 0 does not shift item positions.
        ItemsBean itemsBean = (ItemsBean) parent.getItemAtPosition(position);

        if (itemsBean.type == 2) {
            //图集
            Intent intent = new Intent(getActivity(), NewsDetailsImageActivity.class);
            intent.putExtra("extra:news_id", itemsBean.id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
            intent.putExtra("extra:news_id", itemsBean.id);
            startActivity(intent);
        }
    }


    @Override
    public void onLastItemVisible() {
        // Requests the current value of page, which the last successful reply already advanced.
        // This listener is removed after an empty page, so it stops firing until a refresh
        // reattaches it.
        getData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starts over with page 1 and an empty list, and reattaches the last-item listener in case
        // an empty page had removed it.
        page = 1;
        list.clear();
        newsLv.setOnLastItemVisibleListener(this);
        getData();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Log.d("cccc", "Fragment所在的Activity onResume, onResumeLazy " + this);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // The banner auto-plays only while the fragment is shown; onFragmentStopLazy stops it
        // again.
        banner.startAutoPlay();
        Log.d("cccc", "Fragment 显示 " + this);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        banner.stopAutoPlay();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Pairs with the register call in onCreateViewLazy, so filter events stop arriving once
        // the view is gone.
        EventBus.getDefault().unregister(this);
    }

    private Banner banner;
    private View bannerLayout;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(FilterEven filterEven) {
        // Only consult searches apply here. The new filter replaces the old one and loading
        // restarts from page 1 with an empty list; TabBookFragment's searches carry TYPE_BOOK and
        // are ignored.
        if (filterEven.type == TypeBean.TYPE_CONSULT) {
            filter = filterEven.filter;
            list.clear();
            page = 1;
            getData();
        }
    }

    /**
     * Banner image loader: each path is a slide's imgsrc string, which Glide loads into the
     * banner's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

}
