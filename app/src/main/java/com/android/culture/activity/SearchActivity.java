/*
 * Hosts a search box, a tag cloud of preset keywords and five result tabs. The tabs are built by
 * pairing tabList titles with the fragments list by index, so both lists must keep the same length
 * and order. The start tab comes from the "searchPosition" extra. Typing a keyword or tapping a
 * tag stores it in searchKey, hides the tag cloud, shows the results area and posts it after a
 * delay. Every later tab change posts the current searchKey again after 1000 ms.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.activity.fragment.searchFragment.SearchBookCommonFragment;
import com.android.culture.activity.fragment.searchFragment.SearchCultureFragment;
import com.android.culture.activity.fragment.searchFragment.SearchNewsFragment;
import com.android.culture.activity.fragment.searchFragment.SearchVideoCommonFragment;
import com.android.culture.adapter.TagAdapter;
import com.android.culture.bean.TypeBean;
import com.android.culture.evenbus.FilterEven;
import com.android.culture.flowlayou.FlowTagLayout;
import com.android.culture.flowlayou.OnTagClickListener;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.wangmq.library.utils.KeyboardUtils;
import com.wangmq.library.widget.ClearEditText;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

/**
 * Search screen with five result tabs. A chosen keyword is posted over EventBus as a FilterEven
 * with type 7, and handed back to the opener as the result (RESULT_OK, "extra:search_key").
 */
public class SearchActivity extends BaseActivity {
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    private ViewPager viewPager;
    private List<String> tabList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Index of the shown tab; it starts from the intent extra and is updated by onPageSelected.
     */
    private int searchPosition;
    ClearEditText searchEt;
    TextView statusTv;
    FlowTagLayout colorFlowLayout;
    private int type;
    List<String> stringList = new ArrayList<>();
    private TagAdapter<String> colorTagAdapter;
    /**
     * Empty until a keyword is chosen, so a tab change before that posts an empty filter.
     */
    private String searchKey = "";

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    protected void initView(View contentView) {
        // Without the extra, the first tab (index 0) is shown.
        searchPosition = getIntent().getIntExtra("searchPosition", 0);
        ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.fragment_tabmain_indicator);
        viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);

        // Titles are indexed by position in getViewForTab, so this order must match the fragments
        // added below.
        tabList.add("资讯");
        tabList.add("图书");
        tabList.add("期刊");
        tabList.add("视频");
        tabList.add("文化记忆");

        SearchNewsFragment consultFragment = new SearchNewsFragment();
        SearchBookCommonFragment bookCommonFragment = new SearchBookCommonFragment();
        // The book and periodical tabs share one fragment class and differ only by the
        // "extra:book_type" argument.
        Bundle bookArgs = new Bundle();
        bookArgs.putInt("extra:book_type", TypeBean.TYPE_BOOK);
        bookCommonFragment.setArguments(bookArgs);

        SearchBookCommonFragment periodicalFragment = new SearchBookCommonFragment();
        Bundle periodicalArgs = new Bundle();
        periodicalArgs.putInt("extra:book_type", TypeBean.TYPE_PERIODICAL);
        periodicalFragment.setArguments(periodicalArgs);

        SearchVideoCommonFragment videoFragment = new SearchVideoCommonFragment();
        SearchCultureFragment cultureFragment = new SearchCultureFragment();
        fragments.add(consultFragment);
        fragments.add(bookCommonFragment);
        fragments.add(periodicalFragment);
        fragments.add(videoFragment);
        fragments.add(cultureFragment);

        // The selected color is read through the skin resources so it follows the active skin; the
        // unselected color comes from plain resources.
        int selectColor = SkinCompatResources.getInstance().getColor(R.color.skin_theme_color);

        int unSelectColor = getResources().getColor(R.color.second_level_color);
        // The underline bar is 6 units high, scaled to the screen by AutoUtils.
        indicator.setScrollBar(new ColorBar(getApplicationContext(), selectColor, AutoUtils.getPercentHeightSize(6)));
        indicator.setSplitAuto(false);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());

        myAdapter = new MyAdapter(getSupportFragmentManager());

        indicatorViewPager.setAdapter(myAdapter);

        // Only onPageSelected does work; the other two callbacks are empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                searchPosition = position;
                // Each page change posts its own delayed runnable and none is cancelled. Switching
                // tabs three times within a second therefore posts three events, each carrying
                // searchKey as it is when that runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FilterEven filterEven = new FilterEven();
                        filterEven.filter = searchKey;
                        filterEven.type = TypeBean.SEARCH;
                        EventBus.getDefault().post(filterEven);
                    }
                }, 1000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after the listener is attached, so a non-zero start tab also passes through
        // onPageSelected.
        viewPager.setCurrentItem(searchPosition);

        searchEt = (ClearEditText) findViewById(R.id.search_et);
        statusTv = (TextView) findViewById(R.id.status_tv);
        colorFlowLayout = (FlowTagLayout) findViewById(R.id.color_flow_layout);

        // Tag positions follow stringList, which is why onItemClick can index stringList with the
        // clicked position.
        TagAdapter<String> colorTagAdapter = new TagAdapter<>(this);
        stringList.add("精选");
        stringList.add("讲座");
        stringList.add("演出");
        stringList.add("文华记忆");
        stringList.add("绘画");
        stringList.add("音乐");
        stringList.add("巴黎的故事");
        colorFlowLayout.setAdapter(colorTagAdapter);
        colorTagAdapter.onlyAddAll(stringList);
        colorFlowLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The tag path and the keyboard search path below make the same view changes, so
                // they leave the screen in the same state.
                findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                colorFlowLayout.setVisibility(View.GONE);
                findViewById(R.id.tv_desc).setVisibility(View.GONE);
                searchKey = stringList.get(position);
                searchEt.setText(searchKey);
                // The result is replaced on every search, so the opener receives the last keyword
                // chosen before the screen closes.
                setResult(RESULT_OK, new Intent().putExtra("extra:search_key", searchKey));
                searchEt.setSelection(searchKey.length());
                KeyboardUtils.hideSoftInput(SearchActivity.this);
                // The keyword is posted after 500 ms rather than at once; a tab change posts it
                // again after its own 1000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FilterEven filterEven = new FilterEven();
                        filterEven.filter = searchKey;
                        filterEven.type = TypeBean.SEARCH;
                        EventBus.getDefault().post(filterEven);
                    }
                }, 500);
            }
        });
        Drawable search = getResources().getDrawable(R.mipmap.ic_search_n);
        search.setBounds(0, 0, AutoUtils.getPercentWidthSize(25), AutoUtils.getPercentWidthSize(25));//必须设置图片大小，否则不显示
        searchEt.setCompoundDrawables(search, null, null, null);

        statusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. An input of only spaces shows a
                // toast and returns true, which consumes the event and leaves the screen
                // unchanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = searchEt.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        toastShow("请输入关键字");
                        return true;
                    } else {
                        KeyboardUtils.hideSoftInput(SearchActivity.this);
                    }
                    findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                    colorFlowLayout.setVisibility(View.GONE);
                    findViewById(R.id.tv_desc).setVisibility(View.GONE);
                    // The trimmed text is stored, so "  音乐 " is posted and returned as "音乐".
                    searchKey = searchEt.getText().toString().trim();
                    setResult(RESULT_OK, new Intent().putExtra("extra:search_key", searchKey));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FilterEven filterEven = new FilterEven();
                            filterEven.filter = searchKey;
                            filterEven.type = TypeBean.SEARCH;
                            EventBus.getDefault().post(filterEven);
                        }
                    }, 500);
                }
                // Returning false after a search lets the default editor action handling run as
                // well.
                return false;
            }
        });
    }


    /**
     * Serves tab views and fragments by position from tabList and fragments.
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
            // A recycled tab view is reused, and only its text and gravity are reset.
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
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed when the adapter is
            // notified, so all pages are rebuilt.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
