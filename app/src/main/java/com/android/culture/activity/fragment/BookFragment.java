/*
 * Builds the book module's main screen: a two-segment tab bar that switches between a book list
 * and a periodical list, a search bar and a QR scan entry. Search text, whether typed, returned
 * from the search screen or cleared, is posted on the default EventBus as a FilterEven tagged with
 * the book type. Scanned codes are parsed as URL queries and routed by content kind to a detail
 * screen; book and periodical scans are first reported through PortAPI.setscan. The fragment
 * registers on the EventBus when its view is built, unregisters when the view is destroyed, and
 * rebuilds its tab pages when a matching LargeChannelEven arrives.
 */
package com.android.culture.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.culture.R;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.CultureDetailsActivity;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.NewsDetailsActivity;
import com.android.culture.activity.NewsDetailsImageActivity;
import com.android.culture.activity.SearchActivity;
import com.android.culture.activity.VideoActivity;
import com.android.culture.activity.fragment.bookTabFragment.TabBookFragment;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.constant.ActivityRequestCode;
import com.android.culture.evenbus.FilterEven;
import com.android.culture.evenbus.LargeChannelEven;
import com.android.culture.utils.SharedPreferencesUtil;
import com.flyco.tablayout.SegmentTabLayout;
import com.shizhefei.fragment.LazyFragment;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.wangmq.library.utils.KeyboardUtils;
import com.wangmq.library.utils.RegUtils;
import com.wangmq.library.utils.ToastUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图书模块主界面
 */
public class BookFragment extends LazyFragment {
    private SegmentTabLayout tabLayout;
    /**
     * Segment labels in tab order: index 0 is the book list and index 1 the periodical list,
     * matching the order in which pages are added to mFragments.
     */
    private String[] mTitles = {"图书", "期刊"};
    /**
     * Pages bound to the tabs. It is cleared and refilled with two new TabBookFragments both when
     * the view is built and on a matching LargeChannelEven, so each rebuild leaves exactly two
     * entries.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private TabBookFragment tabBookFragment;
    private TabBookFragment tabPublicationFragment;

    /**
     * These two layouts are shown opposite each other: a search result shows searchLayout and
     * hides titleLayout, and status_tv reverses that.
     */
    private View titleLayout, searchLayout;
    public EditText searchEt;

    /**
     * Runs when the lazy fragment builds its view. setContentView must come before every
     * findViewById here. The EventBus registration is paired with the unregister in
     * onDestroyViewLazy, since greenrobot EventBus throws if the same subscriber registers twice.
     */
    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(R.layout.fragment_main_book);

        tabLayout = (SegmentTabLayout) findViewById(R.id.title_stl);
        // AutoUtils turns the design sizes 45 and 60 into pixel sizes scaled to the screen width.
        tabLayout.setTextsize(AutoUtils.getPercentWidthSize(45));
        tabLayout.setTabPadding(AutoUtils.getPercentWidthSize(60));
        // This first call sets only the labels; the call after the pages are built binds them to
        // the segments.
        tabLayout.setTabData(mTitles);

        EventBus.getDefault().register(this);
        // A view created again binds a fresh pair of fragments to the tabs.
        mFragments.clear();
        tabBookFragment = new TabBookFragment();
        Bundle bookArgs = new Bundle();
        // The "extra:book_type" argument tells each TabBookFragment which kind of list it shows;
        // the same key and type values go to BookDetailsActivity after a scan.
        bookArgs.putInt("extra:book_type", TypeBean.TYPE_BOOK);
        tabBookFragment.setArguments(bookArgs);
        mFragments.add(tabBookFragment);

        tabPublicationFragment = new TabBookFragment();
        Bundle periodicalArgs = new Bundle();
        periodicalArgs.putInt("extra:book_type", TypeBean.TYPE_PERIODICAL);
        tabPublicationFragment.setArguments(periodicalArgs);
        mFragments.add(tabPublicationFragment);
        // Binds the pages to the segments in list order, with the activity as host and
        // R.id.fl_change as the container they are shown in.
        tabLayout.setTabData(mTitles, getActivity(), R.id.fl_change, mFragments);

        searchEt = (EditText) findViewById(R.id.search_et);
        searchLayout = findViewById(R.id.search_layout);
        titleLayout = findViewById(R.id.title_layout);

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning false lets the editor's default
                // handling go on for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Text is trimmed first, so input like "  " posts nothing, but the keyboard is
                    // still hidden.
                    if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                        FilterEven filterEven = new FilterEven();
                        filterEven.filter = searchEt.getText().toString().trim();
                        filterEven.type = TypeBean.TYPE_BOOK;
                        EventBus.getDefault().post(filterEven);
                    }
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return false;
            }
        });

        findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The result comes back to onActivityResult under SEARCH_CODE.
                startActivityForResult(intent, ActivityRequestCode.SEARCH_CODE);
            }
        });
        // Leaves search mode: posts an empty filter and switches back from the search bar to the
        // title bar.
        findViewById(R.id.status_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterEven filterEven = new FilterEven();
                // An empty filter is posted only here; the IME path never posts one.
                filterEven.filter = "";
                filterEven.type = TypeBean.TYPE_BOOK;
                EventBus.getDefault().post(filterEven);
                KeyboardUtils.hideSoftInput(getActivity());
                searchLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.scan_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scanning needs a stored token. Without one the login screen opens instead, and
                // no REQUEST_CODE result follows.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.TOKEN))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    // The result comes back to onActivityResult under REQUEST_CODE.
                    startActivityForResult(intent, ActivityRequestCode.REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Only RESULT_OK is handled, so a cancelled scan or search returns without any effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.REQUEST_CODE:
                        if (data != null) {
                            //处理扫描结果
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                // A RESULT_TYPE that is neither success nor failure is ignored
                                // without a message.
                                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                                    String scanResult = bundle.getString(CodeUtils.RESULT_STRING);
                                    // The scanned text is read as a URL query. A numeric "id" is required,
                                    // while type, ctype and deviceid are read only once id is
                                    // present.
                                    String id = RegUtils.getQueryString("id", scanResult);
                                    // For example, id=42 passes and becomes 42, while id=4a2 or
                                    // id=-5 fails isDigitsOnly and shows the error toast.
                                    if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
                                        ToastUtils.showShortToast(getActivity(), "请扫正确的图书二维码");
                                        // This break leaves the REQUEST_CODE case with nothing opened.
                                        break;
                                    }
                                    String type = RegUtils.getQueryString("type", scanResult);
                                    String ctype = RegUtils.getQueryString("ctype", scanResult);
                                    //ctype类型：1资讯2图书3期刊4视频5文化详情
                                    String deviceid = RegUtils.getQueryString("deviceid", scanResult);
                                    int infoId = Integer.valueOf(id);
                                    // A missing ctype becomes "" so the string switch cannot hit
                                    // null; "" and any value outside 1 to 5 open nothing.
                                    switch (ctype == null ? "" : ctype) {
                                        case "1":
                                            //1图文2多图
                                            Intent intent;
                                            // A missing type is mapped to "" in the same way; a
                                            // news scan whose type is neither 1 nor 2 opens
                                            // nothing.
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
                                            // A book scan is first reported to the server with its
                                            // id and deviceid. The detail screen opens only in
                                            // onSuccess, so a failed request opens nothing.
                                            PortAPI.setscan("setscan", infoId, deviceid, new DialogCallback<LzyResponse<Object>>(getActivity()) {
                                                @Override
                                                public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                                                    Intent intent = new Intent(getActivity(), BookDetailsActivity.class);
                                                    // infoId is captured by the callback and is never
                                                    // reassigned, so the id used is the one that was
                                                    // scanned.
                                                    intent.putExtra("extra:book_id", infoId);
                                                    intent.putExtra("extra:book_type", TypeBean.TYPE_BOOK);
                                                    startActivity(intent);
                                                }
                                            });
                                            break;
                                        case "3":
                                            // Same flow as the book case, except the detail screen
                                            // is opened with the periodical type.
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
                                            // Video and culture scans open their screens at once,
                                            // without a setscan report.
                                            Intent videoIntent = new Intent(getActivity(), VideoActivity.class);
                                            videoIntent.putExtra("extra:video_id", infoId);
                                            startActivity(videoIntent);
                                            break;
                                        case "5":
                                            Intent cultureIntent = new Intent(getActivity(), CultureDetailsActivity.class);
                                            cultureIntent.putExtra("extra:culture_id", infoId);
                                            startActivity(cultureIntent);
                                            break;
                                    }
                                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                                    Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        break;
                    case ActivityRequestCode.SEARCH_CODE:
                        // The search screen returns its keyword under "extra:search_key".
                        String keyword = data.getStringExtra("extra:search_key");
                        // The search bar is shown with the keyword filled in, so status_tv can
                        // later clear it.
                        searchLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.GONE);
                        searchEt.setText(keyword);
                        FilterEven filterEven = new FilterEven();
                        filterEven.filter = keyword;
                        filterEven.type = TypeBean.TYPE_BOOK;
                        // Same event shape as the IME search, so subscribers treat both search
                        // paths alike.
                        EventBus.getDefault().post(filterEven);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Pairs with the registration in onCreateViewLazy, so building the view again can register
        // without throwing.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler replaces tab pages and touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(LargeChannelEven event) {
        // Only book, periodical or ALL channel changes rebuild the tabs; events for other channels
        // are ignored.
        if (event.type == TypeBean.TYPE_BOOK
                || event.type == TypeBean.TYPE_PERIODICAL
                || event.type == TypeBean.ALL) {
            // Repeats the setup from onCreateViewLazy with new instances, so the tabs come back
            // with fresh pages instead of the old ones.
            mFragments.clear();
            tabBookFragment = new TabBookFragment();
            Bundle bookArgs = new Bundle();
            bookArgs.putInt("extra:book_type", TypeBean.TYPE_BOOK);
            tabBookFragment.setArguments(bookArgs);
            mFragments.add(tabBookFragment);

            tabPublicationFragment = new TabBookFragment();
            Bundle periodicalArgs = new Bundle();
            periodicalArgs.putInt("extra:book_type", TypeBean.TYPE_PERIODICAL);
            tabPublicationFragment.setArguments(periodicalArgs);
            mFragments.add(tabPublicationFragment);
            tabLayout.setTabData(mTitles, getActivity(), R.id.fl_change, mFragments);
        }
    }
}
