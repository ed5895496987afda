/*
 * Runs a five-tab main screen: a radio group drives replaceView, which creates each tab's fragment
 * on first use inside the frame layout and switches between them with hide and show, so every
 * fragment keeps its state. During setup the activity sizes the tab icons and asks the server for
 * its latest version code, offering a download when that code is newer. It then starts
 * InitSkinTask, which compares today with the first 24 dates from SolarTerm and with holiday text
 * patterns. From those matches it picks an image for the consult fragment and a skin package, then
 * sets the status bar color after a delay. Back must be pressed twice within two seconds to leave
 * the app.
 */
package com.android.culture.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.fragment.BookFragment;
import com.android.culture.activity.fragment.ConsultFragment;
import com.android.culture.activity.fragment.CultureFragment;
import com.android.culture.activity.fragment.MyFragment;
import com.android.culture.activity.fragment.VideoFragment;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.Version;
import com.android.culture.callback.DialogCallback;
import com.android.culture.utils.ChinaDate;
import com.android.culture.utils.SolarTerm;
import com.android.culture.utils.StatusBarUtil;
import com.android.culture.widget.AutoRadioGroup;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.shizhefei.fragment.BaseFragment;
import com.wangmq.library.utils.AppUtils;
import com.wangmq.library.utils.TimeUtils;
import com.wangmq.library.utils.ToastUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Tab indexes used only by replaceView's switch; onCheckedChanged maps each radio button id
     * onto one of them, so adding a tab needs a constant, a case in onCheckedChanged and a case in
     * replaceView.
     */
    private static final int TAB_CONSULT = 0;
    private static final int TAB_VIDEO = 1;
    private static final int TAB_CULTURE = 2;
    private static final int TAB_BOOK = 3;
    private static final int TAB_MY = 4;
    /**
     * One instance per tab, null until that tab is first selected and then reused for the
     * activity's lifetime. InitSkinTask reads consultFragment, relying on initView having selected
     * the consult tab before the task starts.
     */
    public ConsultFragment consultFragment;
    private CultureFragment cultureFragment;
    public VideoFragment videoFragment;
    public BookFragment bookFragment;
    private MyFragment myFragment;
    /**
     * The fragment currently shown; null only before the first tab selection, which is why
     * replaceView skips hiding on its first call.
     */
    private BaseFragment mFragment = null;
    /**
     * Holds the latest transaction only; each replaceView call begins and commits a fresh one.
     */
    private FragmentTransaction transaction;

    /**
     * View references filled by initView through findViewById; they stay null until initView runs.
     */
    FrameLayout frameLayout;
    RadioButton consultRb;
    RadioButton videoRb;
    RadioButton cultureRb;
    RadioButton bookRb;
    RadioButton myRb;
    AutoRadioGroup radioGp;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_main;
    }

    /**
     * Order matters here: the listener is attached before consultRb is checked, so that check
     * fires onCheckedChanged and creates the consult fragment before InitSkinTask later writes
     * into it.
     */
    @Override
    protected void initView(View contentView) {
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        consultRb = (RadioButton) findViewById(R.id.consult_rb);
        videoRb = (RadioButton) findViewById(R.id.video_rb);
        cultureRb = (RadioButton) findViewById(R.id.culture_rb);
        bookRb = (RadioButton) findViewById(R.id.book_rb);
        myRb = (RadioButton) findViewById(R.id.my_rb);
        radioGp = (AutoRadioGroup) findViewById(R.id.radio_gp);
        // The group is cleared while no listener is attached yet, so the later setChecked(true) is
        // a real change and fires the listener even if the layout had marked a button as checked.
        radioGp.clearCheck();
        radioGp.setOnCheckedChangeListener(this);
        consultRb.setChecked(true);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon gets
        // explicit bounds scaled by AutoUtils from a design width, 78 by 78 for the ordinary tabs.
        // Loading through SkinCompatResources takes the drawable from the active skin.
        Drawable information = SkinCompatResources.getInstance().getDrawable(R.drawable.btn_main_consult);
        information.setBounds(0, 0, AutoUtils.getPercentWidthSize(78), AutoUtils.getPercentWidthSize(78));
        consultRb.setCompoundDrawables(null, information, null, null);
        Drawable video = SkinCompatResources.getInstance().getDrawable(R.drawable.btn_main_video);
        video.setBounds(0, 0, AutoUtils.getPercentWidthSize(78), AutoUtils.getPercentWidthSize(78));
        videoRb.setCompoundDrawables(null, video, null, null);
        Drawable culture = SkinCompatResources.getInstance().getDrawable(R.drawable.btn_main_culture);
        // The culture tab uses a wider 240 by 123 icon instead of the 78 by 78 size of the others.
        culture.setBounds(0, 0, AutoUtils.getPercentWidthSize(240), AutoUtils.getPercentWidthSize(123));
        cultureRb.setCompoundDrawables(null, culture, null, null);
        Drawable book = SkinCompatResources.getInstance().getDrawable(R.drawable.btn_main_book);
        book.setBounds(0, 0, AutoUtils.getPercentWidthSize(78), AutoUtils.getPercentWidthSize(78));
        bookRb.setCompoundDrawables(null, book, null, null);
        Drawable my = SkinCompatResources.getInstance().getDrawable(R.drawable.btn_main_my);
        my.setBounds(0, 0, AutoUtils.getPercentWidthSize(78), AutoUtils.getPercentWidthSize(78));
        myRb.setCompoundDrawables(null, my, null, null);
        // Started only after the tabs are set up, because its onPostExecute writes into
        // consultFragment.
        new InitSkinTask().execute();
        //调用检测更新接口
        PortAPI.version("version", new DialogCallback<LzyResponse<Version>>(this) {
            @Override
            public void onSuccess(LzyResponse<Version> versionLzyResponse, Call call, Response response) {
                // The server's ver is compared with the installed version code: for example a
                // server value of 12 against an installed 11 shows the dialog, while an equal or
                // lower value does nothing.
                int currentVersion = AppUtils.getAppVersionCode();
                if (versionLzyResponse.data.ver > currentVersion) {
                    //蒲公英应用分发更新
                    PgyUpdateManager.register(MainActivity.this, "com.android.culture.fileprovider");
                    //提示更新
                    new AlertDialog.Builder(MainActivity.this).setTitle("更新提醒").setMessage(versionLzyResponse.data.desc).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog has a single button; tapping it starts the download from
                            // the url the server sent, while dismissing the dialog any other way
                            // skips the download.
                            UpdateManagerListener.startDownloadTask(
                                    MainActivity.this,
                                    versionLzyResponse.data.url);
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Two calendars count as the same day when both year and day-of-year match, so times of day
     * are ignored: 08:00 and 23:59 on one day give true, while the same day-of-year in two
     * consecutive years gives false.
     */
    @SuppressLint("WrongConstant")
    private boolean sameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    //退出应用
    private long mLastClickBackTime = 0;

    /**
     * mLastClickBackTime starts at 0, so the first press always shows the toast, and every press
     * updates it whether or not the app exits. Trace: presses at t and t+1500 ms exit; presses at
     * t and t+2500 ms show the toast again, after which a press at t+3000 ms exits because only
     * 500 ms have passed since the previous press.
     */
    @Override
    public void onBackPressed() { //两次退出应用
        long nowTime = System.currentTimeMillis();
        if (nowTime - mLastClickBackTime < 2000) {
            // The inherited back handling runs first, and only then does the App singleton stop
            // its location client and exit the application.
            super.onBackPressed();
            App.getInstance().stopLocationClient();
            App.getInstance().exitApplication();
        } else {
            ToastUtils.showShortToast(this, "再按一次退出应用");
        }
        mLastClickBackTime = nowTime;
    }

    /**
     * The second argument is the checked button's view id, not an index; any other id, such as -1
     * from clearing the group, falls through to the default case and changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.consult_rb:
                replaceView(TAB_CONSULT);
                break;
            case R.id.video_rb:
                replaceView(TAB_VIDEO);
                break;
            case R.id.culture_rb:
                replaceView(TAB_CULTURE);
                break;
            case R.id.book_rb:
                replaceView(TAB_BOOK);
                break;
            case R.id.my_rb:
                replaceView(TAB_MY);
                break;
            default:
                break;
        }
    }


    /**
     * Keeps one fragment per tab in the container and switches with hide and show instead of
     * replace, so a hidden fragment keeps its views and state. A tab's first visit adds its
     * fragment in the same transaction that hides the previous one. synchronized on the activity,
     * so two calls cannot interleave their updates of transaction and mFragment.
     */
    private synchronized void replaceView(int currItem) {

        transaction = getSupportFragmentManager().beginTransaction();
        if (mFragment != null) {
            transaction.hide(mFragment);
        }
        switch (currItem) {
            case TAB_CONSULT:
                if (consultFragment == null) {
                    consultFragment = new ConsultFragment();
                    transaction.add(R.id.frameLayout, consultFragment);
                }
                mFragment = consultFragment;
                break;
            case TAB_VIDEO:
                if (videoFragment == null) {
                    videoFragment = new VideoFragment();
                    transaction.add(R.id.frameLayout, videoFragment);
                }
                mFragment = videoFragment;
                break;
            case TAB_CULTURE:
                if (cultureFragment == null) {
                    cultureFragment = new CultureFragment();
                    transaction.add(R.id.frameLayout, cultureFragment);
                }
                mFragment = cultureFragment;
                break;
            case TAB_BOOK:
                if (bookFragment == null) {
                    bookFragment = new BookFragment();
                    transaction.add(R.id.frameLayout, bookFragment);
                }
                mFragment = bookFragment;
                break;
            case TAB_MY:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.frameLayout, myFragment);
                }
                mFragment = myFragment;
                break;
        }
        transaction.show(mFragment);
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, where commit would throw, at the cost that such a change may not be restored
        // if the activity is recreated. The commit is scheduled rather than run at once.
        transaction.commitAllowingStateLoss();
    }

    /* 异步加载皮肤资源包 */
    private class InitSkinTask extends AsyncTask<Void, Void, String> {
        /**
         * The background step does no work and returns an empty string; all date checks and skin
         * loading happen in onPostExecute on the main thread.
         */
        @Override
        protected String doInBackground(Void... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // alljqB must hold at least 24 date strings; each index is paired below with a fixed
            // icon and skin, and each string is parsed with TimeUtils.string2Date before the day
            // comparison.
            SolarTerm solarTerm = new SolarTerm(mContext);
            List<String> alljqB = solarTerm.getAlljqB(); //获取24节气的日期
            Calendar currentCal = Calendar.getInstance();
            Calendar compareCal = Calendar.getInstance();
            currentCal.setTime(new Date());
            // All 24 checks run independently and reuse compareCal, so if more than one date
            // matched today, the later check's icon and skin would win. Indexes 0 to 2 and 21 to
            // 23 load the spring skin, 3 to 8 summer, 9 to 14 autumn and 15 to 20 winter.
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(0)));
            if (sameDay(currentCal, compareCal)) {
                // Each match both sets the image of consultFragment's solarTermIv and loads a skin
                // by file name with a null listener, so whether the load succeeds is not observed
                // here.
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_chunfen));
                SkinCompatManager.getInstance().loadSkin("skin_spring.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(1)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qingming));
                SkinCompatManager.getInstance().loadSkin("skin_spring.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(2)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_guyu));
                SkinCompatManager.getInstance().loadSkin("skin_spring.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(3)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_lixia));
                SkinCompatManager.getInstance().loadSkin("skin_summer.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(4)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiaoman));
                SkinCompatManager.getInstance().loadSkin("skin_summer.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(5)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_mangzhong));
                SkinCompatManager.getInstance().loadSkin("skin_summer.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(6)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiazhi));
                SkinCompatManager.getInstance().loadSkin("skin_summer.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(7)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiaoshu));
                SkinCompatManager.getInstance().loadSkin("skin_summer.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(8)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_dashu));
                SkinCompatManager.getInstance().loadSkin("skin_summer.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(9)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_liqiu));
                SkinCompatManager.getInstance().loadSkin("skin_autumn.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(10)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_chushu));
                SkinCompatManager.getInstance().loadSkin("skin_autumn.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(11)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bailu));
                SkinCompatManager.getInstance().loadSkin("skin_autumn.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(12)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qiufen));
                SkinCompatManager.getInstance().loadSkin("skin_autumn.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(13)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_hanlu));
                SkinCompatManager.getInstance().loadSkin("skin_autumn.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(14)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_shuangjiang));
                SkinCompatManager.getInstance().loadSkin("skin_autumn.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(15)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_lidong));
                SkinCompatManager.getInstance().loadSkin("skin_winter.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(16)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiaoxue));
                SkinCompatManager.getInstance().loadSkin("skin_winter.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(17)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_daxue));
                SkinCompatManager.getInstance().loadSkin("skin_winter.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(18)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_dongzhi));
                SkinCompatManager.getInstance().loadSkin("skin_winter.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(19)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiaohan));
                SkinCompatManager.getInstance().loadSkin("skin_winter.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(20)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_dahan));
                SkinCompatManager.getInstance().loadSkin("skin_winter.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(21)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_lichun));
                SkinCompatManager.getInstance().loadSkin("skin_spring.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(22)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_yushui));
                SkinCompatManager.getInstance().loadSkin("skin_spring.skin", null);
            }
            compareCal.setTime(TimeUtils.string2Date(alljqB.get(23)));
            if (sameDay(currentCal, compareCal)) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_jingzhe));
                SkinCompatManager.getInstance().loadSkin("skin_spring.skin", null);
            }
            // The holiday checks run after the 24 dates, so a matching holiday overrides any icon
            // and skin set above. Matching is by substring of the text from
            // ChinaDate.currentDay(), and the branches are tried in order with only the first
            // match applied.
            String today = ChinaDate.currentDay();
            // Either of these two month/day texts loads the spring skin; only the icon differs
            // between them.
            if (today.contains("4月4日") || today.contains("5月1日")) {
                if (today.contains("4月4日")) {
                    consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qingming));
                } else {
                    consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_laodong));
                }
                SkinCompatManager.getInstance().loadSkin("skin_spring.skin", null);
            } else if (today.contains("五月初五")) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_duanwu));
                SkinCompatManager.getInstance().loadSkin("skin_summer.skin", null);
            } else if (today.contains("八月十五")) {
                consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_zhongqiu));
                SkinCompatManager.getInstance().loadSkin("skin_autumn.skin", null);
            } else if (today.contains("1月1日") || today.contains("10月1日") || today.contains("正月初一")) {
                // "1月1日" also occurs inside "11月1日", so the outer test passes on that day as well;
                // this check excludes it, leaving the icon from earlier checks in place while the
                // default theme below is still restored.
                if (today.contains("1月1日") && !today.contains("11月1日")) {
                    consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_yuandan));
                } else if (today.contains("10月1日")) {
                    consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_guoqing));
                } else if (today.contains("正月初一")) {
                    consultFragment.solarTermIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_spring_festival));
                }
                // Runs for every day that reaches this branch, including the "11月1日" case where
                // none of the three icons was chosen.
                SkinCompatManager.getInstance().restoreDefaultTheme();
            }
            // When no check above put an image into solarTermIv, the title view is made visible in
            // its place and the default theme is restored.
            if (consultFragment.solarTermIv.getDrawable() == null) {
                //显示标题
                consultFragment.findViewById(R.id.title_tv).setVisibility(View.VISIBLE);
                SkinCompatManager.getInstance().restoreDefaultTheme();
            }
            //延时一段时间后，待换肤处理完成在进行状态栏颜色赋值
            Handler handler = new Handler();
            // new Handler() binds to the current thread's looper, which inside onPostExecute is
            // the main thread, so the runnable later runs on the UI thread 1500 ms after being
            // posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatusBarUtil.setColor(MainActivity.this, getResources().getColor(R.color.transparent), 0);
                }
            }, 1500);
        }
    }

}
