/*
 * Shows a grid of newspaper pages fetched from a URL passed in the intent, under a title also
 * taken from the intent. initView sets up the grid with a NewspaperAdapter in details mode, then
 * requests the URL through OkGo, cached under the URL as key. The response's "data" string is
 * parsed into NewspaperBean items, which are appended to newspaperBeanList and given to the
 * adapter. Tapping a page opens PdfActivity for that page's file with the full list.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.adapter.NewspaperAdapter;
import com.android.culture.bean.NewspaperBean;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表
 */

public class NewsPaperListActivity extends BaseActivity {
    private ArrayList<NewspaperBean> newspaperBeanList = new ArrayList<>();
    private NewspaperAdapter newspaperAdapter;
    GridView newspaperGv;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_news_paper_list;
    }

    @Override
    protected void initView(View contentView) {
        String url = getIntent().getStringExtra("extra:newspaper_list");
        newspaperGv = (GridView) findViewById(R.id.newspaper_gv);
        findViewById(R.id.finish_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.title_name_tv);
        titleTv.setText(getIntent().getStringExtra("extra:newspaper_name"));
        newspaperAdapter = new NewspaperAdapter(this);
        newspaperGv.setAdapter(newspaperAdapter);
        newspaperAdapter.setDetails(true);
        newspaperGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The label counts from 1, so position 0 gets "第1版". The whole list and the tapped
                // position go to PdfActivity along with the single file path.
                NewspaperBean itemAtPosition = (NewspaperBean) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(mContext, PdfActivity.class);
                intent.putExtra("extra:newspaper_pdf", itemAtPosition.file_path);
                intent.putExtra("extra:newspaper_name", "第"+(i+1)+"版");
                intent.putExtra("extra:newspaper_position", i);
                intent.putExtra("extra:newspaper_list", newspaperBeanList);
                startActivity(intent);
            }
        });

        OkGo.get(url)
                .tag("get_poster_category")
                .cacheKey(url)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String data = jsonObject.getString("data");
                            // The "data" field is read as a string and parsed as a JSON array of
                            // NewspaperBean.
                            List<NewspaperBean> beanList = GsonUtil.parseList(data, new TypeToken<List<NewspaperBean>>() {
                            }.getType());
                            // An empty or null parse leaves the list and adapter untouched, so the
                            // grid stays empty.
                            if (!CollectionUtil.isEmpty(beanList)) {
                                newspaperBeanList.addAll(beanList);
                                newspaperAdapter.setDataSource(newspaperBeanList);
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing "data" key is only logged, and the
                            // grid stays empty with no message to the user.
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

}
