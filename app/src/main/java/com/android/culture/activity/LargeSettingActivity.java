/*
 * Presents a settings screen whose rows open other screens, pick a library source and an area,
 * switch skins, clear the image cache and exit the app. initView fills the source and area labels
 * from values saved in SharedPreferencesUtil and sends every row's clicks to onClick. The source
 * and area lists are fetched through PortAPI on first use, kept in fields for the life of the
 * activity, and shown by showSourceSheet or showAreaSheet. A pick in either sheet saves its id and
 * name and posts a LargeChannelEven of type ALL on the EventBus, so subscribers elsewhere can
 * reload their channels.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.LargeChannelEven;
import com.android.culture.glide.GlideCatchUtil;
import com.android.culture.utils.SharedPreferencesUtil;
import com.baoyz.actionsheet.ActionSheet;
import com.wangmq.library.utils.AppUtils;
import com.wangmq.library.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import skin.support.SkinCompatManager;

//设置
public class LargeSettingActivity extends BaseActivity {

    /**
     * Source choices kept after the first fetch that returns items. Once the sheet has been shown,
     * the list also holds the 默认 entry at index 0, so list positions match the sheet's button
     * indexes.
     */
    private List<ItemsBean> sourceList = new ArrayList<>();
    /**
     * Area choices, kept the same way, with the 省图 entry at index 0 once the sheet has been shown.
     */
    private List<ItemsBean> areaList = new ArrayList<>();
    TextView resourceBundleTv;
    TextView areaTv;
    private TextView versionNameTv;
    private TextView skinTv;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_large_setting;
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    /**
     * 初始化View
     *
     * @param contentView
     */
    @Override
    protected void initView(View contentView) {
        resourceBundleTv = (TextView) findViewById(R.id.resource_bundle_tv);
        areaTv = (TextView) findViewById(R.id.area_tv);
        versionNameTv = (TextView) findViewById(R.id.version_name_tv);
        skinTv = (TextView) findViewById(R.id.skin_tv);
        // Prefixes the app's version name with V, so a version name of 2.1 is shown as V2.1.
        versionNameTv.setText("V"+ AppUtils.getAppVersionName());

        // A label is replaced only when a name was saved earlier; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getString(SharedPreferencesUtil.SID_NAME))) {
            resourceBundleTv.setText(SharedPreferencesUtil.getInstance(this).getString(SharedPreferencesUtil.SID_NAME));
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getString(SharedPreferencesUtil.AREA_NAME))) {
            areaTv.setText(SharedPreferencesUtil.getInstance(this).getString(SharedPreferencesUtil.AREA_NAME));
        }
        setTheme(R.style.ActionSheetStyleiOS7);

        // Every row uses the activity itself as its listener, and onClick tells the rows apart by
        // view id.
        findViewById(R.id.finish_iv).setOnClickListener(this);
        findViewById(R.id.pwd_layout).setOnClickListener(this);
        findViewById(R.id.resource_bundle_layout).setOnClickListener(this);
        findViewById(R.id.area_layout).setOnClickListener(this);
        findViewById(R.id.consult_layout).setOnClickListener(this);
        findViewById(R.id.book_layout).setOnClickListener(this);
        findViewById(R.id.magazine_layout).setOnClickListener(this);
        findViewById(R.id.video_layout).setOnClickListener(this);
        findViewById(R.id.skin_layout).setOnClickListener(this);
        findViewById(R.id.exit_application_layout).setOnClickListener(this);
        findViewById(R.id.cache_layout).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_iv:
                finish();
                break;
            case R.id.pwd_layout://密码修改
                startIntent(LargeModifyActivity.class);
                break;
            case R.id.resource_bundle_layout://选择馆
                // A request is sent only while the list is empty. If the server returns no items,
                // the list stays empty and the next tap asks again; otherwise later taps reuse the
                // list without a request.
                if (CollectionUtil.isEmpty(sourceList)) {
                    PortAPI.getsource(LargeSettingActivity.this, new DialogCallback<LzyResponse<List<ItemsBean>>>(this) {
                        @Override
                        public void onSuccess(LzyResponse<List<ItemsBean>> objectLzyResponse, Call call, Response response) {
                            sourceList.addAll(objectLzyResponse.data);
                            // The sheet is opened from the callback because the list is filled
                            // only when the response arrives.
                            showSourceSheet();
                        }
                    });
                } else {
                    showSourceSheet();
                }
                break;
            case R.id.area_layout://选择地区
                if (CollectionUtil.isEmpty(areaList)) {
                    PortAPI.getarea(LargeSettingActivity.this, new DialogCallback<LzyResponse<List<ItemsBean>>>(this) {
                        @Override
                        public void onSuccess(LzyResponse<List<ItemsBean>> objectLzyResponse, Call call, Response response) {
                            areaList.addAll(objectLzyResponse.data);
                            showAreaSheet();
                        }
                    });
                } else {
                    showAreaSheet();
                }
                break;
            case R.id.consult_layout://图书馆资讯
                Intent intent = new Intent(this, ChannelActivity.class);
                // All four channel entries open ChannelActivity and differ only in the
                // "extra:channel_type" value.
                intent.putExtra("extra:channel_type", TypeBean.TYPE_CONSULT);
                startActivity(intent);
                break;
            case R.id.book_layout://馆藏电子书
                intent = new Intent(this, ChannelActivity.class);
                intent.putExtra("extra:channel_type", TypeBean.TYPE_BOOK);
                startActivity(intent);
                break;
            case R.id.magazine_layout://期刊
                intent = new Intent(this, ChannelActivity.class);
                intent.putExtra("extra:channel_type", TypeBean.TYPE_PERIODICAL);
                startActivity(intent);
                break;
            case R.id.video_layout://动画视频
                intent = new Intent(this, ChannelActivity.class);
                intent.putExtra("extra:channel_type", TypeBean.TYPE_VIDEO);
                startActivity(intent);
                break;
            case R.id.skin_layout://换肤
                // Button indexes 0 to 4 follow the order of the titles given below, and the switch
                // in onOtherButtonClick relies on that order.
                ActionSheet.createBuilder(getApplicationContext(), getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("系统默认", "红情绿意", "火热一夏", "五谷丰登", "凛冬将至")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Index 0 restores the default theme, and indexes 1 to 4 each load
                                // one of the named skin files.
                                switch (index) {
                                    case 0:
                                        SkinCompatManager.getInstance().restoreDefaultTheme();
                                        break;
                                    case 1:
                                        SkinCompatManager.getInstance().loadSkin("large_skin_spring.skin", null);
                                        break;
                                    case 2:
                                        SkinCompatManager.getInstance().loadSkin("large_skin_summer.skin", null);
                                        break;
                                    case 3:
                                        SkinCompatManager.getInstance().loadSkin("large_skin_autumn.skin", null);
                                        break;
                                    case 4:
                                        SkinCompatManager.getInstance().loadSkin("large_skin_winter.skin", null);
                                        break;
                                    default:
                                        break;
                                }
                                // Posts an empty String event after every choice, the default
                                // included, for any subscriber to String events.
                                EventBus.getDefault().post("");
                            }
                        })
                        .show();
                break;
            case R.id.cache_layout://清除缓存

                // Clears the in-memory image cache first, then the disk cache, and shows the toast
                // without checking either result.
                GlideCatchUtil.getInstance().clearCacheMemory();
                GlideCatchUtil.getInstance().clearCacheDiskSelf();
                toastShow("清除成功");
                break;
            case R.id.exit_application_layout://退出应用
                // Location updates are stopped before exitApplication is asked to close the app.
                App.getInstance().stopLocationClient();
                App.getInstance().exitApplication();
                break;
        }
    }

    /**
     * 选择资源库
     */
    private void showSourceSheet() {
        // Inserts the 默认 placeholder with id 0 only when it is not already first, so reopening the
        // sheet does not add it twice. Example: a response of A (id 5) and B (id 7) becomes 默认
        // (0), A, B; tapping button 2 then saves SID 7 and SID_NAME B.
        if (!sourceList.isEmpty() && !sourceList.get(0).name.equals("默认")) {
            ItemsBean itemsBean = new ItemsBean();
            itemsBean.name = "默认";
            itemsBean.id = 0;
            sourceList.add(0, itemsBean);
        }
        // Titles are built from the list in order, so the index of a tapped button is also the
        // index of its list entry.
        String[] titles = new String[sourceList.size()];
        for (int i = 0; i < sourceList.size(); i++) {
            titles[i] = sourceList.get(i).name;
        }
        ActionSheet.createBuilder(getApplicationContext(), getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(titles)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Shows, stores and broadcasts the chosen entry; choosing 默认 stores SID 0.
                        resourceBundleTv.setText(sourceList.get(index).name);
                        SharedPreferencesUtil.getInstance(App.getInstance()).putInt(SharedPreferencesUtil.SID, sourceList.get(index).id);
                        SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.SID_NAME, sourceList.get(index).name);
                        LargeChannelEven channelEven = new LargeChannelEven();
                        // The event is posted only after both the id and the name have been saved.
                        channelEven.type = TypeBean.ALL;
                        EventBus.getDefault().post(channelEven);
                    }
                }).show();
    }
    /**
     * 选择地区
     */
    private void showAreaSheet() {
        // Follows the same placeholder rule as the source sheet, with 省图 and id 0 as the inserted
        // entry.
        if (!areaList.isEmpty() && !areaList.get(0).name.equals("省图")) {
            ItemsBean itemsBean = new ItemsBean();
            itemsBean.name = "省图";
            itemsBean.id = 0;
            areaList.add(0, itemsBean);
        }
        String[] titles = new String[areaList.size()];
        for (int i = 0; i < areaList.size(); i++) {
            titles[i] = areaList.get(i).name;
        }
        ActionSheet.createBuilder(getApplicationContext(), getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(titles)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Choosing 省图 stores AREA_ID 0. The event posted below is the same one the
                        // source sheet sends, so both choices trigger the same reload.
                        areaTv.setText(areaList.get(index).name);
                        SharedPreferencesUtil.getInstance(App.getInstance()).putInt(SharedPreferencesUtil.AREA_ID, areaList.get(index).id);
                        SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.AREA_NAME, areaList.get(index).name);
                        LargeChannelEven channelEven = new LargeChannelEven();
                        channelEven.type = TypeBean.ALL;
                        EventBus.getDefault().post(channelEven);
                    }
                }).show();
    }
}
