/*
 * Builds an account page from locally stored preferences and server lists: the header (nickname,
 * avatar, login buttons), the chosen source and area labels, and the version label.
 * onCreateViewLazy reads the stored token, user info and names, wires one click listener to every
 * tappable view, and registers on the default EventBus. onClick dispatches by view id to logout,
 * navigation, source/area pickers, skin switching or a version check. The source and area pickers
 * share a pattern: fetch a list, prepend a fixed entry, show it as an ActionSheet, then persist
 * the pick and post a LargeChannelEven. updateInfo refreshes the header both as a bus subscriber
 * and as a direct call after logout.
 */
package com.android.culture.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.MallIntegralActivity;
import com.android.culture.activity.MyFavoriteActivity;
import com.android.culture.activity.PersonActivity;
import com.android.culture.activity.RegisterActivity;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.bean.Version;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.LargeChannelEven;
import com.android.culture.evenbus.UpdateInfoEven;
import com.android.culture.utils.SharedPreferencesUtil;
import com.android.culture.utils.StatusBarUtil;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.pgyersdk.update.UpdateManagerListener;
import com.shizhefei.fragment.LazyFragment;
import com.wangmq.library.utils.AppUtils;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;

public class MyFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Bound in onCreateViewLazy and rewritten by updateInfo and the picker listeners, so they must
     * not be touched before the view is created.
     */
    CircleImageView userIv;
    TextView nameTv;
    TextView resourcebundleTv;
    TextView areaTv;
    private TextView versionNameTv;
    /**
     * The picker sheet currently open, if any. Opening the other picker dismisses it, and a
     * listener nulls its own field after a choice.
     */
    private ActionSheet sourceSheet;
    private ActionSheet areaSheet;

    /**
     * Each list holds the latest server result with a fixed entry at index 0. It is cleared before
     * each request, so a sheet button's index maps directly to a list position.
     */
    private List<ItemsBean> sourceList = new ArrayList<>();
    private List<ItemsBean> areaList = new ArrayList<>();

    /**
     * Runs when the lazy fragment first builds its view. setContentView must come first, because
     * every findViewById below looks in that layout.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_main_my);

        userIv = (CircleImageView) findViewById(R.id.user_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        resourcebundleTv = (TextView) findViewById(R.id.resourcebundle_tv);
        areaTv = (TextView) findViewById(R.id.area_tv);
        versionNameTv = (TextView) findViewById(R.id.version_name_tv);
        // The version name is shown with a "V" prefix, e.g. a version name of 1.2.0 shows as
        // "V1.2.0".
        versionNameTv.setText("V" + AppUtils.getAppVersionName());
        // Restores the last picked source name. When nothing is stored, the layout's own text
        // stays.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.SID_NAME))) {
            resourcebundleTv.setText(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.SID_NAME));
        }

        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.AREA_NAME))) {
            areaTv.setText(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.AREA_NAME));
        }
        // Registration here is paired with unregister in onDestroyViewLazy, so updateInfo only
        // receives events while this view exists.
        EventBus.getDefault().register(this);
        // A non-empty stored token is what this class treats as logged in: it hides the login
        // layout and shows the stored nickname.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.TOKEN))) {
            nameTv.setVisibility(View.VISIBLE);
            findViewById(R.id.login_layout).setVisibility(View.GONE);
            nameTv.setText(SharedPreferencesUtil.getInstance(getActivity()).getUser(SharedPreferencesUtil.USER_INFO).nickname);
        }
        // The avatar URL stays empty when no user info is stored. Glide shows the launcher icon
        // while loading and if the load fails.
        String thumail = "";
        if (SharedPreferencesUtil.getInstance(getActivity()).getUser(SharedPreferencesUtil.USER_INFO) != null) {
            thumail = SharedPreferencesUtil.getInstance(getActivity()).getUser(SharedPreferencesUtil.USER_INFO).thumail;
        }
        Glide.with(getActivity()).load(thumail)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(userIv);
        // Sets the host activity's theme to the ActionSheetStyleiOS7 style that the action sheets
        // opened from this fragment are shown with.
        getActivity().setTheme(R.style.ActionSheetStyleiOS7);
        // Every tappable view shares this fragment as its listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.user_iv).setOnClickListener(this);
        findViewById(R.id.person_tv).setOnClickListener(this);
        findViewById(R.id.collect_tv).setOnClickListener(this);
        findViewById(R.id.user_store_tv).setOnClickListener(this);
        findViewById(R.id.resourcebundle_layout).setOnClickListener(this);
        findViewById(R.id.area_layout).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.skin_layout).setOnClickListener(this);
        findViewById(R.id.version_layout).setOnClickListener(this);
    }

    /**
     * Single dispatcher for all clicks registered in onCreateViewLazy. Views without a matching
     * case do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_iv:
                // The avatar only reacts when logged in, offering a sheet with a single logout
                // button besides cancel.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.TOKEN))) {
                    ActionSheet.createBuilder(getApplicationContext(),
                            getChildFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("退出登录")
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int
                                        index) {
                                    // The success and error branches do the same local cleanup, so
                                    // the user ends up logged out on this device whatever the
                                    // server answers.
                                    PortAPI.loginout("loginout", new DialogCallback<LzyResponse<String>>(MyFragment.this) {
                                        @Override
                                        public void onSuccess(LzyResponse<String> stringLzyResponse, Call
                                                call, Response response) {
                                            Intent intent = new Intent(getActivity(), LoginActivity
                                                    .class);
                                            startActivity(intent);
                                            // Blanking USER_INFO and TOKEN makes every token check
                                            // in this class read as logged out. updateInfo is then
                                            // called directly to redraw the header at once, and
                                            // the LargeChannelEven is posted on the default bus
                                            // with type TypeBean.ALL.
                                            SharedPreferencesUtil.getInstance(getActivity()).putString(SharedPreferencesUtil.USER_INFO, "");
                                            SharedPreferencesUtil.getInstance(getActivity()).putString(SharedPreferencesUtil.TOKEN, "");
                                            updateInfo(new UpdateInfoEven());
                                            LargeChannelEven largeChannelEven = new LargeChannelEven();
                                            largeChannelEven.type = TypeBean.ALL;
                                            EventBus.getDefault().post(largeChannelEven);
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            // Lets DialogCallback run its own error handling
                                            // before the local logout steps.
                                            super.onError(call, response, e);
                                            Intent intent = new Intent(getActivity(), LoginActivity
                                                    .class);
                                            startActivity(intent);
                                            SharedPreferencesUtil.getInstance(getActivity()).putString(SharedPreferencesUtil.USER_INFO, "");
                                            SharedPreferencesUtil.getInstance(getActivity()).putString(SharedPreferencesUtil.TOKEN, "");
                                            updateInfo(new UpdateInfoEven());
                                            LargeChannelEven largeChannelEven = new LargeChannelEven();
                                            largeChannelEven.type = TypeBean.ALL;
                                            EventBus.getDefault().post(largeChannelEven);
                                        }
                                    });
                                }
                            }).show();
                }
                break;
            case R.id.person_tv:
                // The person, favorites and mall entries are all gated the same way: with an empty
                // token the tap opens LoginActivity instead of the target screen.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.TOKEN))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PersonActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.collect_tv:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.TOKEN))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), MyFavoriteActivity.class));
                }

                break;
            case R.id.user_store_tv:
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.TOKEN))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), MallIntegralActivity.class));
                }

                break;
            case R.id.resourcebundle_layout:
                // Cleared before the request so the list holds only the fresh result. The callback
                // then appends the data and opens the sheet, so the sheet is only shown after a
                // successful response.
                sourceList.clear();
                PortAPI.getsource(this, new DialogCallback<LzyResponse<List<ItemsBean>>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<List<ItemsBean>> objectLzyResponse, Call call, Response response) {
                        sourceList.addAll(objectLzyResponse.data);
                        showSourceSheet();
                    }
                });
                break;
            case R.id.area_layout:
                // Same flow as the source picker, feeding areaList and showAreaSheet.
                areaList.clear();
                PortAPI.getarea(this, new DialogCallback<LzyResponse<List<ItemsBean>>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<List<ItemsBean>> objectLzyResponse, Call call, Response response) {
                        areaList.addAll(objectLzyResponse.data);
                        showAreaSheet();
                    }
                });
                break;
            case R.id.register_btn:
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn:
                intent = new Intent(getActivity(), LoginActivity.class);
                // Unlike the other login intents in this class, this one carries the extra
                // "extra:login_tag" with value 1.
                intent.putExtra("extra:login_tag", 1);
                startActivity(intent);
                break;
            case R.id.skin_layout:
                // Offers five skin choices besides cancel. The order of the titles fixes the index
                // handled below.
                ActionSheet.createBuilder(getApplicationContext(),
                        getChildFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("系统默认", "红情绿意", "火热一夏", "五谷丰登", "凛冬将至")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                                // Index 0 restores the built-in theme, and indexes 1 to 4 load the
                                // named skin files in title order. No other index can come from
                                // this sheet.
                                switch (index) {
                                    case 0:
                                        SkinCompatManager.getInstance().restoreDefaultTheme();
                                        break;
                                    case 1:
                                        SkinCompatManager.getInstance().loadSkin("skin_spring.skin", null);
                                        break;
                                    case 2:
                                        SkinCompatManager.getInstance().loadSkin("skin_summer.skin", null);
                                        break;
                                    case 3:
                                        SkinCompatManager.getInstance().loadSkin("skin_autumn.skin", null);
                                        break;
                                    case 4:
                                        SkinCompatManager.getInstance().loadSkin("skin_winter.skin", null);
                                        break;
                                }
                                // After a 1500 ms delay the status bar is recoloured to the
                                // transparent colour resource from the current resources.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The screen may have been left during the delay.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.transparent), 0);
                                    }
                                }, 1500);

                            }
                        }).show();
                break;
            case R.id.version_layout:
                // Fetches the server's latest version record and compares it with the installed
                // version code.
                PortAPI.version("version", new DialogCallback<LzyResponse<Version>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<Version> versionLzyResponse, Call call, Response response) {
                        int currentVersion = AppUtils.getAppVersionCode();
                        // Only a strictly higher server code prompts an update. E.g. server ver 12
                        // against installed code 11 shows the dialog, while 11 against 11 shows
                        // the already-latest toast.
                        if (versionLzyResponse.data.ver > currentVersion) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("更新提醒")
                                    .setMessage(versionLzyResponse.data.desc)
                                    .setNegativeButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The download starts only when the dialog button is
                                                    // pressed, using the URL from the same response.
                                                    UpdateManagerListener.startDownloadTask(getActivity(), versionLzyResponse.data.url);
                                                }
                                            }).show();
                        } else {
                            ToastUtils.showShortToast(getActivity(), "已是最新版本");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Called from the getsource callback once sourceList holds the fresh result. Dismissing an
     * open area sheet keeps only one picker visible.
     */
    private void showSourceSheet() {
        if (areaSheet != null) {
            areaSheet.dismiss();
        }
        // Prepends an entry named "默认" with id 0 unless the first item already has that name. On
        // an empty list nothing is added and the sheet shows only cancel. E.g. a result of [A id
        // 3, B id 5] becomes [默认 0, A 3, B 5], so button index 1 selects A with id 3.
        if (!CollectionUtil.isEmpty(sourceList) && !sourceList.get(0).name.equals("默认")) {
            ItemsBean itemsBean = new ItemsBean();
            itemsBean.name = "默认";
            itemsBean.id = 0;
            sourceList.add(0, itemsBean);
        }
        // The names array is built in list order, so a button index from the sheet is also a valid
        // sourceList index.
        String[] sourceNames = new String[sourceList.size()];
        for (int i = 0; i < sourceList.size(); i++) {
            sourceNames[i] = sourceList.get(i).name;
        }
        sourceSheet = ActionSheet.createBuilder(getApplicationContext(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(sourceNames)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Persists both the id (SID) and the display name (SID_NAME) through the
                        // application context. SID_NAME is what onCreateViewLazy restores on the
                        // next view creation. The posted LargeChannelEven uses type TypeBean.ALL,
                        // as after logout.
                        resourcebundleTv.setText(sourceList.get(index).name);
                        SharedPreferencesUtil.getInstance(App.getInstance()).putInt(SharedPreferencesUtil.SID, sourceList.get(index).id);
                        SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.SID_NAME, sourceList.get(index).name);
                        LargeChannelEven largeChannelEven = new LargeChannelEven();
                        largeChannelEven.type = TypeBean.ALL;
                        EventBus.getDefault().post(largeChannelEven);
                        // Clears the reference so a later showAreaSheet does not dismiss a sheet
                        // that is already finished.
                        sourceSheet = null;
                    }
                })
                .show();
    }

    /**
     * Mirror of showSourceSheet for areas, reached from the getarea callback. It closes an open
     * source sheet first.
     */
    private void showAreaSheet() {
        if (sourceSheet != null) {
            sourceSheet.dismiss();
        }
        // The fixed entry here is named "省图" with id 0, and the same first-item check keeps it
        // from being prepended twice. E.g. [X id 7] becomes [省图 0, X 7].
        if (!CollectionUtil.isEmpty(areaList) && !areaList.get(0).name.equals("省图")) {
            ItemsBean itemsBean = new ItemsBean();
            itemsBean.name = "省图";
            itemsBean.id = 0;
            areaList.add(0, itemsBean);
        }
        String[] areaNames = new String[areaList.size()];
        for (int i = 0; i < areaList.size(); i++) {
            areaNames[i] = areaList.get(i).name;
        }
        areaSheet = ActionSheet.createBuilder(getApplicationContext(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(areaNames)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Stores AREA_ID and AREA_NAME the same way the source picker stores SID
                        // and SID_NAME, then posts the same LargeChannelEven.
                        areaTv.setText(areaList.get(index).name);
                        SharedPreferencesUtil.getInstance(App.getInstance()).putInt(SharedPreferencesUtil.AREA_ID, areaList.get(index).id);
                        SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.AREA_NAME, areaList.get(index).name);
                        LargeChannelEven largeChannelEven = new LargeChannelEven();
                        largeChannelEven.type = TypeBean.ALL;
                        EventBus.getDefault().post(largeChannelEven);
                        areaSheet = null;
                    }
                })
                .show();
    }

    /**
     * Ends the bus registration made in onCreateViewLazy, so no event reaches the views after they
     * are gone.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it changes views. It is also called directly after
     * logout. It toggles the nickname against the login layout by the same token check as
     * onCreateViewLazy, then reloads the avatar from stored user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfo(UpdateInfoEven updateInfoEven) {
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(SharedPreferencesUtil.TOKEN))) {
            nameTv.setVisibility(View.GONE);
            findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
        } else {
            nameTv.setVisibility(View.VISIBLE);
            findViewById(R.id.login_layout).setVisibility(View.GONE);
            nameTv.setText(SharedPreferencesUtil.getInstance(getActivity()).getUser(SharedPreferencesUtil.USER_INFO).nickname);
        }
        String thumail = "";
        if (SharedPreferencesUtil.getInstance(getActivity()).getUser(SharedPreferencesUtil.USER_INFO) != null) {
            thumail = SharedPreferencesUtil.getInstance(getActivity()).getUser(SharedPreferencesUtil.USER_INFO).thumail;
        }
        Glide.with(getActivity()).load(thumail)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(userIv);
    }
}
