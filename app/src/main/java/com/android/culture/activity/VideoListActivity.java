/*
 * Shows a paged grid of videos for the list kind given by the "propery" intent extra and opens
 * VideoActivity for a tapped item. getData requests the current page and appends the results to
 * list. A non-empty page advances page and keeps the last-item listener, so reaching the end of
 * the grid fetches the next page; an empty page detaches the listener and ends paging.
 * Pull-to-refresh clears list, resets page to 1 and re-attaches the listener before reloading.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.adapter.VideoAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.CommonItemsBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class VideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener{
    private VideoAdapter videoAdapter;
    PullToRefreshGridView videoGv;
    private int property;
    /**
     * Next page to request, starting at 1; it is advanced only after a non-empty response.
     */
    int page = 1;
    private List<ItemsBean> list = new ArrayList<>();
    private TextView titleTv;
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_video_list;
    }

    @Override
    protected void initView(View contentView) {
        // Values 1 to 3 pick the title. Any other value, including the default 0, sets no title
        // but is still sent to getvideos.
        property = getIntent().getIntExtra("propery",0);
        videoGv = findViewById(R.id.video_gv);
        videoGv.setOnLastItemVisibleListener(this);
        // Only tablets have the close button and the title view; phones use the base title bar
        // from initLeftTv.
        if(isTabletDevice(mContext)){
            findViewById(R.id.finish_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            titleTv = findViewById(R.id.title_name_tv);
        }
        switch (property){
            case 1:
                if(isTabletDevice(mContext)){
                    titleTv.setText("精选列表");
                }else{
                    initLeftTv("", "精选列表",R.drawable.btn_back);
                }
                break;
            case 2:
                if(isTabletDevice(mContext)){
                    titleTv.setText("最新列表");
                }else{
                    initLeftTv("", "最新列表",R.drawable.btn_back);
                }
                break;
            case 3:
                if(isTabletDevice(mContext)){
                    titleTv.setText("最热列表");
                }else{
                    initLeftTv("", "最热列表",R.drawable.btn_back);
                }
                break;
        }

        videoAdapter = new VideoAdapter(this);
        videoGv.setAdapter(videoAdapter);
        if(App.getInstance().isLandLarge()){
            videoAdapter.setDetails(true);
        }
        videoGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener <GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase <GridView> refreshView) {
                // Clears the data and page before the request, but the grid keeps showing the old
                // items until the response calls setDataSource.
                list.clear();
                page = 1;
                videoGv.setOnLastItemVisibleListener(VideoListActivity.this);
                getData();

            }
        });
        videoGv.setOnItemClickListener(VideoListActivity.this);
        getData();
    }

    @Override
    protected boolean isNeedTitle() {
        return !isTabletDevice(mContext);
    }
    private void getData() {
        // Requests page number page for this property; the other arguments are fixed.
        PortAPI.getvideos(this,0,property,"",0,page,new DialogCallback<LzyResponse<CommonItemsBean>>(this) {
            @Override
            public void onSuccess(LzyResponse <CommonItemsBean> videoBeanLzyResponse, Call call, Response response) {
                // Items are appended, so the adapter always receives the full accumulated list.
                if(!CollectionUtil.isEmpty(videoBeanLzyResponse.data.items)){
                    list.addAll(videoBeanLzyResponse.data.items);
                    page++;
                    videoGv.setOnLastItemVisibleListener(VideoListActivity.this);
                }else{
                    // Stops further page loads until a pull-to-refresh re-attaches the listener.
                    videoGv.setOnLastItemVisibleListener(null);
                }
                videoAdapter.setDataSource(list);
                if(CollectionUtil.isEmpty(list)){
                    // The empty view is shown only when nothing at all has loaded, not when a
                    // later page comes back empty.
                    videoGv.setEmptyView(LayoutInflater .from(VideoListActivity.this).inflate(R.layout.include_empty, null));
                }
                videoGv.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
     // Ends the refresh spinner on failure too; page and list keep their values, so the next
     // attempt repeats the same page.
     videoGv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView <?> adapterView, View view, int i, long l) {
        ItemsBean itemAtPosition = (ItemsBean) adapterView.getItemAtPosition(i);
        Intent intent = new Intent(this,VideoActivity.class);
        // Opens the player for the tapped video; VideoActivity reads this id from
        // "extra:video_id".
        intent.putExtra("extra:video_id",itemAtPosition.id);
        startActivity(intent);
    }

    @Override
    public void onLastItemVisible() {
        getData();
    }
}
