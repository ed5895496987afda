/*
 * Drives the consult (news) tab: it fetches the channel list from the server, shows one indicator
 * tab and one NewsFragment page per channel, and puts a synthetic "精选" channel with id 0 in front.
 * getData and the channel editor's result rebuild channelEntities and tabList together, in the
 * same order, and MyAdapter reads both of them to build tabs and pages. Search text, whether
 * typed, picked in SearchActivity or cleared, is sent as a FilterEven of type TYPE_CONSULT, and a
 * LargeChannelEven triggers a reload. The fragment registers with EventBus in onCreateViewLazy and
 * unregisters in onDestroy, and QR scan results open detail screens chosen by fields read from the
 * scanned text.
 */
package com.android.culture.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.ChannelActivity;
import com.android.culture.activity.CultureDetailsActivity;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.NewsDetailsActivity;
import com.android.culture.activity.NewsDetailsImageActivity;
import com.android.culture.activity.SearchActivity;
import com.android.culture.activity.VideoActivity;
import com.android.culture.activity.fragment.newTabFragment.NewsFragment;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ChannelEntity;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.constant.ActivityRequestCode;
import com.android.culture.evenbus.FilterEven;
import com.android.culture.evenbus.LargeChannelEven;
import com.android.culture.utils.SharedPreferencesUtil;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.KeyboardUtils;
import com.wangmq.library.utils.RegUtils;
import com.wangmq.library.utils.ToastUtils;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshBase;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * 资讯模块fragment
 */
public class ConsultFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    public static final String INTENT_INT_INDEX = "intent_int_index";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
    private IndicatorViewPager indicatorViewPager;
    private int index;
    private String tabName;
    private LayoutInflater inflate;
    private ViewPager viewPager;
    /**
     * Tab titles, one per entry of channelEntities at the same index; its size is the page count
     * that MyAdapter reports.
     */
    private List<String> tabList = new ArrayList<>();
    private MyAdapter myAdapter;
    public EditText searchEt;
    /**
     * Channels shown as pages, where index i feeds page i. After a successful getData, index 0 is
     * the synthetic 精选 entry with id 0.
     */
    ArrayList<ChannelEntity> channelEntities = new ArrayList<>();
    public ImageView solarTermIv;
    private View titleLayout,searchLayout;
    /**
     * Filled only on the logged-in branch of getData, with the same 精选 object prepended; for
     * guests it stays empty. It is handed to the channel editor and not rebuilt from that editor's
     * result.
     */
    ArrayList<ChannelEntity> allChannelList = new ArrayList<>();// 所有频道(包括已选与未选的)

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_main_consult);
        // Paired with the unregister in onDestroy; onupdateData can call getData once this
        // registration is in place.
        EventBus.getDefault().register(this);

        Resources res = getResources();
        solarTermIv = (ImageView) findViewById(R.id.solar_term_iv);
        viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.fragment_tabmain_indicator);

        // Both the scroll bar colour and the selected text colour come from the skin library, so
        // the indicator follows the active skin; the bar height is AutoUtils' scaling of 6.
        int skinThemeColor = SkinCompatResources.getInstance().getColor(R.color.skin_theme_color);
        indicator.setScrollBar(new ColorBar(getApplicationContext(), skinThemeColor, AutoUtils.getPercentHeightSize(6)));
        indicator.setSplitAuto(false);
        int selectColor = skinThemeColor;
        int unSelectColor = res.getColor(R.color.second_level_color);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));
        // The adapter is attached while tabList is still empty, so the pager shows no pages until
        // getData's callback fills the lists and notifies.
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // Used by MyAdapter.getViewForTab to inflate tab views, so it must be set before any tab
        // is requested.
        inflate = LayoutInflater.from(getApplicationContext());
        myAdapter = new MyAdapter(getChildFragmentManager());
        indicatorViewPager.setAdapter(myAdapter);

        findViewById(R.id.add_channel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On land-large layouts this icon opens search, with its result arriving under
                // SEARCH_CODE, instead of the channel editor.
                if (App.getInstance().isLandLarge()){
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("searchPosition", 0);
                    startActivityForResult(intent, ActivityRequestCode.SEARCH_CODE);
                }else {
                    // A stored token decides whether the user counts as logged in; a null or empty
                    // token sends the user to LoginActivity and nothing else happens.
                    String token = SharedPreferencesUtil.getInstance(App.getInstance()).getString(SharedPreferencesUtil.TOKEN);
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showShortToast(getApplicationContext(), "请先登录...");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), ChannelActivity.class);
                        // Both the full channel set and the current selection are passed, so the
                        // editor can show chosen and unchosen channels. Its result comes back
                        // under request code CHANNEL_CODE.
                        intent.putParcelableArrayListExtra("extra:channel_list", allChannelList);
                        intent.putParcelableArrayListExtra("extra:channel_customs_list", channelEntities);
                        intent.putExtra("extra:channel_type",TypeBean.TYPE_CONSULT);
                        startActivityForResult(intent, ActivityRequestCode.CHANNEL_CODE);
                    }
                }
            }
        });

        //点击扫描
        findViewById(R.id.scan_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning also requires a stored token. The scanner result is handled under
                // request code REQUEST_CODE.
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
        searchEt = (EditText) findViewById(R.id.search_et);
        searchLayout =  findViewById(R.id.search_layout);
        titleLayout =  findViewById(R.id.title_layout);
        // The search IME action posts a filter only when the trimmed text is non-empty, but it
        // hides the keyboard in both cases; returning false leaves the event unconsumed.
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEt.getText().toString().trim())){
                        FilterEven filterEven =  new FilterEven();
                        filterEven.filter =  searchEt.getText().toString().trim();
                        filterEven.type =  TypeBean.TYPE_CONSULT;
                        EventBus.getDefault().post(filterEven);
                    }
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return false;
            }
        });

        // Opens SearchActivity at position 0; the chosen key comes back in onActivityResult under
        // SEARCH_CODE.
        findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent =  new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("searchPosition",0);
                startActivityForResult(intent, ActivityRequestCode.SEARCH_CODE);
            }
        });

        // Clears the search: an empty filter is posted for the consult type, and the title bar
        // replaces the search bar.
        findViewById(R.id.status_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterEven filterEven =  new FilterEven();
                filterEven.filter =  "";
                filterEven.type =  TypeBean.TYPE_CONSULT;
                EventBus.getDefault().post(filterEven);
                KeyboardUtils.hideSoftInput(getActivity());
                searchLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
            }
        });


        // Runs last, so the views, the lists and myAdapter all exist before the response callback
        // touches them.
        getData();
    }

    /**
     * 获取频道列表数据
     */
    void getData() {
        // The callback rebuilds channelEntities, tabList and allChannelList from scratch, then
        // refreshes the pager and the empty-state view.
        PortAPI.getchannel(this, TypeBean.TYPE_CONSULT, new DialogCallback<LzyResponse<ChannelEntity>>(this) {
            @Override
            public void onSuccess(LzyResponse<ChannelEntity> channelEntityLzyResponse, Call call, Response response) {
                // The token is read when the response arrives, not when the request was made, so
                // it reflects the login state at that moment.
                String token = SharedPreferencesUtil.getInstance(App.getInstance()).getString(SharedPreferencesUtil.TOKEN);
                channelEntities.clear();
                tabList.clear();
                allChannelList.clear();
                //未登录显示所有频道，并在最前面加上“精选”
                if (!CollectionUtil.isEmpty(channelEntityLzyResponse.data.items) && TextUtils.isEmpty(token)) {
                    channelEntities.addAll(channelEntityLzyResponse.data.items);
                    ChannelEntity choicenessChannel = new ChannelEntity();
                    choicenessChannel.setId(0);
                    choicenessChannel.setName("精选");
                    channelEntities.add(0, choicenessChannel);
                    for (ChannelEntity entity : channelEntities) {
                        tabList.add(entity.getName());
                    }
                //已登录显示自选频道
                } else if (!CollectionUtil.isEmpty(channelEntityLzyResponse.data.customs) && !TextUtils.isEmpty(token)) {
                    channelEntities.addAll(channelEntityLzyResponse.data.customs);
                    ChannelEntity choicenessChannel = new ChannelEntity();
                    choicenessChannel.setId(0);
                    choicenessChannel.setName("精选");
                    channelEntities.add(0, choicenessChannel);
                    for (ChannelEntity entity : channelEntities) {
                        tabList.add(entity.getName());
                    }
                    allChannelList.addAll(channelEntityLzyResponse.data.items);
                    // The same 精选 instance is placed at index 0 of both lists.
                    allChannelList.add(0,choicenessChannel);
                }

                myAdapter.notifyDataSetChanged();
                // A limit of size - 1 keeps every page alive after creation; with four tabs it is
                // 3. When tabList is empty the value is -1, which ViewPager raises to its minimum
                // of 1.
                viewPager.setOffscreenPageLimit(tabList.size() - 1);
                // On phones the empty layout always follows whether tabList is empty; on tablets
                // it is toggled only when isLandLarge is true, and otherwise its visibility is
                // left as it was.
                if (!App.getInstance().isTabletDevice()){
                    if (CollectionUtil.isEmpty(tabList)) {
                        findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.empty_layout).setVisibility(View.GONE);
                    }
                }else {
                    if (App.getInstance().isLandLarge()){
                        if (CollectionUtil.isEmpty(tabList)) {
                            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The lists are not cleared on error, so the empty layout reflects whatever
                // channels were loaded before; the device checks match those in onSuccess.
                super.onError(call, response, e);
                if (!App.getInstance().isTabletDevice()){
                    if (CollectionUtil.isEmpty(tabList)) {
                        findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.empty_layout).setVisibility(View.GONE);
                    }
                }else {
                    if (App.getInstance().isLandLarge()){
                        if (CollectionUtil.isEmpty(tabList)) {
                            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any request fall through to default and are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.CHANNEL_CODE:
                        // The editor's "channels" list replaces the current selection entirely,
                        // and tabList is rebuilt from it to keep the two lists aligned. Any 精选
                        // entry appears only if the editor returns it.
                        List<ChannelEntity> channels = data.getParcelableArrayListExtra("channels");
                        channelEntities.clear();
                        channelEntities.addAll(channels);
                        tabList.clear();
                        for (ChannelEntity entity : channelEntities) {
                            tabList.add(entity.getName());
                        }
                        // Because getItemPosition returns POSITION_NONE, this notification makes
                        // the pager recreate every page with the new channel ids.
                        indicatorViewPager.getAdapter().notifyDataSetChanged();
                        break;
                    case ActivityRequestCode.REQUEST_CODE:
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                //结果类型
                                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                                    //解析成功，返回结果字符串
                                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                                    // The scanned text is read as a query string carrying id,
                                    // type, ctype and deviceid. Nothing is opened unless a numeric id is
                                    // present.
                                    String id = RegUtils.getQueryString("id", result);
                                    if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {

                                        String type = RegUtils.getQueryString("type", result);
                                        String ctype = RegUtils.getQueryString("ctype", result);
                                        String deviceid = RegUtils.getQueryString("deviceid", result);
                                        // TextUtils.isDigitsOnly has already been checked, so the
                                        // id holds only digits when it is parsed here.
                                        final int infoId = Integer.valueOf(id);
                                        // A missing ctype or type is mapped to "" so the string
                                        // switch gets a non-null value and unmatched values open
                                        // nothing. Example: with id "12", ctype "1" and type "2",
                                        // NewsDetailsImageActivity opens with news id 12.
                                        switch (ctype == null ? "" : ctype) {
                                            case "1":
                                                switch (type == null ? "" : type) {
                                                    // 新闻
                                                    case "1":
                                                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                                                        intent.putExtra("extra:news_id", infoId);
                                                        startActivity(intent);
                                                        break;

                                                        // 图片
                                                    case "2":
                                                        Intent intentImage = new Intent(getActivity(), NewsDetailsImageActivity.class);
                                                        intentImage.putExtra("extra:news_id", infoId);
                                                        startActivity(intentImage);
                                                        break;

                                                }

                                                break;

                                                // 图书
                                            case "2":
                                                // For ctype 2 and 3 the scan is first reported
                                                // through setscan together with deviceid. The book
                                                // detail page opens only from that call's onSuccess,
                                                // with type TYPE_BOOK here and TYPE_PERIODICAL for
                                                // ctype 3.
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

                                                // 图书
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

                                                // 视频
                                            case "4":
                                                // ctype 4 opens the video player and ctype 5 opens
                                                // the cultural-product detail page, in both cases
                                                // with no server call first.
                                                Intent intent = new Intent(getActivity(), VideoActivity.class);
                                                intent.putExtra("extra:video_id", infoId);
                                                startActivity(intent);
                                                break;

                                                // 文创产品
                                            case "5":
                                                Intent intentCulture = new Intent(getActivity(), CultureDetailsActivity.class);
                                                intentCulture.putExtra("extra:culture_id", infoId);
                                                startActivity(intentCulture);
                                                break;
                                        }
                                    } else {
                                        // Shown whenever the scanned text has no id or a
                                        // non-numeric id, whatever its ctype.
                                        ToastUtils.showShortToast(getActivity(), "请扫正确的图书二维码");
                                    }
                                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                                    // Only RESULT_FAILED shows this message; any other result type
                                    // is silently ignored.
                                    Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        break;
                    // Shows the search bar pre-filled with the chosen key and posts it as the
                    // consult filter, the same event the IME search action sends.
                    case ActivityRequestCode.SEARCH_CODE: {
                        String searchKey = data.getStringExtra("extra:search_key");
                        searchLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.GONE);
                        searchEt.setText(searchKey);

                        FilterEven filterEven = new FilterEven();
                        filterEven.filter = searchKey;
                        filterEven.type = TypeBean.TYPE_CONSULT;
                        EventBus.getDefault().post(filterEven);

                    }
                    break;
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Turns the shared lists into pages: tab views come from tabList, and page fragments are built
     * on demand from channelEntities and the current search text.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The page count comes from tabList, so channelEntities must be at least as long,
            // because getFragmentForPage indexes it by the same position.
            return tabList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // The tab_top layout's root is cast to TextView below, so that layout must have a
            // TextView as its root view.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
                AutoUtils.auto(convertView);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabList.get(position));
            textView.setGravity(Gravity.CENTER);

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            NewsFragment newsFragment = new NewsFragment();
            Bundle bundle = new Bundle();
            // When channelEntities is empty no intent_id is put. The page always receives its
            // position and the current trimmed search text, so a newly created page starts with
            // the active filter.
            if (!CollectionUtil.isEmpty(channelEntities)) {
                bundle.putInt("intent_id", channelEntities.get(position).getId());
            }
            bundle.putInt("intent_int_position", position);
            bundle.putString("extra:search_key", searchEt.getText().toString().trim());
            newsFragment.setArguments(bundle);
            return newsFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged discard and recreate all pages, which
            // is how channel changes reach the page fragments.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreateViewLazy, so no more channel events reach this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收大屏频道信息变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(LargeChannelEven event) {
        // Runs on the main thread because getData's callback updates views; events for other
        // channel types are ignored, and ALL reloads every listener, this one included.
        if (event.type == TypeBean.TYPE_CONSULT|| event.type == TypeBean.ALL){
            getData();
        }
    }


}
