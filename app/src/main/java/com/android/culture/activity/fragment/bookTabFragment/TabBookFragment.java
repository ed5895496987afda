/*
 * Shows a row of channel tabs over a ViewPager for books or periodicals, the kind read from the
 * "extra:book_type" argument. getData fetches channels from the server and fills three pieces of
 * state: channelEntities (the tabs' channels), tabList (their labels) and allChannelList (the full
 * set for the channel editor). MyAdapter reads tabList for the tab count and labels, and
 * channelEntities for each page's channel id. The add button opens search on large landscape
 * screens or, for a logged-in user, the channel editor, whose result replaces the tabs in
 * onActivityResult. A LargeChannelEven on the EventBus triggers a fresh fetch, so the fragment
 * registers in onCreateViewLazy and unregisters in onDestroy.
 */
package com.android.culture.activity.fragment.bookTabFragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.ChannelActivity;
import com.android.culture.activity.SearchActivity;
import com.android.culture.activity.LoginActivity;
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
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.ToastUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class TabBookFragment extends LazyFragment {
    //须知：FragmentPagerAdapter 与 FragmentStatePagerAdapter的区别
    //FragmentPagerAdapter：
    //FragmentPagerAdapter方式，在页面被特离屏幕可见区域时，会调用onDestroyView方法回收其持有的View，其Fragment对象一直被FragmentManager持有。
    //在页面重新可见时，会重新创建View，不过这时是取的Fragment的缓存。这种方式对于有少量固定的Fragment十分适合。
    //FragmentStatePagerAdapter：
    //FragmentStatePagerAdapter方式，在页面被移出可见区域时，Fragment被完全销毁，不持有任何状态，所以相对于FragmentPagerAdapter会减少被占用的内存。
    //这种方式比较适合Fragment较多，不能一次性装载到内存中的情况。


    private ViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Tab labels, rebuilt from channelEntities in the same order each time, so tab i always shows
     * channelEntities.get(i).getName() and getCount follows this list's size.
     */
    private List<String> tabList = new ArrayList<>();
    private LayoutInflater inflate;
    private MyAdapter myAdapter;
    /**
     * Content kind for this screen. It is read from the arguments in onCreateViewLazy before the
     * first getData, and passed to every page and to the channel editor.
     */
    private int type;
    private EditText searchEt;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_tab_book);
        Resources res = getResources();
        EventBus.getDefault().register(this);
        viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        searchEt = (EditText) findViewById(R.id.search_et);
        ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.fragment_tabmain_indicator);
        int selectColor;
        int unSelectColor;
        // The selected color comes from the skin library, so the underline and the active tab
        // follow the current skin, while the unselected color is a plain resource.
        selectColor = SkinCompatResources.getInstance().getColor(R.color.skin_theme_color);
        // The underline height is 6 units, scaled by AutoUtils to the screen height.
        indicator.setScrollBar(new ColorBar(getApplicationContext(), selectColor, AutoUtils.getPercentHeightSize(6)));
        unSelectColor = res.getColor(R.color.second_level_color);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));
        indicator.setSplitAuto(false);
        // Binds the indicator to the pager so that moving one moves the other. The adapter is
        // attached before any data arrives, so the pager shows no pages until getData fills
        // tabList and notifies it.
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        myAdapter = new MyAdapter(getChildFragmentManager());
        indicatorViewPager.setAdapter(myAdapter);

        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {

            }
        });

        findViewById(R.id.add_channel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Large landscape screens use this button as a search entry. It sends
                // searchPosition 1 for books and 2 for periodicals, and no extra for any other
                // type; the result comes back under SEARCH_CODE.
                if (App.getInstance().isLandLarge()) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    if (type == TypeBean.TYPE_BOOK) {
                        intent.putExtra("searchPosition", 1);
                    } else if (type == TypeBean.TYPE_PERIODICAL) {
                        intent.putExtra("searchPosition", 2);
                    }
                    startActivityForResult(intent, ActivityRequestCode.SEARCH_CODE);

                } else {
                    // Editing channels needs a login, which is taken to mean a non-empty stored
                    // token. Without one, the user is sent to the login screen and the editor is
                    // not opened.
                    String token = SharedPreferencesUtil.getInstance(App.getInstance()).getString(SharedPreferencesUtil.TOKEN);
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showShortToast(getApplicationContext(), "请先登录...");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), ChannelActivity.class);
                        intent.putParcelableArrayListExtra("extra:channel_list", allChannelList);
                        intent.putParcelableArrayListExtra("extra:channel_customs_list", channelEntities);
                        intent.putExtra("extra:channel_type", type);
                        // The result comes back in onActivityResult under request code CHANNEL_CODE,
                        // with the edited list under "channels".
                        startActivityForResult(intent, ActivityRequestCode.CHANNEL_CODE);
                    }
                }

            }
        });
        // Must run before getData, which sends type to the server. The click handler reads type
        // only when the button is clicked, so setting it after the listener is enough. Books are
        // the default when the argument is absent.
        type = getArguments().getInt("extra:book_type", TypeBean.TYPE_BOOK);
        getData();
    }


    /**
     * Requests the channel list for type and rebuilds all three lists from the reply. Login state
     * at reply time decides which list becomes the tabs: a logged-out user gets data.items and a
     * logged-in user gets data.customs. In both cases a channel named 精选 with id 0 is inserted at
     * index 0. If the chosen list is empty, all three lists stay cleared and the pager shows no
     * pages.
     */
    void getData() {
        PortAPI.getchannel(this, type, new DialogCallback<LzyResponse<ChannelEntity>>(this) {
            @Override
            public void onSuccess(LzyResponse<ChannelEntity> channelEntityLzyResponse, Call call, Response response) {
                String token = SharedPreferencesUtil.getInstance(App.getInstance()).getString(SharedPreferencesUtil.TOKEN);
                channelEntities.clear();
                tabList.clear();
                allChannelList.clear();
                //未登录：使用默认频道
                if (!CollectionUtil.isEmpty(channelEntityLzyResponse.data.items) && TextUtils.isEmpty(token)) {
                    channelEntities.addAll(channelEntityLzyResponse.data.items);
                    ChannelEntity choicenessChannel = new ChannelEntity();
                    choicenessChannel.setId(0);
                    choicenessChannel.setName("精选");
                    channelEntities.add(0, choicenessChannel);
                    for (ChannelEntity channelEntity : channelEntities) {
                        tabList.add(channelEntity.getName());
                    }
                }//已登录：使用自定义频道
                else if (!CollectionUtil.isEmpty(channelEntityLzyResponse.data.customs) && !TextUtils.isEmpty(token)) {
                    channelEntities.addAll(channelEntityLzyResponse.data.customs);
                    ChannelEntity choicenessChannel = new ChannelEntity();
                    choicenessChannel.setId(0);
                    choicenessChannel.setName("精选");
                    channelEntities.add(0, choicenessChannel);
                    for (ChannelEntity channelEntity : channelEntities) {
                        tabList.add(channelEntity.getName());
                    }
                    // Only the logged-in path fills allChannelList, with data.items plus the same
                    // 精选 object at index 0. When the user is logged out, it stays empty.
                    allChannelList.addAll(channelEntityLzyResponse.data.items);
                    allChannelList.add(0,choicenessChannel);
                }
                myAdapter.notifyDataSetChanged();
                // With n tabs the pager keeps n - 1 pages off screen, so every page stays alive
                // once built; for example, 5 tabs give a limit of 4. With no tabs the value is -1,
                // which ViewPager raises to its default of 1.
                viewPager.setOffscreenPageLimit(tabList.size() - 1);
                // The empty placeholder is toggled only on non-tablet devices.
                if (!App.getInstance().isTabletDevice()) {
                    if (CollectionUtil.isEmpty(tabList)) {
                        findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.empty_layout).setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // After a failure the lists keep whatever an earlier reply put in them, so the
                // placeholder reflects the old tabs rather than the failed request.
                if (!App.getInstance().isTabletDevice()) {
                    if (CollectionUtil.isEmpty(tabList)) {
                        findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.empty_layout).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Pager adapter that reads the outer fragment's lists and holds no data of its own, so calling
     * notifyDataSetChanged after those lists change is what refreshes the tabs and pages.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {


        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused and only its text is reset. A new one is inflated from
            // tab_top, whose root must be a TextView for the cast below, and is then scaled by
            // AutoUtils.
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
            LazyFragment common;

            // Position 0 always gets ChoicenessBookFragment and every other position gets
            // BookCommonFragment. Both receive the same arguments: the channel id at that index
            // (left out when channelEntities is empty), the position, and type. The keys match the
            // INTENT_ID and INTENT_INT_POSITION constants in NewsFragment.
            if (position == 0) {
                ChoicenessBookFragment choicenessBookFragment = new ChoicenessBookFragment();
                common = choicenessBookFragment;

                Bundle b = new Bundle();
                if (!CollectionUtil.isEmpty(channelEntities)) {
                    b.putInt("intent_id", channelEntities.get(position).getId());
                }
                b.putInt("intent_int_position", position);
                b.putInt("extra:book_type", type);
                choicenessBookFragment.setArguments(b);
            } else {
                BookCommonFragment commonFragment = new BookCommonFragment();
                common = commonFragment;

                Bundle b = new Bundle();
                if (!CollectionUtil.isEmpty(channelEntities)) {
                    b.putInt("intent_id", channelEntities.get(position).getId());
                }
                b.putInt("intent_int_position", position);
                b.putInt("extra:book_type", type);
                commonFragment.setArguments(b);
            }

            return common;
        }


    }

    /**
     * Channels shown as tabs, index-aligned with tabList; this list is also sent to the channel
     * editor as the custom list.
     */
    ArrayList<ChannelEntity> channelEntities = new ArrayList<>();
    /**
     * Full channel set sent to the channel editor; it is filled only when the user is logged in.
     */
    ArrayList<ChannelEntity> allChannelList = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled editor or search leaves the tabs and the
        // search box as they were.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {

                    case ActivityRequestCode.CHANNEL_CODE:
                        // The editor's list replaces the tabs directly, with no 精选 entry added
                        // here, so page 0 still uses ChoicenessBookFragment but with the id of the
                        // editor's first channel. allChannelList and the off-screen page limit are
                        // left as they were.
                        List<ChannelEntity> channels = data.getParcelableArrayListExtra("channels");
                        channelEntities.clear();
                        channelEntities.addAll(channels);
                        tabList.clear();
                        for (ChannelEntity channelEntity : channelEntities) {
                            tabList.add(channelEntity.getName());
                        }
                        indicatorViewPager.getAdapter().notifyDataSetChanged();
                        break;

                    //搜索
                    case ActivityRequestCode.SEARCH_CODE:
                        // The chosen keyword is shown in the search box and broadcast as a
                        // FilterEven. The event's type is TYPE_BOOK whatever this fragment's type
                        // is; NewsFragment, for one, reacts only to TYPE_CONSULT.
                        String searchKey = data.getStringExtra("extra:search_key");
                        searchEt.setText(searchKey);
                        FilterEven filterEven = new FilterEven();
                        filterEven.filter = searchKey;
                        filterEven.type = TypeBean.TYPE_BOOK;
                        EventBus.getDefault().post(filterEven);
                        isSearch = true;
                        break;
                }
                break;
            default:
                break;
        }
    }

    boolean isSearch = false;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateViewLazy, so the bus stops delivering to
        // onupdateData once the fragment is destroyed.
        EventBus.getDefault().unregister(this);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onupdateData(LargeChannelEven largeChannelEven) {
        // A channel change of type book, periodical or ALL triggers a refetch, whatever this
        // fragment's own type is; getData still requests with this fragment's type.
        if (largeChannelEven.type == TypeBean.TYPE_BOOK || largeChannelEven.type == TypeBean.TYPE_PERIODICAL || largeChannelEven.type == TypeBean.ALL) {
            getData();
        }
    }
}
