/*
 * Lists the user's exchange records page by page and opens ExchangeDetailsActivity for a tapped
 * row. getData asks PortAPI.getusergoods for the current page, appends any returned items to the
 * shared list and passes the whole list to the adapter. It runs once at start and again whenever
 * the last row becomes visible, and page moves forward only after a non-empty response.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.culture.R;
import com.android.culture.adapter.ExchangeRecordAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ExchangeRecordActivity extends BaseActivity {

    PullToRefreshListView exchangeRecordLv;
    private ExchangeRecordAdapter exchangeRecordAdapter;
    /**
     * All pages loaded so far, in request order, passed whole to the adapter after each response.
     */
    private List<ItemsBean> list = new ArrayList<>();
    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_exchange_record;
    }

    @Override
    protected void initView(View contentView) {
        exchangeRecordLv = (PullToRefreshListView) findViewById(R.id.exchange_record_lv);

        findViewById(R.id.finish_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        exchangeRecordAdapter = new ExchangeRecordAdapter(this);
        exchangeRecordLv.setAdapter(exchangeRecordAdapter);
        // Pull gestures are off, so more pages load only through the last-item-visible listener.
        exchangeRecordLv.setMode(PullToRefreshBase.Mode.DISABLED);
        exchangeRecordLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getData();
            }
        });

        exchangeRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's item is cast to ItemsBean, and its id becomes extra:record_id for the
                // details screen.
                ItemsBean itemsBean = (ItemsBean) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(mContext, ExchangeDetailsActivity.class);
                intent.putExtra("extra:record_id", itemsBean.id);
                startActivity(intent);
            }
        });

        getData();

    }

    private void getData() {
        PortAPI.getusergoods(this, page, new DialogCallback<LzyResponse<List<ItemsBean>>>(this) {
            @Override
            public void onSuccess(LzyResponse<List<ItemsBean>> responseBody, Call call, Response response) {
                // An empty or null page leaves page unchanged, so reaching the end again requests
                // the same page.
                if (!CollectionUtil.isEmpty(responseBody.data)) {
                    page++;
                    list.addAll(responseBody.data);
                }

                exchangeRecordAdapter.setDataSource(list);
                // The empty layout shows only while no record has been loaded at all.
                if (CollectionUtil.isEmpty(list)) {
                    findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.empty_layout).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }
}
