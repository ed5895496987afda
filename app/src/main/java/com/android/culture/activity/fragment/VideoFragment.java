/*
 * Shows the video section as a row of swipeable channel tabs with search, QR scanning and channel
 * editing on top. On creation the fragment builds the indicator and pager, registers for EventBus
 * events, wires the title-bar buttons and calls getData, which loads channels from the server into
 * channelEntities and tabList. MyAdapter reads those two lists to draw tabs and create one child
 * fragment per page. Returning screens (channel editor, search, scanner) report back through
 * onActivityResult, which rewrites the lists or posts a FilterEven. A LargeChannelEven of the
 * video or ALL type reloads the channels.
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
import com.android.culture.activity.fragment.videoFragment.ChoicenessVideoFragment;
import com.android.culture.activity.fragment.videoFragment.VideoCommonFragment;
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
 * Lazily created fragment; its view and listeners are built in onCreateViewLazy rather than in
 * onCreateView, and the pull-to-refresh callback it implements does nothing.
 */
public class VideoFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener<ListView> {


    /**
     * Search box in the search bar; filled from a SEARCH_CODE result or by typing, and read when
     * the keyboard's search action fires.
     */
    public EditText searchEt;
    private View searchLayout;
    private View titleLayout;
    private ViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Tab titles in page order, kept index-aligned with channelEntities; its size is the page
     * count MyAdapter reports.
     */
    private List<String> tabList = new ArrayList<>();
    private MyAdapter myAdapter;
    private LayoutInflater inflate;
    /**
     * Channels shown as tabs, in page order, with the id-0 choiceness channel at index 0 after
     * getData; MyAdapter reads ids and names from it by page position.
     */
    ArrayList<ChannelEntity> channelEntities = new ArrayList<>();
    /**
     * Full channel set handed to the channel editor; it is filled only in getData's logged-in
     * branch, so it stays empty for a signed-out user.
     */
    ArrayList<ChannelEntity> allChannelList = new ArrayList<>();
    /**
     * Set to true once a search result from SearchActivity has been applied.
     */
    boolean isSearch = false;//是否搜索过

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The base class must run first so setContentView and findViewById below have a view to
        // work with.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_main_video);
        Resources res = getResources();

        // Registered here and unregistered in onDestroy; needed so onupdateData receives
        // LargeChannelEven posts.
        EventBus.getDefault().register(this);
        searchEt = (EditText) findViewById(R.id.search_et);
        searchLayout = findViewById(R.id.search_layout);
        titleLayout = findViewById(R.id.title_layout);
        viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.fragment_tabmain_indicator);
        // Theme color comes from the skin library so the underline bar and selected tab text
        // follow the current skin; the bar height is scaled by AutoUtils for the screen.
        int skinThemeColor = SkinCompatResources.getInstance().getColor(R.color.skin_theme_color);
        indicator.setScrollBar(new ColorBar(getApplicationContext(), skinThemeColor, AutoUtils.getPercentHeightSize(6)));

        int selectColor = skinThemeColor;
        int unSelectColor = res.getColor(R.color.second_level_color);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));
        indicator.setSplitAuto(false);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        // Child fragment manager, so the page fragments belong to this fragment and not to the
        // host activity.
        myAdapter = new MyAdapter(getChildFragmentManager());
        indicatorViewPager.setAdapter(myAdapter);

        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
            }
        });

        findViewById(R.id.add_channel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //大屏
                if (App.getInstance().isLandLarge()) {
                    //大屏
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // Same searchPosition value as the search_tv button, so both routes open the
                    // search screen in the same mode and return through SEARCH_CODE.
                    intent.putExtra("searchPosition", 3);
                    startActivityForResult(intent, ActivityRequestCode.SEARCH_CODE);
                } else {
                    // An empty or absent token means signed out; such users are sent to login
                    // instead of the channel editor.
                    String token = SharedPreferencesUtil.getInstance(App.getInstance()).getString(SharedPreferencesUtil.TOKEN);

                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showShortToast(getApplicationContext(), "请先登录...");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), ChannelActivity.class);
                        // The editor receives the full channel list and the current tab list. The
                        // edited list comes back under "channels" with request code CHANNEL_CODE.
                        intent.putParcelableArrayListExtra("extra:channel_list", allChannelList);
                        intent.putParcelableArrayListExtra("extra:channel_customs_list", channelEntities);
                        intent.putExtra("extra:channel_type", TypeBean.TYPE_VIDEO);
                        startActivityForResult(intent, ActivityRequestCode.CHANNEL_CODE);
                    }
                }
            }
        });

        //搜索
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; a blank or whitespace-only query
                // posts no event but still hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                        FilterEven filterEven = new FilterEven();
                        filterEven.filter = searchEt.getText().toString().trim();
                        filterEven.type = TypeBean.TYPE_VIDEO;
                        EventBus.getDefault().post(filterEven);
                    }

                    KeyboardUtils.hideSoftInput(getActivity());
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the filter is posted.
                return false;
            }
        });

        findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("searchPosition", 3);
                startActivityForResult(intent, ActivityRequestCode.SEARCH_CODE);
            }
        });
        findViewById(R.id.status_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消搜索
                FilterEven filterEven = new FilterEven();
                // An empty filter string is posted to clear any active video filter, then the
                // title bar replaces the search bar.
                filterEven.filter = "";
                filterEven.type = TypeBean.TYPE_VIDEO;
                EventBus.getDefault().post(filterEven);
                KeyboardUtils.hideSoftInput(getActivity());
                searchLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                // isSearch is reset here only on large landscape devices, while the SEARCH_CODE path
                // sets it on every device.
                if (App.getInstance().isLandLarge()) {
                    //大屏
                    isSearch = false;
                }
            }
        });


        // Scan button; the token is read with the activity as context here, while the other checks
        // use the App instance.
        findViewById(R.id.scan_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scanning also requires a token. The scan result comes back with request code
                // REQUEST_CODE.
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
        // First channel load; the tabs stay empty until its callback fills the lists.
        getData();
    }


    /**
     * Loads the video channels and rebuilds the tab lists. The response carries both items
     * (default channels) and customs (the user's own channels); the token decides which one
     * becomes the tab set.
     */
    void getData() {

        PortAPI.getchannel(VideoFragment.this, TypeBean.TYPE_VIDEO, new DialogCallback<LzyResponse<ChannelEntity>>(VideoFragment.this) {
            @Override
            public void onSuccess(LzyResponse<ChannelEntity> channelEntityLzyResponse, Call call, Response response) {
                String token = SharedPreferencesUtil.getInstance(App.getInstance()).getString(SharedPreferencesUtil.TOKEN);
                // Both lists are cleared before either branch, so when neither branch matches (for
                // example, signed in with no customs) the pager is left with zero tabs.
                channelEntities.clear();
                tabList.clear();

                // Signed-out branch: default items become the tabs. For example, items A, B give
                // tabs [精选, A, B].
                if (!CollectionUtil.isEmpty(channelEntityLzyResponse.data.items) && TextUtils.isEmpty(token)) {
                    //未登录
                    channelEntities.addAll(channelEntityLzyResponse.data.items);
                    ChannelEntity choicenessChannel = new ChannelEntity();
                    choicenessChannel.setId(0);
                    choicenessChannel.setName("精选");
                    // The choiceness channel is inserted at index 0 so page 0, which MyAdapter
                    // always builds as the choiceness fragment, lines up with a channel entry.
                    channelEntities.add(0, choicenessChannel);//加入精选华导
                    for (ChannelEntity entity : channelEntities) {
                        tabList.add(entity.getName());
                    }
                } else if (!CollectionUtil.isEmpty(channelEntityLzyResponse.data.customs) && !TextUtils.isEmpty(token)) {
                    //已登录
                    channelEntities.addAll(channelEntityLzyResponse.data.customs);

                    ChannelEntity choicenessChannel = new ChannelEntity();
                    choicenessChannel.setId(0);
                    choicenessChannel.setName("精选");
                    channelEntities.add(0, choicenessChannel);//加入精选华导

                    for (ChannelEntity entity : channelEntities) {
                        tabList.add(entity.getName());
                    }

                    //默认的频道
                    allChannelList.clear();
                    // The editor's full list is the default items plus the same choiceness entry,
                    // so both lists handed to ChannelActivity start with id 0.
                    allChannelList.addAll(channelEntityLzyResponse.data.items);
                    allChannelList.add(0, choicenessChannel);
                }

                // MyAdapter returns POSITION_NONE for every page, so this rebuilds all page
                // fragments from the new lists.
                myAdapter.notifyDataSetChanged();
                // Keeps every page other than the visible one alive; for example, 5 tabs give a
                // limit of 4, so swiping never recreates a page.
                viewPager.setOffscreenPageLimit(tabList.size() - 1);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });

    }

    /**
     * Handles results from the channel editor, the QR scanner and the search screen; any result
     * code other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.CHANNEL_CODE:
                        //编辑栏目
                        List<ChannelEntity> channels = data.getParcelableArrayListExtra("channels");
                        channelEntities.clear();
                        channelEntities.addAll(channels);
                        tabList.clear();
                        for (ChannelEntity entity : channelEntities) {
                            tabList.add(entity.getName());
                        }
                        // Goes through the indicator's adapter, which is myAdapter, so tabs and
                        // pages are rebuilt in the edited order.
                        indicatorViewPager.getAdapter().notifyDataSetChanged();
                        break;


                    case ActivityRequestCode.REQUEST_CODE:
                        //扫描二维码
                        if (data != null) {
                            // The scanner puts its status under CodeUtils.RESULT_TYPE and the
                            // decoded text under RESULT_STRING in the extras bundle.
                            Bundle bundle = data.getExtras();
                            if (bundle == null) {
                                return;
                            }
                            // Only a successful decode is parsed; a failed decode shows a toast,
                            // and any other status does nothing.
                            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                                String result = bundle.getString(CodeUtils.RESULT_STRING);

                                // A scanned code without a numeric id query parameter is rejected before
                                // any other field is read.
                                String id = RegUtils.getQueryString("id", result);
                                if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
                                    ToastUtils.showShortToast(getActivity(), "请扫正确的图书二维码");
                                    return;
                                }

                                String type = RegUtils.getQueryString("type", result);
                                String ctype = RegUtils.getQueryString("ctype", result);
                                String deviceid = RegUtils.getQueryString("deviceid", result);

                                // Safe to parse at this point only in the sense that the
                                // digits-only check above has already passed.
                                int infoId = Integer.valueOf(id);
                                Intent intent;

                                // Null query values are mapped to "" because a switch on a null
                                // String throws; an unknown or missing ctype opens nothing.
                                switch (ctype == null ? "" : ctype) {
                                    case "1":
                                        //新闻
                                        switch (type == null ? "" : type) {
                                            case "1":
                                                // Type-1 news opens the one detail screen, which lays
                                                // itself out per device. Type 2 always uses the image
                                                // news screen.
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
                                    // Book codes first report the scan to the server with the
                                    // device id, and open the book screen only when that call
                                    // succeeds.
                                    case "2":
                                        //图书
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
                                    // Same flow as ctype 2, but the detail screen is opened with
                                    // the periodical type instead of the book type.
                                    case "3":
                                        //图书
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
                                    // Video and culture codes open their detail screens directly,
                                    // with no server call.
                                    case "4":
                                        //视频
                                        intent = new Intent(getActivity(), VideoActivity.class);
                                        intent.putExtra("extra:video_id", infoId);
                                        startActivity(intent);
                                        break;
                                    case "5":
                                        //文化
                                        intent = new Intent(getActivity(), CultureDetailsActivity.class);
                                        intent.putExtra("extra:culture_id", infoId);
                                        startActivity(intent);
                                        break;
                                }

                            } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                                Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        break;

                    //直接搜索
                    case ActivityRequestCode.SEARCH_CODE:

                        // The chosen keyword is shown in the search bar and posted as a video
                        // filter, and the title bar is hidden.
                        String searchKey = data.getStringExtra("extra:search_key");
                        searchLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.GONE);
                        searchEt.setText(searchKey);
                        //搜索
                        FilterEven filterEven = new FilterEven();
                        filterEven.filter = searchKey;
                        filterEven.type = TypeBean.TYPE_VIDEO;
                        EventBus.getDefault().post(filterEven);
                        // Set on every device here; only the status_tv handler clears it, and only
                        // on large landscape devices.
                        isSearch = true;
                        break;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Required by the pull-to-refresh interface; does nothing here.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Pager adapter that supplies both the tab views and the page fragments from tabList and
     * channelEntities; both lists must hold the same number of entries.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Page count follows tabList, so it must change together with channelEntities, or
         * getFragmentForPage could index past the channel list.
         */
        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Tab views are recycled; the layout is inflated and scaled only when no view is
            // passed in, and the root of tab_top must be a TextView for the cast below.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
                AutoUtils.auto(convertView);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabList.get(position));
            textView.setGravity(Gravity.CENTER);
            return convertView;
        }

        /**
         * Builds a fresh fragment for each page, passing the channel id and page position as
         * arguments; with an empty channel list only the position is passed.
         */
        @Override
        public Fragment getFragmentForPage(int position) {
            LazyFragment fragment;

            // Page 0 is always the choiceness fragment, whatever channel sits at index 0, which is
            // why getData inserts the id-0 entry first.
            if (position == 0) {
                ChoicenessVideoFragment choicenessFragment = new ChoicenessVideoFragment();
                fragment = choicenessFragment;
                Bundle bundle = new Bundle();
                if (!CollectionUtil.isEmpty(channelEntities)) {
                    bundle.putInt("intent_id", channelEntities.get(position).getId());
                }
                bundle.putInt("intent_int_position", position);
                choicenessFragment.setArguments(bundle);
            } else {
                // Every other page is a generic video list that also receives the tab name along
                // with the channel id.
                VideoCommonFragment commonFragment = new VideoCommonFragment();
                fragment = commonFragment;
                Bundle bundle = new Bundle();
                if (!CollectionUtil.isEmpty(channelEntities)) {
                    bundle.putInt("intent_id", channelEntities.get(position).getId());
                    bundle.putString("extra:tab_name", channelEntities.get(position).getName());
                }

                bundle.putInt("intent_int_position", position);
                commonFragment.setArguments(bundle);
            }

            return fragment;
        }

        /**
         * POSITION_NONE marks every page as changed, so notifyDataSetChanged discards and
         * recreates all fragments instead of keeping ones with old arguments.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }


    /**
     * Pairs with the register call in onCreateViewLazy so the destroyed fragment no longer
     * receives events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so getData's callback and the adapter update run on the UI
     * thread. Both the video type and the ALL type trigger a full channel reload, and other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(LargeChannelEven event) {
        if (event.type == TypeBean.TYPE_VIDEO) {
            getData();
        } else if (event.type == TypeBean.ALL) {
            //要更新
            getData();
        }
    }

}
