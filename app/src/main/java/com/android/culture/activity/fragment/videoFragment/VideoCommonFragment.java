/*
 * Shows one category of videos in a pull-to-refresh grid that loads more pages as the user
 * scrolls. Each request sends the category id from the "intent_id" argument, the current filter
 * and the page. A non-empty reply is appended to list and advances the page; an empty reply
 * detaches the last-item listener so paging stops. A pull-down, or a FilterEven for video, clears
 * the list, resets the page to 1 and reloads. Item taps open VideoActivity.
 */
package com.android.culture.activity.fragment.videoFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.MainActivity;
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

public class VideoCommonFragment extends LazyFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView>, PullToRefreshBase.OnLastItemVisibleListener {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_video_common);
        EventBus.getDefault().register(this);

        // Requires arguments; a missing "intent_id" key yields 0 from getInt.
        videoId = getArguments().getInt("intent_id");

        if (!isTabletDevice(getActivity())) {
            if (((MainActivity) getActivity()).videoFragment != null) {
                filter = ((MainActivity) getActivity()).videoFragment.searchEt.getText().toString().trim();
            }
        } else {
            // The tab name header is filled only on tablets in large landscape, from
            // "extra:tab_name".
            if (App.getInstance().isLandLarge()) {
                String tabName = getArguments().getString("extra:tab_name");
                TextView tabNameTv = (TextView) findViewById(R.id.tab_name_tv);
                tabNameTv.setText(tabName);
            }
        }

        videoGv = (PullToRefreshGridView) findViewById(R.id.video_gv);
        videoAdapter = new VideoAdapter(getActivity());
        videoGv.setAdapter(videoAdapter);
        videoGv.setOnRefreshListener(this);
        // Attached here, then re-attached or detached by each getData reply.
        videoGv.setOnLastItemVisibleListener(this);
        videoGv.setOnItemClickListener(this);

        // Inflated once and reused as the grid's empty view whenever list is empty.
        emView = LayoutInflater.from(getActivity()).inflate(R.layout.include_empty, null);

        getData();
    }

    private View emView;
    private int videoId;

    /**
     * Trace: page 1 returns 10 items, so list holds 10 and page becomes 2. If page 2 comes back
     * empty, the listener is cleared and page stays 2.
     */
    private void getData() {
        // Passes 0 as the fifth argument, unlike the size chosen in the selections screen.
        PortAPI.getvideos(this, videoId, 0, filter, 0, page, new DialogCallback<LzyResponse<CommonItemsBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<CommonItemsBean> videoBeanLzyResponse, Call call, Response response) {
                if (!CollectionUtil.isEmpty(videoBeanLzyResponse.data.items)) {
                    list.addAll(videoBeanLzyResponse.data.items);
                    page++;
                    videoGv.setOnLastItemVisibleListener(VideoCommonFragment.this);
                } else {
                    // no more pages to load
                    videoGv.setOnLastItemVisibleListener(null);
                }

                // The adapter always gets the whole accumulated list, not only the new page.
                videoAdapter.setDataSource(list);

                if (CollectionUtil.isEmpty(list)) {
                    videoGv.setEmptyView(emView);
                } else {
                    videoGv.removeView(emView);
                }

                // Ends the pull indicator on success as well as in onError.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ItemsBean itemsBean = (ItemsBean) adapterView.getItemAtPosition(i);
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("extra:video_id", itemsBean.id);
        startActivity(intent);
    }

    /**
     * Accumulates every loaded page; it is cleared only by a pull-down or a video filter event.
     */
    private List<ItemsBean> list = new ArrayList<>();
    private String filter;
    private VideoAdapter videoAdapter;
    private PullToRefreshGridView videoGv;
    private int page = 1;

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
        Log.d("cccc", "Fragment View将被销毁 " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(FilterEven event) {
        // Filter events for other content types are ignored, so only video grids reload.
        if (event.type != TypeBean.TYPE_VIDEO) {
            return;
        } else {
            filter = event.filter;
            // Clearing and resetting before the request makes the reply replace the old results
            // instead of being appended to them.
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
        list.clear();
        page = 1;
        // Re-attached because an earlier empty page may have detached it.
        videoGv.setOnLastItemVisibleListener(this);
        getData();
    }
}
