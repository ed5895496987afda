/*
 * Application singleton that records each live Activity through lifecycle callbacks, sets OkGo's
 * connect, read and write timeouts to 15 seconds and starts the skin library in onCreate.
 * getInstance() returns the object stored in onCreate, so it is null until the framework has
 * created the Application. The activity list is filled on create and emptied on destroy, and
 * exitApplication() finishes whatever remains before it kills its own process. The tablet checks
 * read the current screen configuration on every call.
 */
package com.android.culture;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lzy.okgo.OkGo;

import skin.support.SkinCompatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存单例，跟踪打开的界面，初始化网络请求
 */
public class App extends Application {

    private static App instance;

    /**
     * 平板设备验证通过后置为 true
     */
    public boolean isStart;

    /**
     * Added to in onActivityCreated and removed from in onActivityDestroyed, so it holds only
     * activities not yet destroyed.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        //网络请求
        OkGo.init(this);
        // All three timeouts are in milliseconds, so 15000 is 15 seconds.
        OkGo.getInstance()
                .setConnectTimeout(15000)
                .setReadTimeOut(15000)
                .setWriteTimeOut(15000);
        //换肤
        SkinCompatManager.init(this);
    }

    /**
     * 大屏设备：屏幕尺寸为 large 或以上
     */
    public boolean isTabletDevice() {
        return isTabletDevice(this);
    }

    public boolean isTabletDevice(Context context) {
        // The size bits of screenLayout are masked out and compared by their order, so LARGE and
        // XLARGE pass while SMALL and NORMAL fail.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 横屏的大屏设备（展示机）
     */
    public boolean isLandLarge() {
        return isTabletDevice() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 没有接入定位服务，无需停止
     */
    public void stopLocationClient() {
    }

    /**
     * 关闭所有界面并结束进程
     */
    public void exitApplication() {
        // finish() can lead to onActivityDestroyed removing entries, so the loop walks a copy
        // rather than the list itself.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        // The process is killed right after the finishes are requested, so the activities may
        // never reach onDestroy.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
