/*
 * Shows the user's point score and a grid of goods loaded one page at a time from
 * PortAPI.getgoods. initView requests page 1, and each time the grid's last item comes into view
 * another request goes out. A non-empty reply advances page and appends to the shared list, which
 * is then handed whole to the adapter. An empty reply unhooks the last-item listener, so paging
 * stops for the rest of the screen's life. Two text views open the exchange record screen or a web
 * page of rules.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.adapter.GoodsAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.ItemsListBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MallIntegralActivity extends BaseActivity {

    TextView integralTv;
    PullToRefreshGridView mallIntegralGv;

    private List<ItemsBean> list = new ArrayList<>();

    private GoodsAdapter mallIntegralAdapter;
    private int page = 1;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_integral_mall;
    }

    @Override
    protected void initView(View contentView) {
        initLeftTv("", "积分商城", R.mipmap.ic_back);
        integralTv = (TextView) findViewById(R.id.integral_tv);
        mallIntegralGv = (PullToRefreshGridView) findViewById(R.id.mall_integral_gv);
        mallIntegralAdapter = new GoodsAdapter(this);
        mallIntegralGv.setAdapter(mallIntegralAdapter);
        // Pull gestures are switched off, so new pages arrive only through the last-item listener
        // below.
        mallIntegralGv.setMode(PullToRefreshBase.Mode.DISABLED);
        mallIntegralGv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getData();
            }
        });
        // Sets the background drawable's alpha to 50 on the 0 to 255 scale, leaving it mostly
        // see-through.
        findViewById(R.id.alpha_layout).getBackground().setAlpha(50);
        findViewById(R.id.exchange_record_tv).setOnClickListener(this);
        findViewById(R.id.integration_rule_tv).setOnClickListener(this);
        getData();
    }

    private void getData() {
        PortAPI.getgoods(this, page, new DialogCallback<LzyResponse<ItemsListBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<ItemsListBean> itemsListBeanLzyResponse, Call call, Response response) {
                // The score is rewritten from every reply, so the latest page's value wins;
                // concatenating with an empty string turns the number into text.
                integralTv.setText(itemsListBeanLzyResponse.data.score + "");
                if (!CollectionUtil.isEmpty(itemsListBeanLzyResponse.data.items)) {
                    page++;
                    list.addAll(itemsListBeanLzyResponse.data.items);
                } else {
                    // With no items left, removing the listener keeps further scrolling from
                    // requesting pages past the end; page is not advanced, so it still points at
                    // the empty page.
                    mallIntegralGv.setOnLastItemVisibleListener(null);
                }
                // The adapter is given the whole accumulated list, not just the new page.
                mallIntegralAdapter.setDataSource(list);
                // Called on both the success and the error path so the grid's loading state is
                // ended either way.
                mallIntegralGv.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mallIntegralGv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exchange_record_tv:
                startIntent(ExchangeRecordActivity.class);
                break;
            case R.id.integration_rule_tv:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("extra:url", "http://culture-portal.example:81/rule");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
