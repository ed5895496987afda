/*
 * Shows one exchange record: the record id from the intent is sent to PortAPI.getusergoodsdetail,
 * and on success the returned state and abstract text fill two labels.
 */
package com.android.culture.activity;

import android.view.View;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;

import okhttp3.Call;
import okhttp3.Response;

public class ExchangeDetailsActivity extends BaseActivity {

    TextView goldTv;
    TextView stateTv;
    TextView recordWayTv;
    TextView descTv;
    private int recordId;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_exchange_details;
    }

    @Override
    protected void initView(View contentView) {

        goldTv = findViewById(R.id.gold_tv);
        stateTv = findViewById(R.id.type_tv);
        recordWayTv= findViewById(R.id.record_way_tv);
        descTv = findViewById(R.id.desc_tv);

        // A missing extra gives id 0, which is still sent in the request.
        recordId = getIntent().getIntExtra("extra:record_id", 0);

        // onSuccess sets only the state and description labels; the other views keep what the
        // layout gives them.
        PortAPI.getusergoodsdetail(this, recordId, new DialogCallback<LzyResponse<ItemsBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<ItemsBean> responseBody, Call call, Response response) {
                stateTv.setText(responseBody.data.state);
                descTv.setText(responseBody.data.abstracts);
            }
        });

        findViewById(R.id.finish_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
