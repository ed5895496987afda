/*
 * Shows a paged list of culture items under a 16:9 zooming header. On large screens it also shows
 * a thumbnail grid, and the header image and the listener handed to the thumbnail adapter switch
 * between the two views. getData fetches a page for the current filter and appends it to list,
 * which feeds the list adapter and, behind an optional blank first entry, the grid. A search
 * result or a culture FilterEven resets filter and page and fetches again, while a
 * LargeChannelEven fetches again with the same filter. Scanning a QR code needs a saved token and
 * opens a news, book, periodical, video or culture detail screen chosen by the code's ctype and
 * type values.
 */
package com.android.culture.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.CultureDetailsActivity;
import com.android.culture.activity.LandCultureDetailsActivity;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.NewsDetailsActivity;
import com.android.culture.activity.NewsDetailsImageActivity;
import com.android.culture.activity.SearchActivity;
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
import com.android.culture.evenbus.LargeChannelEven;
import com.android.culture.utils.SharedPreferencesUtil;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.shizhefei.fragment.LazyFragment;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.RegUtils;
import com.wangmq.library.utils.ToastUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CultureFragment extends LazyFragment {
    private PullToZoomListViewEx cultureLv;
    private CultureAdapter cultureAdapter;

    private GridView thumbnailGv;
    private ThumbnailAdapter thumbnailAdapter;

    /**
     * Every item fetched since the last reset, in page order. The whole list is handed to the list
     * adapter after each fetch.
     */
    private List<ItemsBean> list = new ArrayList<>();
    /**
     * The grid's data. When App reports no land-large layout it starts with one empty ItemsBean,
     * followed by a copy of list's items.
     */
    private List<ItemsBean> thumbnailList = new ArrayList<>();

    /**
     * Page number sent with the next request. It starts at 1, advances only after a page returns
     * items, and goes back to 1 on each reset.
     */
    private int page = 1;
    /**
     * Search filter sent with each request. It is null until a FilterEven or a search result sets
     * it, and LargeChannelEven reloads keep it.
     */
    private String filter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_main_culture);
        // Registered here and unregistered in onDestroyViewLazy. EventBus throws if the same
        // subscriber registers twice, so the pair must stay on matching lifecycle callbacks.
        EventBus.getDefault().register(this);
        cultureLv = (PullToZoomListViewEx) findViewById(R.id.culture_lv);
        cultureAdapter = new CultureAdapter(getActivity());
        cultureLv.setAdapter(cultureAdapter);
        cultureLv.setParallax(true);

        // Large and extra-large screens get the thumbnail grid and a divider of 8 scaled units
        // instead of 12. On other screens thumbnailGv stays null.
        if (isTabletDevice(getActivity())) {
            cultureLv.getPullRootView().setDividerHeight(AutoUtils.getPercentHeightSize(8));
            // Tapping the header thumbnail hides the list and shows the grid, and
            // SwitchClickListener does the reverse.
            cultureLv.getHeaderView().findViewById(R.id.thumbnail_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cultureLv.getPullRootView().setVisibility(View.GONE);
                    thumbnailGv.setVisibility(View.VISIBLE);
                }
            });
            thumbnailGv = (GridView) findViewById(R.id.thumbnail_gv);
            thumbnailAdapter = new ThumbnailAdapter(getActivity(), new SwitchClickListener());
            thumbnailGv.setAdapter(thumbnailAdapter);
            // Without the land-large layout, grid position 0 is a blank placeholder. The click
            // handler below ignores that position, and getData keeps the placeholder when it
            // refills the grid.
            if (!App.getInstance().isLandLarge()) {
                thumbnailList.add(0, new ItemsBean());
            }
            thumbnailGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0 && !App.getInstance().isLandLarge()) return;
                    ItemsBean itemsBean = (ItemsBean) parent.getItemAtPosition(position);
                    Intent intent;
                    // The land-large layout opens the landscape detail screen, and otherwise the
                    // usual culture detail opens. Both are keyed by the item id.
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
            cultureLv.getPullRootView().setDividerHeight(AutoUtils.getPercentHeightSize(12));
        }

        // Full screen width in pixels, read from the default display's metrics.
        DisplayMetrics dm = new DisplayMetrics();
        int screenWidth;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Header height is width × 9/16, truncated by the int cast. A 1080-pixel width gives
        // 1080/16.0 = 67.5, times 9 = 607.5, so 607 pixels.
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(screenWidth, (int) (9 * (screenWidth / 16.0f)));
        cultureLv.setHeaderLayoutParams(headerParams);
        cultureLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemsBean itemsBean = (ItemsBean) parent.getItemAtPosition(position);
                // Positions that yield no item open nothing.
                if (itemsBean != null) {
                    Intent intent = new Intent(getActivity(), CultureDetailsActivity.class);
                    intent.putExtra("extra:culture_id", itemsBean.id);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("extra:culture_type", "culture");
                intent.putExtra("searchPosition", 4);
                // The chosen search key comes back in onActivityResult under SEARCH_CODE.
                startActivityForResult(intent, ActivityRequestCode.SEARCH_CODE);
            }
        });
        findViewById(R.id.scan_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored token the user is sent to log in instead of to the scanner. A
                // scan result comes back under REQUEST_CODE.
                String token = SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.TOKEN);
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, ActivityRequestCode.REQUEST_CODE);
                }
            }
        });
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled or other results from the scanner or the search
        // screen are dropped.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.REQUEST_CODE:
                        //处理扫描结果
                        if (null != data) {
                            Bundle bundle = data.getExtras();
                            if (bundle == null) {
                                return;
                            }
                            // RESULT_SUCCESS goes on to parse the content and RESULT_FAILED shows
                            // a toast below. Any other result type does nothing.
                            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                                String content = bundle.getString(CodeUtils.RESULT_STRING);
                                String id = RegUtils.getQueryString("id", content);
                                // Without a numeric id query parameter the code is not one of ours, so
                                // the user gets a hint and nothing opens.
                                if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
                                    ToastUtils.showShortToast(getActivity(), "请扫正确的图书二维码");
                                    return;
                                }
                                String type = RegUtils.getQueryString("type", content);
                                String ctype = RegUtils.getQueryString("ctype", content);
                                String deviceid = RegUtils.getQueryString("deviceid", content);
                                // infoId is final so the setscan callbacks below can still use it
                                // when the request returns.
                                final int infoId = Integer.valueOf(id);
                                // A missing ctype becomes "" because switching on a null String
                                // throws NullPointerException. Unknown values, the empty one
                                // included, open nothing. For example, id 12 with ctype 4 opens
                                // video 12.
                                switch (ctype == null ? "" : ctype) {
                                    case "1"://资讯

                                        // For news, type 1 opens the text detail (one screen, which
                                        // lays itself out per device) and type 2 the image detail.
                                        // Other types open nothing.
                                        switch (type == null ? "" : type) {
                                            case "1":
                                                Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                                                intent.putExtra("extra:news_id", infoId);
                                                startActivity(intent);
                                                break;
                                            case "2":
                                                Intent imageIntent = new Intent(getActivity(), NewsDetailsImageActivity.class);
                                                imageIntent.putExtra("extra:news_id", infoId);
                                                startActivity(imageIntent);
                                                break;
                                        }
                                        break;
                                    case "2":
                                        //上报扫描后打开图书详情
                                        PortAPI.setscan("setscan", infoId, deviceid, new DialogCallback<LzyResponse<Object>>(getActivity()) {
                                            @Override
                                            public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                                                Intent intent = new Intent(CultureFragment.this.getActivity(), BookDetailsActivity.class);
                                                intent.putExtra("extra:book_id", infoId);
                                                intent.putExtra("extra:book_type", TypeBean.TYPE_BOOK);
                                                CultureFragment.this.startActivity(intent);
                                            }
                                        });
                                        break;
                                    case "3":
                                        //上报扫描后打开图书详情
                                        PortAPI.setscan("setscan", infoId, deviceid, new DialogCallback<LzyResponse<Object>>(getActivity()) {
                                            @Override
                                            public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                                                Intent intent = new Intent(CultureFragment.this.getActivity(), BookDetailsActivity.class);
                                                intent.putExtra("extra:book_id", infoId);
                                                intent.putExtra("extra:book_type", TypeBean.TYPE_PERIODICAL);
                                                CultureFragment.this.startActivity(intent);
                                            }
                                        });
                                        break;
                                    case "4"://视频
                                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                                        intent.putExtra("extra:video_id", infoId);
                                        startActivity(intent);
                                        break;
                                    case "5":
                                        // Opens the same culture detail screen as a list tap, for
                                        // the scanned id.
                                        Intent cultureIntent = new Intent(getActivity(), CultureDetailsActivity.class);
                                        cultureIntent.putExtra("extra:culture_id", infoId);
                                        startActivity(cultureIntent);
                                        break;
                                }

                            } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                                Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case ActivityRequestCode.SEARCH_CODE:
                        if (null != data) {
                            // The key is wrapped in a culture FilterEven and passed straight to
                            // onupdateData instead of being posted, so only this fragment reloads.
                            // The filter becomes the key, or null if the extra is absent.
                            String searchKey = data.getStringExtra("extra:search_key");
                            FilterEven even = new FilterEven();
                            even.filter = searchKey;
                            even.type = TypeBean.TYPE_CULTURE;
                            onupdateData(even);
                        }
                        break;
                }
                break;

            default:
                break;
        }

    }

    @Override
    public boolean isTabletDevice(Context context) {
        // Masks out the size bits of screenLayout. LARGE and XLARGE have higher values than SMALL
        // and NORMAL, so the comparison is true for both large sizes.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void getData() {
        // Requests the current page for the current filter, and the response is handled in
        // onSuccess below.
        PortAPI.getmemorys(this, filter, page, new DialogCallback<LzyResponse<ItemsListBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<ItemsListBean> itemsListBeanLzyResponse, Call call, Response response) {
                // A response that arrives after the fragment has left its activity is dropped,
                // because the code below needs a context.
                if (getActivity() == null) {
                    return;
                }
                // An empty page leaves page unchanged, so the same page is asked for next time.
                // The adapter is still reset below, so a reset followed by an empty result clears
                // the shown list.
                if (!CollectionUtil.isEmpty(itemsListBeanLzyResponse.data.items)) {
                    page++;
                    list.addAll(itemsListBeanLzyResponse.data.items);

                }
                cultureAdapter.setDataSource(list);
                if (isTabletDevice(CultureFragment.this.getActivity())) {
                    // The grid keeps its blank first item (see onCreateViewLazy) and then shows
                    // list as it is now.
                    thumbnailList.subList(App.getInstance().isLandLarge() ? 0 : 1, thumbnailList.size()).clear();
                    // With the placeholder, thumbnailList [blank, a, b] and list [a, b, c] become
                    // [blank] after the clear and [blank, a, b, c] after addAll. In the land-large
                    // layout the clear starts at 0, so the whole grid list is rebuilt.
                    thumbnailList.addAll(list);
                    thumbnailAdapter.setDataSource(thumbnailList);
                }
            }
        });
    }

    /**
     * Handed to ThumbnailAdapter to switch back from the grid to the list. It uses thumbnailGv,
     * which is set only on large screens, the only case in which this listener is created.
     */
    private class SwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cultureLv.getPullRootView().setVisibility(View.VISIBLE);
            thumbnailGv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // After this no FilterEven or LargeChannelEven reaches the fragment until its view is
        // created again.
        EventBus.getDefault().unregister(this);
        // getData is not cancelled here. Its callback returns at once when the fragment has left
        // its activity.
        Log.d("cccc", "Fragment View将被销毁 " + this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(FilterEven event) {
        // Only culture-type filter events apply. The new filter replaces the old one, the list and
        // page restart, and the first page is fetched again.
        if (event.type == TypeBean.TYPE_CULTURE) {
            filter = event.filter;
            list.clear();
            page = 1;
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(LargeChannelEven event) {
        // Book, periodical or all-channel changes reload from page 1 and keep the current filter.
        // Other types are ignored.
        if (event.type == TypeBean.TYPE_BOOK || event.type == TypeBean.TYPE_PERIODICAL || event.type == TypeBean.ALL) {
            list.clear();
            page = 1;
            getData();
        }
    }
}
