/*
 * Shows news search results in a pull-to-refresh list, fetched one page at a time from
 * PortAPI.getnews using the channel id, current page and search filter. A search event posted on
 * EventBus stores the new filter, clears the results and reloads from page 1. Pulling down also
 * reloads from page 1 but keeps the filter, and reaching the last row fetches the next page. Each
 * successful response appends its items and advances the page, and on large landscape devices it
 * also refreshes a side list of hot items. EventBus registration lasts from lazy view creation to
 * lazy view destruction.
 */
package com.android.culture.activity.fragment.searchFragment;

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
import com.android.culture.activity.NewsDetailsActivity;
import com.android.culture.activity.NewsDetailsImageActivity;
import com.android.culture.adapter.ConsultHotAdapter;
import com.android.culture.adapter.NewsAdapter;
import com.android.culture.api.PortAPI;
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
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own refresh, click and last-item listener, so the same instance is passed to
 * the list view and re-attached by getData.
 */
public class SearchNewsFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {

    private ListView hotLv;
    private ConsultHotAdapter consultHotAdapter;
    /**
     * Holds every item fetched since the last reset, across all pages. The whole list is handed to
     * the adapter after each response.
     */
    private List<ItemsBean> list = new ArrayList<ItemsBean>();
    /**
     * Starts empty and only seeds the hot adapter. Later responses give their own hots list
     * straight to the adapter.
     */
    private List<ItemsBean> hotList = new ArrayList<ItemsBean>();
    PullToRefreshListView newsLv;
    private NewsAdapter newsAdapter;

    /**
     * Passed unchanged to getnews. Nothing in this class assigns it, so requests carry its default
     * value of 0.
     */
    private int channelId;
    /**
     * The 1-based number of the next page to request. It returns to 1 on refresh or filter change
     * and grows only after a non-empty page.
     */
    private int page = 1;
    private View emView;
    /**
     * Null until the first search event arrives, then reused for every later page and refresh.
     */
    private String filter;


    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_ID = "intent_id";

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_news, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_search_news);
        // Registers before any search event can arrive. This is paired with the unregister in
        // onDestroyViewLazy.
        EventBus.getDefault().register(this);

        // The hot list exists only on large landscape layouts. Elsewhere hotLv and
        // consultHotAdapter stay null, so any use of them must repeat this check, as onSuccess
        // does.
        if (App.getInstance().isLandLarge()) {

            hotLv = (ListView) findViewById(R.id.hot_lv);
            consultHotAdapter = new ConsultHotAdapter(getActivity());
            hotLv.setAdapter(consultHotAdapter);
            hotLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ItemsBean bean = (ItemsBean) parent.getItemAtPosition(position);
                    // Type 2 items open the image detail screen. All other types open the detail
                    // screen, which lays itself out per device.
                    if (bean.type == 2) {
                        Intent intent = new Intent(getActivity(), NewsDetailsImageActivity.class);
                        intent.putExtra("extra:news_id", bean.id);
                        startActivity(intent);


                    } else {
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);

                        intent.putExtra("extra:news_id", bean.id);
                        startActivity(intent);
                    }
                }
            });
            consultHotAdapter.setDataSource(hotList);
        }


        newsLv = (PullToRefreshListView) findViewById(R.id.news_lv);
        newsLv.getRefreshableView().setOnItemClickListener(this);
        newsLv.setOnRefreshListener(this);
        // getData toggles this listener: it is dropped when a page comes back empty, so scrolling
        // to the bottom stops requesting, and it is restored on refresh.
        newsLv.setOnLastItemVisibleListener(this);
        newsAdapter = new NewsAdapter(getActivity());
        newsLv.setAdapter(newsAdapter);
        // Inflated without a parent. It is used as the empty view only when no results have been
        // collected.
        emView = LayoutInflater.from(getActivity()).inflate(R.layout.include_empty, null);


    }

    /**
     * Example: with page 1 returning 10 items, page becomes 2 and list holds 10. The next bottom
     * scroll requests page 2. If that page is empty, paging stops and page stays 2.
     */
    private void getData() {

        PortAPI.getnews(this, channelId, page, filter, new DialogCallback<LzyResponse<ItemsListBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<ItemsListBean> itemsListBeanResponse, Call call, Response response) {
                System.out.print(itemsListBeanResponse);

                //listview

                if (!CollectionUtil.isEmpty(itemsListBeanResponse.data.items)) {
                    page++;
                    list.addAll(itemsListBeanResponse.data.items);
                    newsLv.setOnLastItemVisibleListener(SearchNewsFragment.this);
                } else {
                    newsLv.setOnLastItemVisibleListener(null);
                }
                // The adapter is given the whole accumulated list even after an empty page, so a
                // reset followed by no results clears the rows on screen.
                newsAdapter.setDataSource(list);
                if (CollectionUtil.isEmpty(list)) {
                    newsLv.setEmptyView(emView);
                } else {
                    newsLv.removeView(emView);
                }
                // The pull indicator is ended on success here and on failure in onError.
                newsLv.onRefreshComplete();

                if (App.getInstance().isLandLarge()) {
                    // Hot items are replaced on every response, including responses for later
                    // pages.
                    consultHotAdapter.setDataSource(itemsListBeanResponse.data.hots);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // DialogCallback's own error handling runs first, then the pull indicator is
                // stopped.
                super.onError(call, response, e);
                newsLv.onRefreshComplete();
            }
        });


    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        ItemsBean bean = (ItemsBean) adapterView.getItemAtPosition(position);
        if (bean.type == 2) {
            Intent intent = new Intent(getActivity(), NewsDetailsImageActivity.class);
            intent.putExtra("extra:news_id", bean.id);
            startActivity(intent);


        } else {
            Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);

            intent.putExtra("extra:news_id", bean.id);
            startActivity(intent);
        }


    }

    @Override
    public void onLastItemVisible() {
        // Requests whatever page number is current, using the stored filter.
        getData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the page and results before fetching, and re-enables the paging that an empty
        // page may have turned off.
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
        Log.d("cccc", "Fragment 显示 " + this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    // Reloads from the first page when a filter event of type 7 arrives
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(FilterEven even) {
        if (even.type == TypeBean.SEARCH) {
            // Stored so that later pages and pull refreshes use the same search text.
            filter = even.filter;
            list.clear();
            page = 1;
            getData();
        }

    }


    /**
     * Banner image loader that hands any path object to Glide, which loads it into the given view.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }

    }
}
