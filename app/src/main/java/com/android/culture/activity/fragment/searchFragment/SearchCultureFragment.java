/*
 * Shows search results from PortAPI.getmemorys and handles scan and search results returned to it.
 * On a tablet the items go to a thumbnail grid, with a blank leading item unless isLandLarge. On a
 * phone they go to a ListView, and a tap on an item opens a culture detail screen. onupdateData,
 * driven by a SEARCH FilterEven or by a SEARCH_CODE activity result, resets the lists and calls
 * getData. onActivityResult also reads scanned QR codes and routes them by their ctype and type
 * query parameters to news, book, periodical, video or culture screens.
 */
package com.android.culture.activity.fragment.searchFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.CultureDetailsActivity;
import com.android.culture.activity.LandCultureDetailsActivity;
import com.android.culture.activity.NewsDetailsActivity;
import com.android.culture.activity.NewsDetailsImageActivity;
import com.android.culture.activity.VideoActivity;
import com.android.culture.adapter.CultureAdapter;
import com.android.culture.adapter.ThumbnailAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.ItemsListBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.constant.ActivityRequestCode;
import com.android.culture.evenbus.FilterEven;
import com.shizhefei.fragment.LazyFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.RegUtils;
import com.wangmq.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchCultureFragment extends LazyFragment {

    private ListView cultureLv;
    private GridView thumbnailGv;
    private CultureAdapter cultureAdapter;
    private ThumbnailAdapter thumbnailAdapter;
    /**
     * Items loaded from the server. On a tablet they are copied into thumbnailList behind its
     * optional blank item.
     */
    private List<ItemsBean> list = new ArrayList<>();
    /**
     * What the tablet grid displays: list, preceded by one blank ItemsBean when isLandLarge is
     * false.
     */
    private List<ItemsBean> thumbnailList = new ArrayList<>();
    private int page = 1;
    private String filter;
    private View emView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_search_culture);
        EventBus.getDefault().register(this);
        // Only the views for the current device kind are set up, so thumbnailGv stays null on a
        // phone and cultureLv stays null on a tablet.
        if (isTabletDevice(getActivity())) {
            thumbnailGv = (GridView) findViewById(R.id.thumbnail_gv);
            thumbnailAdapter = new ThumbnailAdapter(getActivity(), null);
            thumbnailGv.setAdapter(thumbnailAdapter);
            // The blank first item is inserted here and again after each reset in onupdateData,
            // and getData keeps it, so position 0 holds the blank while isLandLarge stays false.
            if (!App.getInstance().isLandLarge()) {
                thumbnailList.add(0, new ItemsBean());
            }
            thumbnailGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the blank item when isLandLarge is false, so tapping it opens
                    // nothing. When isLandLarge is true, LandCultureDetailsActivity opens instead
                    // of CultureDetailsActivity.
                    if (position == 0 && !App.getInstance().isLandLarge()) {
                        return;
                    }
                    ItemsBean itemsBean = (ItemsBean) parent.getItemAtPosition(position);
                    Intent intent = null;
                    if (App.getInstance().isLandLarge()) {
                        intent = new Intent(getActivity(), LandCultureDetailsActivity.class);
                    } else {
                        intent = new Intent(getActivity(), CultureDetailsActivity.class);
                    }
                    intent.putExtra("extra:culture_id", itemsBean.id);
                    startActivity(intent);
                }
            });
        } else {
            cultureLv = (ListView) findViewById(R.id.culture_lv);
            cultureAdapter = new CultureAdapter(getActivity());
            cultureLv.setAdapter(cultureAdapter);
            cultureLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ItemsBean itemsBean = (ItemsBean) parent.getItemAtPosition(position);
                    // Null items are skipped, so a tap that resolves to no item opens nothing.
                    if (itemsBean != null) {
                        Intent intent = new Intent(getActivity(), CultureDetailsActivity.class);
                        intent.putExtra("extra:culture_id", itemsBean.id);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result code does nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // A scan result arrives as result_type plus result_string. result_type 1 means
                    // the QR code was read, and 2 shows a failure toast. An empty id query
                    // parameter, or one that is not numeric, is rejected with a toast.
                    case ActivityRequestCode.REQUEST_CODE:
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null && bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                                String result = bundle.getString(CodeUtils.RESULT_STRING);
                                // The scanned text is read as a query string. id must be present
                                // and made only of digits; otherwise a toast is shown and nothing
                                // opens.
                                String id = RegUtils.getQueryString("id", result);
                                if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
                                    ToastUtils.showShortToast(getActivity(), "请扫正确的图书二维码");
                                    return;
                                }
                                String type = RegUtils.getQueryString("type", result);
                                String ctype = RegUtils.getQueryString("ctype", result);
                                String deviceid = RegUtils.getQueryString("deviceid", result);
                                int infoId = Integer.valueOf(id);
                                // A missing ctype or type is mapped to the empty string because
                                // switching on a null String throws NullPointerException. The
                                // empty string matches no case, so the scan opens nothing. ctype 1
                                // opens news (type 1 NewsDetailsActivity, type 2
                                // NewsDetailsImageActivity), 2 a book, 3 a periodical, 4 a video
                                // and 5 a culture item.
                                switch (ctype == null ? "" : ctype) {
                                    case "1":
                                        Intent intent = null;
                                        switch (type == null ? "" : type) {
                                            case "1":
                                                // One detail screen serves phones and tablets; it
                                                // lays itself out per device.
                                                intent = new Intent(getActivity(), NewsDetailsActivity.class);
                                                intent.putExtra("extra:news_id", infoId);
                                                startActivity(intent);
                                                break;
                                            case "2":
                                                intent = new Intent(getActivity(), NewsDetailsImageActivity.class);
                                                intent.putExtra("extra:news_id", infoId);
                                                startActivity(intent);
                                                break;
                                        }
                                        break;
                                    case "2":
                                        // For books and periodicals the scan is first reported
                                        // with PortAPI.setscan together with deviceid. The detail
                                        // screen opens only from onSuccess, so it opens only once
                                        // that report succeeds.
                                        PortAPI.setscan("setscan", infoId, deviceid, new DialogCallback<LzyResponse<Object>>(getActivity()) {
                                            @Override
                                            public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                                                Intent intent = new Intent(getActivity(), BookDetailsActivity.class);
                                                intent.putExtra("extra:book_id", infoId);
                                                intent.putExtra("extra:book_type", TypeBean.TYPE_BOOK);
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    case "3":
                                        PortAPI.setscan("setscan", infoId, deviceid, new DialogCallback<LzyResponse<Object>>(getActivity()) {
                                            @Override
                                            public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                                                Intent intent = new Intent(getActivity(), BookDetailsActivity.class);
                                                intent.putExtra("extra:book_id", infoId);
                                                intent.putExtra("extra:book_type", TypeBean.TYPE_PERIODICAL);
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    case "4":
                                        // intent here is the variable declared under case "1". Its
                                        // scope is the whole switch block, and it is assigned
                                        // before use.
                                        intent = new Intent(getActivity(), VideoActivity.class);
                                        intent.putExtra("extra:video_id", infoId);
                                        startActivity(intent);
                                        break;
                                    case "5":
                                        intent = new Intent(getActivity(), CultureDetailsActivity.class);
                                        intent.putExtra("extra:culture_id", infoId);
                                        startActivity(intent);
                                        break;
                                }
                            } else if (bundle != null && bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                                Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case ActivityRequestCode.SEARCH_CODE:
                        // The search screen returns its key, which is wrapped in a SEARCH
                        // FilterEven and passed straight to onupdateData. As a direct call, it
                        // reloads only this fragment rather than every EventBus subscriber.
                        String key = data.getStringExtra("extra:search_key");
                        FilterEven filterEven = new FilterEven();
                        filterEven.filter = key;
                        filterEven.type = TypeBean.SEARCH;
                        onupdateData(filterEven);
                        break;

                }
                break;
        }
    }

    /**
     * 判断是否为平板设备
     *
     * @param context
     * @return true:平板,false:手机
     */
    @Override
    public boolean isTabletDevice(Context context) {
        // Masks the size bits of screenLayout. LARGE and XLARGE count as tablets, while SMALL and
        // NORMAL count as phones.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void getData() {
        // Loads one page for filter and page. No onError is overridden here, and the lists change
        // only in onSuccess, so a failure leaves them as they are.
        PortAPI.getmemorys(this, filter, page, new DialogCallback<LzyResponse<ItemsListBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<ItemsListBean> itemsListBeanLzyResponse, Call call, Response response) {
                // An empty page leaves list and page unchanged but still refreshes the adapter and
                // the empty view below.
                if (!CollectionUtil.isEmpty(itemsListBeanLzyResponse.data.items)) {
                    page++;
                    list.addAll(itemsListBeanLzyResponse.data.items);
                }
                if (isTabletDevice(getActivity())) {
                    // The grid keeps its blank first item (see onCreateViewLazy) and then shows
                    // list as it is now.
                    thumbnailList.subList(App.getInstance().isLandLarge() ? 0 : 1, thumbnailList.size()).clear();
                    thumbnailList.addAll(list);
                    thumbnailAdapter.setDataSource(thumbnailList);
                } else {
                    cultureAdapter.setDataSource(list);
                }

                // empty_layout is looked up in the fragment layout on each response and shown only
                // while nothing has loaded.
                if (CollectionUtil.isEmpty(list)) {
                    findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.empty_layout).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Pairs with the register call in onCreateViewLazy so that events stop once the view is
        // gone.
        EventBus.getDefault().unregister(this);
        Log.d("cccc", "Fragment View将被销毁 " + this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(FilterEven filterEven) {
        // Only type 7 events reload. Both lists are cleared (the tablet grid keeps its blank first
        // item) and paging restarts at page 1 with the new filter.
        if (filterEven.type == TypeBean.SEARCH) {
            this.filter = filterEven.filter;
            list.clear();
            thumbnailList.clear();
            // Must match the check in onCreateViewLazy and the subList start in getData, which
            // assume the blank is present exactly when isLandLarge is false.
            if (isTabletDevice(getActivity()) && !App.getInstance().isLandLarge()) {
                thumbnailList.add(0, new ItemsBean());
            }
            page = 1;
            getData();
        }
    }
}
