/*
 * Shows video search results in a pull-to-refresh grid fetched through PortAPI.getvideos, where
 * only the search filter and page number vary between requests. It follows the same cycle as the
 * news search: a search event on EventBus stores the filter and reloads from page 1, and pulling
 * down reloads page 1. Reaching the last cell fetches the next page, and an empty page stops
 * further paging. Tapping a cell opens VideoActivity with that video's id.
 */
package com.android.culture.activity.fragment.searchFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.VideoActivity;
import com.android.culture.adapter.VideoAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.CommonItemsBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.FilterEven;
import com.shizhefei.fragment.LazyFragment;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchVideoCommonFragment extends LazyFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<GridView>, PullToRefreshBase.OnLastItemVisibleListener {


    private VideoAdapter videoAdapter;
    /**
     * Accumulates items from all pages since the last reset. The whole list is handed to the
     * adapter after each response.
     */
    private List<ItemsBean> list = new ArrayList<ItemsBean>();
    /**
     * Next page to request. It resets to 1 on refresh or a new filter and only grows after a
     * non-empty page.
     */
    private int page = 1;
    private View emView;
    private PullToRefreshGridView videoGv;

    /**
     * Null until the first search event.
     */
    private String filter;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_search_video_common);
        EventBus.getDefault().register(this);

        // On large landscape layouts the tab name row is hidden.
        if (App.getInstance().isLandLarge()) {
            findViewById(R.id.ll_tab_name).setVisibility(View.GONE);
        }

        emView = LayoutInflater.from(getActivity()).inflate(R.layout.include_empty, null);

        videoGv = (PullToRefreshGridView) findViewById(R.id.video_gv);
        videoAdapter = new VideoAdapter(getActivity());
        videoGv.setAdapter(videoAdapter);
        videoGv.setOnRefreshListener(this);
        // getData removes this listener after an empty page, and onRefresh puts it back.
        videoGv.setOnLastItemVisibleListener(this);
        videoGv.setOnItemClickListener(this);
    }


    private void getData() {

        // The zero arguments stay fixed, so each request differs only by filter and page. Example:
        // page 1 returns 12 videos, page becomes 2, and the next bottom scroll asks for page 2.
        PortAPI.getvideos(this, 0, 0, filter, 0, page, new DialogCallback<LzyResponse<CommonItemsBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<CommonItemsBean> videoBeanLzyResponse, Call call, Response response) {

                // Null or empty items mark the end of results, which disables the last-item
                // listener.
                if (!CollectionUtil.isEmpty(videoBeanLzyResponse.data.items)) {
                    list.addAll(videoBeanLzyResponse.data.items);
                    page++;
                    videoGv.setOnLastItemVisibleListener(SearchVideoCommonFragment.this);
                } else {
                    videoGv.setOnLastItemVisibleListener(null);
                }
                // Re-sent after every response, so a reset with no results leaves the grid empty.
                videoAdapter.setDataSource(list);
                if (CollectionUtil.isEmpty(list)) {
                    videoGv.setEmptyView(emView);
                } else {
                    videoGv.removeView(emView);
                }
                videoGv.onRefreshComplete();

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                videoGv.onRefreshComplete();
            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Every cell opens VideoActivity, whatever the item's type.
        ItemsBean bean = (ItemsBean) adapterView.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("extra:video_id", bean.id);
        startActivity(intent);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Matches the registration in onCreateViewLazy. A recreated view registers again.
        EventBus.getDefault().unregister(this);
        Log.d("cccc", "Fragment View将被销毁 " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }

    // Reloads from the first page when a filter event of type 7 arrives
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(FilterEven even) {
        if (even.type == TypeBean.SEARCH) {
            // Kept so that paging and pull refreshes reuse this search text.
            filter = even.filter;
            list.clear();
            page = 1;
            getData();
        }

    }

    @Override
    public void onLastItemVisible() {
        getData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // Clearing before the fetch means the new first page replaces the old results instead of
        // being appended to them.
        list.clear();
        page = 1;
        videoGv.setOnLastItemVisibleListener(this);
        getData();
    }
}
