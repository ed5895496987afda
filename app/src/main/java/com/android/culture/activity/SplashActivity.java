/*
 * Shows the launch screen: it clears Glide's caches when their size reads in gigabytes, shows an
 * agreement dialog until the user accepts it, and then requests camera, phone-state and storage
 * permissions. Once all are granted, startApp fetches the splash image list for the next launch
 * and shows a random image from the list saved last time, or a device-specific background. A tap
 * on that image can open the linked news, book, periodical, video or culture item. After three
 * seconds startAnimation moves on: phones open MainActivity, while tablets first verify the device
 * and then go to the large-screen main or login screen. isJump records that a next screen was
 * opened, so onDestroy can tell a hand-off from the user leaving.
 */
package com.android.culture.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.glide.GlideCatchUtil;
import com.android.culture.utils.DensityUtil;
import com.android.culture.utils.SharedPreferencesUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.EmptyUtils;
import com.wangmq.library.utils.GsonUtil;
import com.wangmq.library.utils.PhoneUtils;
import com.wangmq.library.utils.RegUtils;
import com.wangmq.library.utils.SPUtils;
import com.wangmq.library.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity {
    private ImageView splashView;
    private AlphaAnimation start_anima;
    /**
     * Set just before finish() whenever a next screen is opened; onDestroy stops the location
     * client only while this is still false.
     */
    private boolean isJump;
    /** Holds the three-second wait, so that leaving the splash cancels it. */
    private final Handler handler = new Handler();
    /**
     * Set by a tap on a book or periodical splash image on tablets. Together with bookId and
     * bookType it is passed to LargeMainActivity when the verify call succeeds, so the tap only
     * counts if it comes before that response.
     */
    private boolean isBookJump;
    public int bookId;
    private int bookType;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both caches are wiped when the reported size string contains GB, so a cache of a
        // gigabyte or more is cleared before the splash loads new images.
        String cacheSize = GlideCatchUtil.getInstance().getCacheSize();
        if (!EmptyUtils.isEmpty(cacheSize)) {
            if (cacheSize.contains("GB")) {
                GlideCatchUtil.getInstance().clearCacheMemory();
                GlideCatchUtil.getInstance().clearCacheDiskSelf();
            }
        }
        setContentView(R.layout.activity_splash);
        splashView = (ImageView) findViewById(R.id.bg_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        // An empty xieyi value means the agreement has not been accepted yet, so the dialog is
        // shown and the permission request waits for its agree button.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("xieyi"))) {
            showDialog();
        } else {
            RxPermissions rxPermissions = new RxPermissions(this);
            // RxPermissions emits true only when all three permissions are granted. If any is
            // denied, startApp never runs and the splash stays on screen with no timer.
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                startApp();
                            }
                        }
                    });
        }
    }

    /**
     * Waits three seconds, then opens the next screen.
     */
    private void startAnimation() {
        // The wait starts in startApp after the splash image is set, which gives the user three
        // seconds to tap it. onDestroy removes this runnable if the activity goes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tablets must pass a server check with the IMEI and the stored large-screen
                // password before any main screen opens; phones go straight to MainActivity.
                if(  App.getInstance().isTabletDevice(  SplashActivity.this )){//大屏手机
                    String imeiOrImsi = PhoneUtils.getIMEI();
                    PortAPI.verify("verify",imeiOrImsi,SharedPreferencesUtil.getInstance(SplashActivity.this).getString(SharedPreferencesUtil.LARGE_PWD),false, new DialogCallback<LzyResponse<String>>( SplashActivity.this,false) {
                        @Override
                        public void onSuccess(LzyResponse<String> stringLzyResponse, Call call, Response response) {

                        }

                        @Override
                        public void onAfter(@Nullable LzyResponse<String> stringLzyResponse, @Nullable Exception e) {
                            // is_start is cleared first, so only the token branch below leaves it
                            // true.
                            SharedPreferencesUtil.getInstance(  SplashActivity.this ).putBoolean( "is_start",false);
                            // The branches are tried in order. Data "2" goes to login with the
                            // turn_off extra, any other non-empty data is taken as the token, then
                            // network errors are handled, then everything else.
                            if (stringLzyResponse!=null&&!TextUtils.isEmpty(stringLzyResponse.data)&&stringLzyResponse.data.equals("2")) {
                                Intent intent = new Intent(  SplashActivity.this, LargeLoginActivity.class);
                                intent.putExtra( "extra:turn_off",true);
                                startActivity( intent );
                                isJump = true;
                                finish();
                            } else if (stringLzyResponse!=null&&!TextUtils.isEmpty(stringLzyResponse.data)) {
                                SharedPreferencesUtil.getInstance(  SplashActivity.this ).putBoolean( "is_start",true);
                                SharedPreferencesUtil.getInstance(SplashActivity.this).putString(SharedPreferencesUtil.TOKEN,stringLzyResponse.data);
                                Intent intent = new Intent(  SplashActivity.this, LargeMainActivity.class);
                                // The book jump values come from an earlier tap on the splash
                                // image. Without a tap they keep their defaults of false and zero.
                                intent.putExtra( "extra:is_book_jump",isBookJump );
                                intent.putExtra( "extra:book_id",bookId );
                                intent.putExtra( "extra:book_type",bookType );
                                startActivity( intent );
                                isJump = true;
                                App.getInstance().isStart = true;
                                finish();
                            } else if (e != null && e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                                ToastUtils.showShortToast(  SplashActivity.this, "网络连接失败，请点击“启动设备”重新启动程序" );
                                Intent intent = new Intent(  SplashActivity.this, LargeLoginActivity.class );
                                intent.putExtra( "net", true );
                                startActivity( intent );
                                isJump = true;
                                finish();
                            }else{
                                // Any other end, such as empty data, goes to login as well.
                                if(e!=null&&!TextUtils.isEmpty( e.getMessage() )){
                                    ToastUtils.showShortToast(SplashActivity.this,e.getMessage());
                                }
                                Intent intent = new Intent(  SplashActivity.this, LargeLoginActivity.class );
                                startActivity( intent );
                                isJump = true;
                                finish();
                            }
                        }
                    });
                }else{
                    Intent intent = new Intent(  SplashActivity.this, MainActivity.class );
                    startActivity( intent );
                    isJump = true;
                    finish();
                }

            }
        }, 3000);
    }

    private void startApp(){
        // The fetched list is not shown now. It is stored for the next launch, while this launch
        // uses the list saved last time, which is read further below.
        PortAPI.getstart("getstart", new DialogCallback<LzyResponse<List<ItemsBean>>>(SplashActivity.this,false) {

            @Override
            public void onSuccess(LzyResponse<List<ItemsBean>> listLzyResponse, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<ItemsBean>> listLzyResponse, @Nullable Exception e) {
                // Network failures are ignored, so an offline launch keeps the previously saved
                // list. Other errors with a message are toasted, and only an error-free, non-empty
                // response replaces the stored list.
                if (e!=null&&e instanceof ConnectException||e instanceof UnknownHostException||e instanceof SocketTimeoutException) {

                }else if(e!=null&&!TextUtils.isEmpty( e.getMessage() )){
                    ToastUtils.showShortToast(SplashActivity.this,e.getMessage());
                }else{
                    if (listLzyResponse != null && !CollectionUtil.isEmpty(listLzyResponse.data)) {
                        for (ItemsBean bean : listLzyResponse.data) {
                            // Images are pre-downloaded at display size so the next launch can
                            // show them from the Glide cache, also when the splash is already gone.
                            Glide.with(getApplicationContext()).load(bean.imgsrc).downloadOnly(DensityUtil.getDisplayWidth(), DensityUtil.getDisplayHeight());
                        }
                        // A null or empty response leaves the saved list untouched, so the last
                        // good set of images stays in use.
                        SharedPreferencesUtil.getInstance(SplashActivity.this).putString(SharedPreferencesUtil.SPLASH_LIST, GsonUtil.toJson(listLzyResponse.data));
                    }
                }
            }
        });
        // The fallback background depends on the device kind and, on tablets, on landscape
        // orientation. It stays visible when no saved list exists.
        if(  App.getInstance().isTabletDevice(  SplashActivity.this )){//大屏手机
            if(  App.getInstance().isLandLarge()){
                splashView.setBackgroundResource(R.mipmap.bg_splash_land);
            }else{
                splashView.setBackgroundResource(R.mipmap.bg_splash);
            }
        }else{
            splashView.setBackgroundResource(R.mipmap.bg_phone);
        }
        // On a first launch nothing is stored yet, so the list is empty and only the fallback
        // background is shown before the timer starts.
        List<ItemsBean> itemsBeans = GsonUtil.parseList(SharedPreferencesUtil.getInstance(SplashActivity.this).getString(SharedPreferencesUtil.SPLASH_LIST), new TypeToken<List<ItemsBean>>() {}.getType());
        if (CollectionUtil.isEmpty(itemsBeans)) {
            startAnimation();
        } else {
            // Math.random() returns a value in [0, 1), so the cast picks an index from 0 to size
            // minus 1. With three images, 0.7 gives 2.1, which becomes index 2.
            final int index = (int) (Math.random() * itemsBeans.size());
            splashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemsBean itemsBean = itemsBeans.get(index);
                    // A url without a numeric "id" query value, or without "ctype" (or "type"
                    // for news), opens nothing.
                    if (!TextUtils.isEmpty(itemsBean.url)) {
                        String href = itemsBean.url;
                        String id = RegUtils.getQueryString("id", href);
                        String type = RegUtils.getQueryString("type", href);
                        String ctype = RegUtils.getQueryString("ctype", href);
                        // If the id value read from the url is empty or contains a non-digit, such
                        // as 12a, the tap does nothing.
                        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
                            return;
                        }
                        int infoId = Integer.valueOf(id);
                        // A null ctype or type is mapped to an empty string, because switching on
                        // a null String throws NullPointerException. An unknown value matches no
                        // case and opens nothing.
                        switch (ctype == null ? "" : ctype) {
                            case "1":
                                switch (type == null ? "" : type) {
                                    case "1":
                                        Intent intent = new Intent(SplashActivity.this, NewsDetailsActivity.class);
                                        intent.putExtra("extra:news_id", infoId);
                                        startActivity(intent);
                                        break;
                                    case "2":
                                        Intent moreIntent = new Intent(SplashActivity.this, NewsDetailsImageActivity.class);
                                        moreIntent.putExtra("extra:news_id", infoId);
                                        startActivity(moreIntent);
                                        break;
                                }
                                break;
                            case "2":
                                // On tablets a book tap opens nothing immediately. It is stored
                                // for the verify step in startAnimation, which hands it to
                                // LargeMainActivity.
                                if (App.getInstance().isTabletDevice()){
                                    isBookJump = true;
                                    bookId = infoId;
                                    bookType = TypeBean.TYPE_BOOK;
                                }else {
                                    Intent intent = new Intent(SplashActivity.this, BookDetailsActivity.class);
                                    intent.putExtra("extra:book_id", infoId);
                                    intent.putExtra("extra:book_type", TypeBean.TYPE_BOOK);
                                    startActivity(intent);
                                }
                                break;
                            case "3":
                                // Periodicals follow the same tablet rule as books, but with the
                                // periodical type.
                                if (App.getInstance().isTabletDevice()) {
                                    isBookJump = true;
                                    bookId = infoId;
                                    bookType = TypeBean.TYPE_PERIODICAL;
                                }else{
                                    Intent intent = new Intent(SplashActivity.this, BookDetailsActivity.class);
                                    intent.putExtra("extra:book_id", infoId);
                                    intent.putExtra("extra:book_type", TypeBean.TYPE_PERIODICAL);
                                    startActivity(intent);
                                }
                                break;
                            case "4":
                                Intent videoIntent = new Intent(SplashActivity.this, VideoActivity.class);
                                videoIntent.putExtra("extra:video_id", infoId);
                                startActivity(videoIntent);
                                break;
                            case "5":
                                Intent cultureIntent = new Intent(SplashActivity.this, CultureDetailsActivity.class);
                                cultureIntent.putExtra("extra:culture_id", infoId);
                                startActivity(cultureIntent);
                                break;
                        }
                    }
                }
            });
            // The same device-based background as above serves as Glide's placeholder while the
            // chosen image loads.
            int placeHolder;
            if(  App.getInstance().isTabletDevice(  SplashActivity.this )){//大屏手机
                if(  App.getInstance().isLandLarge()){
                    placeHolder  = R.mipmap.bg_splash_land;
                }else{
                    placeHolder = R.mipmap.bg_splash;
                }
            }else{
                placeHolder = R.mipmap.bg_phone;
            }
            splashView.setBackgroundResource(placeHolder);
            // DiskCacheStrategy.ALL lets an image prefetched by downloadOnly on an earlier launch
            // be served from disk. The result is set as the image drawable, which is drawn over
            // the background.
            Glide.with(this)
                    .load(itemsBeans.get(index).imgsrc)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(placeHolder)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            splashView.setImageDrawable(resource);
                        }
                    });
            // The timer starts right away rather than when the image is ready, so a slow load can
            // leave only the placeholder visible.
            startAnimation();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so the three-second runnable cannot start a
        // screen after the splash is gone.
        handler.removeCallbacksAndMessages(null);
        // The location client is stopped only when the user leaves without being sent on, for
        // example by declining the agreement.
        if (!isJump) {
            App.getInstance().stopLocationClient();
        }
    }

    private void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        // The dialog cannot be closed with back or an outside touch, so the user must press one of
        // the two buttons.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_yhys, null);
        dialog.setView(view);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        TextView btn_unagree = (TextView) view.findViewById(R.id.btn_unagree);
        TextView btn_agree = (TextView) view.findViewById(R.id.btn_agree);
        // These links open the two agreement screens on top of the splash while the dialog stays
        // open.
        view.findViewById(R.id.tv_yh).setOnClickListener(v ->{
            startActivity(new Intent(SplashActivity.this,YHXYActivity.class));
        });
        view.findViewById(R.id.tv_ys).setOnClickListener(v ->{
            startActivity(new Intent(SplashActivity.this,YSXYActivity.class));
        });
        btn_unagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the splash without storing the flag, so the dialog shows again
                // on the next launch.
                finish();
                dialog.dismiss();
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the permission request, so later launches skip the
                // dialog even if permissions are then denied.
                SPUtils.getInstance().put("xieyi", "xieyi");
                RxPermissions rxPermissions = new RxPermissions(SplashActivity.this);
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    startApp();
                                }
                            }
                        });
                dialog.dismiss();
            }
        });
    }
}
