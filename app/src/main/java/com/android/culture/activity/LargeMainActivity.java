/*
 * Hosts a six-tab pager in which BottomTabView drives a NoScrollViewPager of lazily loaded
 * fragments, and the tab order matches the TAB_ constants. initView builds the fragments and tabs
 * and wires a hidden tap gesture that opens LargeSettingActivity. It also starts InitSkinTask,
 * asks the server for a newer version and, when launched with the book-jump flag, passes the book
 * extras on to LargeBookActivity. InitSkinTask picks a seasonal skin from solar-term dates and
 * festival names, or restores the default theme. Back must be pressed twice within CLICK_TIME to
 * leave the app.
 */
package com.android.culture.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.fragment.ConsultFragment;
import com.android.culture.activity.fragment.CultureFragment;
import com.android.culture.activity.fragment.MyFragment;
import com.android.culture.activity.fragment.NewsPaperFragment;
import com.android.culture.activity.fragment.VideoFragment;
import com.android.culture.activity.fragment.bookTabFragment.TabBookFragment;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.bean.Version;
import com.android.culture.callback.DialogCallback;
import com.android.culture.utils.ChinaDate;
import com.android.culture.utils.SolarTerm;
import com.android.culture.widget.BottomTabView;
import com.android.culture.widget.NoScrollViewPager;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.shizhefei.fragment.BaseFragment;
import com.shizhefei.fragment.LazyFragment;
import com.wangmq.library.utils.AppUtils;
import com.wangmq.library.utils.TimeUtils;
import com.wangmq.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import skin.support.SkinCompatManager;

public class LargeMainActivity extends BaseActivity {


    private BaseFragment mFragment = null;
    /**
     * Page indexes; they must stay in step with the order in which fragments and tabItemViews are
     * filled in initView. Only TAB_CONSULT is read in this class.
     */
    private static final int TAB_CONSULT=0;
    private static final int TAB_BOOK=1;
    private static final int TAB_PERIODICAL=2;
    private static final int TAB_CULTURE=3;
    private static final int TAB_NEWSPAPER=4;
    private static final int TAB_VIDEO=5;
    private TabBookFragment bookFragment;

    private CultureFragment cultureFragment;
    private TabBookFragment periodicalFragment;
    private NewsPaperFragment newsPaperFragment;
    private  FragmentTransaction transaction;
    private VideoFragment videoFragment;
    private MyFragment myFragment;
    private ConsultFragment consultFragment;
    NoScrollViewPager viewPager;
    BottomTabView bottomTabView;
   



    /**
     * Pages in pager order; the adapter reads this list directly, so the order of this list
     * decides which position each page has.
     */
    ArrayList<LazyFragment> fragments = new ArrayList<>();
    ArrayList<BottomTabView.TabItemView> tabItemViews = new ArrayList<>();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_land_main;
    }

    @Override
    protected void initView(View contentView) {
        viewPager=(NoScrollViewPager)findViewById(R.id.viewPager);
        bottomTabView=(BottomTabView) findViewById(R.id.bottomTabView);
        consultFragment=new ConsultFragment();
        cultureFragment =new CultureFragment();
        // The book and periodical pages share TabBookFragment and differ only by the
        // extra:book_type argument, which is set before the fragment is handed to the pager.
        bookFragment=new TabBookFragment();
        Bundle bookBundle=new Bundle();
        bookBundle.putInt("extra:book_type",TypeBean.TYPE_BOOK);
        bookFragment.setArguments(bookBundle);
        periodicalFragment = new TabBookFragment();
        Bundle periodBundle=new Bundle();
        periodBundle.putInt("extra:book_type",TypeBean.TYPE_PERIODICAL);
        periodicalFragment.setArguments(periodBundle);
        newsPaperFragment = new NewsPaperFragment();
        videoFragment=new VideoFragment();
        fragments.add(consultFragment);
        fragments.add(bookFragment);
        fragments.add(periodicalFragment);
        fragments.add(cultureFragment);
        fragments.add(newsPaperFragment);
        fragments.add(videoFragment);
        // The adapter returns the instances already held in fragments rather than creating new
        // ones, so each position maps to the fragment built above.
        adapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        // With six pages, a limit of five keeps every other page alive, so switching tabs does not
        // destroy or rebuild a page.
        viewPager.setOffscreenPageLimit(5);
        // Tabs are added in the same order as fragments; a mismatch would make a tab show the
        // wrong page.
        tabItemViews.add(new BottomTabView.TabItemView(this, "首页", R.color.main_text_normal, R.color.white, R.mipmap.land_ic_information_n, R.mipmap.land_ic_information_p));
        tabItemViews.add(new BottomTabView.TabItemView(this, "图书", R.color.main_text_normal, R.color.white, R.mipmap.land_ic_book_n, R.mipmap.land_ic_book_p));
        tabItemViews.add(new BottomTabView.TabItemView(this, "期刊", R.color.main_text_normal, R.color.white, R.mipmap.land_ic_magazine_n, R.mipmap.land_ic_magazine_p));
        tabItemViews.add(new BottomTabView.TabItemView(this, "文化记忆", R.color.main_text_normal, R.color.white, R.mipmap.land_ic_culture_n, R.mipmap.land_ic_culture_p));
        tabItemViews.add(new BottomTabView.TabItemView(this, "报纸", R.color.main_text_normal, R.color.white, R.mipmap.land_ic_newspaper_n, R.mipmap.land_ic_newspaper_p));
        tabItemViews.add(new BottomTabView.TabItemView(this, "视频", R.color.main_text_normal, R.color.white, R.mipmap.land_ic_video_n, R.mipmap.land_ic_video_p));
        bottomTabView.setTabItemViews(tabItemViews);
        bottomTabView.setUpWithViewPager(viewPager);
        // Each array holds the times of the last five taps and starts filled with zeros, so early
        // taps are compared against 0 and fail the 1000 ms check.
        mHints=new long[5];
        mSecond = new long[5];
        // Two-stage hidden gesture: five onSecondSelect calls within one second set isSecond.
        // After that, five calls on TAB_CONSULT within one second open LargeSettingActivity and
        // clear isSecond. Calls for other tabs, and any call while isSecond is false, feed the
        // first stage.
        bottomTabView.setOnSecondSelectListener(new BottomTabView.OnSecondSelectListener() {
            @Override
            public void onSecondSelect(int position) {

                if (isSecond&&position == TAB_CONSULT){
                    // Drops the oldest timestamp and appends now, so mSecond[0] is the
                    // fifth-newest tap. For example, taps at 10000, 10200, 10400, 10600 and 10800
                    // ms give 10800 - 10000 = 800, which is within 1000, so the gesture fires.
                    System.arraycopy(mSecond, 1, mSecond, 0, mSecond.length-1);
                    //实例化一个数组长度后，其中存的元素初始值应该就是0
                    mSecond[mSecond.length-1]= SystemClock.uptimeMillis();//开机到现在经过的毫秒数（手机睡眠的时间不包括在内）
                    if (SystemClock.uptimeMillis()-mSecond[0] <=1000) {
                        isSecond=false;
                        startIntent(LargeSettingActivity.class);
                    }

                }else {
                    // Same sliding window for the first stage; once isSecond is set it stays set
                    // until the second stage fires, even if later taps are slow.
                    System.arraycopy(mHints, 1, mHints, 0, mHints.length-1);
                    //实例化一个数组长度后，其中存的元素初始值应该就是0
                    mHints[mHints.length-1]=SystemClock.uptimeMillis();//开机到现在经过的毫秒数（手机睡眠的时间不包括在内）
                    if (SystemClock.uptimeMillis()-mHints[0] <=1000) {
                        isSecond=true;
                    }

                }


            }
        });
        bottomTabView.setOnTabItemSelectListener(new BottomTabView.OnTabItemSelectListener() {
            @Override
            public void onTabItemSelect(int position) {
              // false jumps straight to the page without a scroll animation.
              viewPager.setCurrentItem(position,false);
                // Each time the consult tab is selected, the overlay in R.id.layout is shown
                // again; a tap on the overlay hides it.
                if(position == TAB_CONSULT){
                    findViewById(R.id.layout).setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.layout).setVisibility(View.GONE);
            }
        });

        // Chooses the skin for today; all its work is done in onPostExecute on the main thread.
        new InitSkinTask().execute();
        // Registers the Pgyer update manager, passing the app's FileProvider authority string.
        PgyUpdateManager.register(this, "com.android.culture.fileprovider");
        PortAPI.version("version",  new DialogCallback<LzyResponse<Version>>(this) {
            @Override
            public void onSuccess(final LzyResponse<Version> versionLzyResponse, Call call, Response response) {
                // Only a server version code strictly greater than the installed one prompts; an
                // equal or lower value does nothing. The dialog offers a single button.
                int currentVersion = AppUtils.getAppVersionCode();
                if(versionLzyResponse.data.ver>currentVersion){
                    new AlertDialog.Builder(LargeMainActivity.this)
                            .setTitle("更新提醒").setMessage(versionLzyResponse.data.desc)
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Downloads from the URL in the same response the dialog was
                                    // built from.
                                    UpdateManagerListener.startDownloadTask(LargeMainActivity.this, versionLzyResponse.data.url);
                                }
                            }).show();
                }

            }
        });
        // When launched with extra:is_book_jump, opens the requested book on top of this screen
        // after setup; a missing id or type extra is passed on as 0.
        if(getIntent().getBooleanExtra("extra:is_book_jump",false)){
            Intent intent = new Intent(this, LargeBookActivity.class);
            intent.putExtra("extra:book_id", getIntent().getIntExtra("extra:book_id",0));
            intent.putExtra("extra:book_type",getIntent().getIntExtra("extra:book_type",0));
            startActivity(intent);
        }

    }



    /**
     * Built once in initView over the fragments list.
     */
    private  FragmentPagerAdapter adapter;


    /** 点击两次退出程序时间间隔 */
    private static final int CLICK_TIME = 2000;
    /**
     * Time of the previous back press in ms since the epoch; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mLastClickBackTime = 0;

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The window is measured from the previous press, and that time is updated on every press.
        // Presses at 0 and 1500 ms exit. Presses at 0 and 2500 ms only show the toast, and a third
        // press at 3000 ms then exits.
        long nowTime = System.currentTimeMillis();
        if (nowTime - mLastClickBackTime < CLICK_TIME){
            super.onBackPressed();
            // countDownTimer is not declared in this class; it is cancelled only when set, before
            // location tracking stops and the app exits.
            if(countDownTimer!=null){
                countDownTimer.cancel();
            }
            App.getInstance().stopLocationClient();
            App.getInstance().exitApplication();
        }else{
            ToastUtils.showShortToast(this,"再按一次退出应用");
        }
        mLastClickBackTime = nowTime;
    }

    /**
     * Tap-time windows and the armed flag for the hidden settings gesture wired in initView.
     */
    private long[] mHints;
    private long[] mSecond;
    private boolean isSecond;

    /**
     * True when both calendars fall on the same date and the time of day is ignored: 1 March 08:00
     * and 1 March 23:59 match, but the same day of the year in a different year does not.
     */
    @SuppressLint("WrongConstant")
    private boolean sameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
    /**
     * doInBackground returns an empty string that onPostExecute ignores; all of the skin choice
     * happens in onPostExecute on the main thread.
     */
    private class InitSkinTask extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
          // alljqB is used as a list of date strings parsed by TimeUtils.string2Date; indexes 0 to
          // 23 are read below, so it must hold at least 24 entries or get() throws.
          SolarTerm solarTerm=new SolarTerm(mContext);
            List<String> alljqB = solarTerm.getAlljqB();
            // calendar holds today; termCalendar is reused for each term date in turn.
            Calendar calendar = Calendar.getInstance();
            Calendar termCalendar = Calendar.getInstance();
            calendar.setTime(new Date());

            /*春*/
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(0)));
            // Each term index is checked on its own, and when several match, the last loadSkin
            // call wins. Indexes 0-2 and 21-23 load the spring pack, 3-8 summer, 9-14 autumn and
            // 15-20 winter.
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_spring.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(1)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_spring.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(2)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_spring.skin", null);
            }

            /*夏*/
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(3)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_summer.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(4)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_summer.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(5)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_summer.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(6)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_summer.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(7)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_summer.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(8)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_summer.skin", null);
            }

            /*秋*/
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(9)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_autumn.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(10)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_autumn.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(11)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_autumn.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(12)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_autumn.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(13)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_autumn.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(14)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_autumn.skin", null);
            }

            /*冬*/
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(15)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_winter.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(16)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_winter.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(17)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_winter.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(18)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_winter.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(19)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_winter.skin", null);
            }
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(20)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_winter.skin", null);
            }

            // Entries 21 to 23 load the spring pack again, as entries 0 to 2 do.
            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(21)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_spring.skin", null);
            }

            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(22)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_spring.skin", null);
            }

            termCalendar.setTime(TimeUtils.string2Date(alljqB.get(23)));
            if (sameDay(calendar, termCalendar)) {
                SkinCompatManager.getInstance().loadSkin("large_skin_spring.skin", null);
            }
            // The festival checks run after the term checks, so a festival match replaces any pack
            // loaded above. They match substrings of ChinaDate.currentDay(), which is expected to
            // carry both a month/day form such as 4月4日 and a lunar form such as 五月初五.
            String today=ChinaDate.currentDay();
            if(today.contains("4月4日")||today.contains("5月1日")){
                SkinCompatManager.getInstance().loadSkin("large_skin_spring.skin", null);
            }else if(today.contains("五月初五")){
                SkinCompatManager.getInstance().loadSkin("large_skin_summer.skin", null);
            }else if(today.contains("八月十五")){
                SkinCompatManager.getInstance().loadSkin("large_skin_autumn.skin", null);
            }else if(!today.contains("11月1日")&&(today.contains("1月1日")||today.contains("10月1日")||today.contains("正月初一"))){
                SkinCompatManager.getInstance().restoreDefaultTheme();
            }else {
                // A term day keeps the season's pack loaded above.
                boolean termDay = false;
                // Scans every entry, not only the first 24, so a term date anywhere in the list
                // keeps the pack; any other day gets the default theme.
                for (String term : alljqB) {
                    termCalendar.setTime(TimeUtils.string2Date(term));
                    termDay = termDay || sameDay(calendar, termCalendar);
                }
                if (!termDay) {
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                }
            }
        }
    }
}
