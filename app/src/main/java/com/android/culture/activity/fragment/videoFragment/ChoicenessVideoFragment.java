/*
 * Shows a pull-to-refresh screen with an image banner above three video grids (selections, news
 * and hots), all filled from one getvideos response. onCreateViewLazy wires the views and calls
 * getData, and each pull-down calls getData again. On success the banner slides are rebuilt, each
 * grid's data is replaced and the refresh indicator is closed. Tapping a grid item, or a banner
 * slide of type 4, opens VideoActivity with that item's id; the three "more" links open
 * VideoListActivity with propery 1, 2 or 3. Banner autoplay follows the lazy start and stop
 * callbacks, and the EventBus registration made on view creation is undone when the view is
 * destroyed.
 */
package com.android.culture.activity.fragment.videoFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.MainActivity;
import com.android.culture.activity.VideoActivity;
import com.android.culture.activity.VideoListActivity;
import com.android.culture.adapter.VideoAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.BannerBean;
import com.android.culture.bean.CommonItemsBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.FilterEven;
import com.android.culture.widget.CustomGridView;
import com.bumptech.glide.Glide;
import com.shizhefei.fragment.LazyFragment;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshScrollView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance handles the clicks on all three "more" links and the item taps of all three grids.
 */
public class ChoicenessVideoFragment extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_choiceness_video);
        // Paired with the unregister in onDestroyViewLazy; EventBus throws if the same subscriber
        // is registered twice, so the two must stay balanced.
        EventBus.getDefault().register(this);

        // On phones the host is cast to MainActivity, so hosting this fragment elsewhere throws
        // ClassCastException. The search text already typed becomes the first request's filter.
        if (!isTabletDevice(getActivity())) {
            if (((MainActivity) getActivity()).videoFragment != null) {
                filter = ((MainActivity) getActivity()).videoFragment.searchEt.getText().toString().trim();
            }
        }

        // Only tablet layouts have the left and right arrows; each one steps the banner's
        // ViewPager by one page.
        if (isTabletDevice(getActivity())) {
            findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() - 1);
                }
            });

            findViewById(R.id.right_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() + 1);
                }
            });
        }

        pullSv = (PullToRefreshScrollView) findViewById(R.id.pull_sv);
        // A pull-down reruns getData with the current filter and page.
        pullSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
        });

        choicenessGv = (CustomGridView) findViewById(R.id.choiceness_gv);
        // Each grid gets its own adapter, so replacing one section's data leaves the other two
        // untouched.
        choicenessAdapter = new VideoAdapter(getActivity());
        choicenessGv.setAdapter(choicenessAdapter);
        choicenessGv.setOnItemClickListener(this);

        latestGv = (CustomGridView) findViewById(R.id.latest_gv);
        latestAdapter = new VideoAdapter(getActivity());
        latestGv.setAdapter(latestAdapter);
        latestGv.setOnItemClickListener(this);

        hotGv = (CustomGridView) findViewById(R.id.hot_gv);
        hotAdapter = new VideoAdapter(getActivity());
        hotGv.setAdapter(hotAdapter);
        hotGv.setOnItemClickListener(this);

        banner = (Banner) findViewById(R.id.banner);
        // Banner images are loaded through Glide.
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // banner positions start at 1
                BannerBean bean = slides.get(position - 1);
                // Only slides of type 4 open a video; other types do nothing. For example, a click
                // at position 1 reads slides[0], and if its type is 4 that slide's id is sent as
                // extra:video_id.
                if (bean.type == 4) {
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    intent.putExtra("extra:video_id", bean.id);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.more_choiceness_tv).setOnClickListener(this);
        findViewById(R.id.more_latest_tv).setOnClickListener(this);
        findViewById(R.id.more_hot_tv).setOnClickListener(this);

        // Initial load; later loads come only from pull-to-refresh.
        getData();
    }

    /**
     * Slides from the last response that had any. The click handler indexes this list, so it must
     * match the images handed to the banner; both are set in the same branch.
     */
    private List<BannerBean> slides = new ArrayList<>();

    private void getData() {
        // The value is passed as the fifth argument to getvideos. Phones send 2, tablets in large
        // landscape send 2, and other tablets send 3.
        int size = 2;
        if (isTabletDevice(getActivity())) {
            if (App.getInstance().isLandLarge()) {
                size = 2;
            } else {
                size = 3;
            }
        }
        // Results come back through a DialogCallback tied to this fragment.
        PortAPI.getvideos(this, 0, 0, filter, size, page, new DialogCallback<LzyResponse<CommonItemsBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<CommonItemsBean> videoBeanLzyResponse, Call call, Response response) {

                // A null or empty slides list hides the banner, or on tablets its whole wrapper,
                // instead of showing stale slides.
                if (!CollectionUtil.isEmpty(videoBeanLzyResponse.data.slides)) {
                    // Replaced before the images are built, so that click positions line up with
                    // the new titles and images.
                    slides = videoBeanLzyResponse.data.slides;
                    List<String> images = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    for (BannerBean banner : videoBeanLzyResponse.data.slides) {
                        images.add(banner.imgsrc);
                        titles.add(banner.title);
                    }
                    banner.setImages(images);
                    banner.setBannerTitles(titles);
                    banner.setBannerStyle(Banner.CIRCLE_INDICATOR_TITLE);
                    banner.start();

                    // Tablets show the banner_layout wrapper that holds the arrows; in large
                    // landscape the banner's own setGone is called as well. Phones toggle the
                    // banner view directly.
                    if (isTabletDevice(getActivity())) {
                        if (App.getInstance().isLandLarge()) {
                            banner.setGone();
                        }
                        findViewById(R.id.banner_layout).setVisibility(View.VISIBLE);
                    } else {
                        banner.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isTabletDevice(getActivity())) {
                        findViewById(R.id.banner_layout).setVisibility(View.GONE);
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                }

                // Each grid's data is replaced rather than appended, so after a refresh the grids
                // show only the latest response.
                choicenessAdapter.setDataSource(videoBeanLzyResponse.data.selections);

                latestAdapter.setDataSource(videoBeanLzyResponse.data.news);

                hotAdapter.setDataSource(videoBeanLzyResponse.data.hots);

                // Ends the pull indicator here and also in onError, so the indicator closes
                // whether the request succeeds or fails.
                pullSv.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pullSv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three "more" links fall through and do nothing.
        Intent intent;
        switch (view.getId()) {
            case R.id.more_choiceness_tv:
                intent = new Intent(getActivity(), VideoListActivity.class);
                intent.putExtra("type", android.R.attr.type);
                intent.putExtra("propery", 1);
                startActivity(intent);
                break;
            case R.id.more_latest_tv:
                intent = new Intent(getActivity(), VideoListActivity.class);
                intent.putExtra("type", android.R.attr.type);
                intent.putExtra("propery", 2);
                startActivity(intent);
                break;
            case R.id.more_hot_tv:
                intent = new Intent(getActivity(), VideoListActivity.class);
                intent.putExtra("type", android.R.attr.type);
                intent.putExtra("propery", 3);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The cast assumes VideoAdapter holds ItemsBean items.
        ItemsBean itemsBean = (ItemsBean) adapterView.getItemAtPosition(i);
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("extra:video_id", itemsBean.id);
        startActivity(intent);
    }

    /**
     * Empty by default; on phones it is overwritten with the search box text when the view is
     * created.
     */
    private String filter = "";
    /**
     * Sent with every request; nothing in this class changes it.
     */
    private int page = 1;

    CustomGridView choicenessGv, latestGv, hotGv;
    private VideoAdapter choicenessAdapter, latestAdapter, hotAdapter;
    private Banner banner;
    private PullToRefreshScrollView pullSv;

    /**
     * The banner passes each entry of the image list (the slide imgsrc strings) as path, and Glide
     * loads it into the slide's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Autoplay runs only while the fragment is shown and is stopped again in
        // onFragmentStopLazy.
        banner.startAutoPlay();
        Log.d("cccc", "Fragment 显示 " + this);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        banner.stopAutoPlay();
        Log.d("cccc", "Fragment 掩藏 " + this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(FilterEven event) {

    }
}
