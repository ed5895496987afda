/*
 * Shows one book's details in a full-screen window: cover, title, author, publisher, abstract, a
 * grid of recommended books and a QR code built from the book's share link. getData fills these
 * from the server and runs again for any recommendation that is tapped. It also looks up a local
 * copy of the book's file in SharedPreferences, keyed by its URL. The read button opens that copy,
 * or downloads it first through the shared DownloadManager, whose MyDownloadListener saves the
 * path and then opens the file. EPUB files go to EpubActivity. Other files go to an external PDF
 * viewer, and once that viewer starts, showSplash puts overlay windows over it: a splash for 2000
 * ms, then a top and a bottom bar. The fields pdfPath, downLoading, infoBean and the overlay views
 * link these callbacks together, and onDestroy takes down whatever overlays are still present.
 */
package com.android.culture.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.culture.R;
import com.android.culture.adapter.BookAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.InfoBean;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.WindowsEven;
import com.android.culture.utils.SharedPreferencesUtil;
import com.android.culture.utils.Util;
import com.android.culture.widget.CustomGridView;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.PhoneUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import skin.support.app.SkinCompatActivity;

public class LargeBookActivity extends SkinCompatActivity implements View.OnClickListener {

    /**
     * Views bound in onCreate; the download listener and the getData callback update them.
     */
    ImageView pictureIv;
    ImageView qrCodeIv;
    TextView nameTv;
    TextView authorTv;
    TextView pressTv;
    ProgressBar pb;
    TextView descTv;
    CustomGridView recommendGv;
    TextView downStutasTv;

    private LargeBookActivity mContext;

    private TextView readTv;
    private DownloadManager downloadManager;
    private BookAdapter recommendAdapter;
    private InfoBean infoBean;
    /**
     * Recommended items plus id -1 placeholders. onSuccess appends to it, so it is cleared before
     * each refetch.
     */
    private List<ItemsBean> recList = new ArrayList<>();

    /**
     * Taken from the intent (default 0) and replaced when a recommendation is tapped. It is used
     * both for the fetch and for the statistics call.
     */
    private int bookId;
    /**
     * Defaults to TypeBean.TYPE_BOOK and is sent to addstatistics as bookType + 1.
     */
    private int bookType;
    /**
     * Local path of the downloaded file. When it is empty or null, a read tap starts a download
     * instead of opening a file.
     */
    private String pdfPath;
    /**
     * Set by the first progress callback and cleared on finish or error. While it is true, read
     * taps and grid taps are ignored.
     */
    private boolean downLoading = false;
    /**
     * Stays null until showSplash runs, which is why onDestroy checks it before removing the bars.
     */
    private WindowManager wManager;
    private WindowManager.LayoutParams mParams;
    /**
     * Reset to 0 on each read tap. onFinish uses it to decide whether the finished path goes to
     * pdfPath or to pdfFullPath.
     */
    private int downType;
    private String pdfFullPath;
    /**
     * True after the bars' cancel button has removed them. It stops showSplash and onDestroy from
     * removing the same views a second time.
     */
    private boolean isRemoveView = false;
    /** Holds the delayed swap from the splash to the bars, so that onDestroy can cancel it. */
    private final Handler splashHandler = new Handler();
    /** TYPE_PHONE is refused for ordinary apps from API 26, where overlays take this type. */
    private static final int OVERLAY_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    /**
     * Overlay views held by the window manager: the splash and the two bars. A null value means
     * that overlay is not present.
     */
    private View bookSplash;
    private View mBottom;
    private View mTop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_book_details);

        // This activity's window fills the screen, so the outer full_layout covers the whole
        // screen and a tap outside the content closes it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pictureIv = (ImageView) findViewById(R.id.picture_iv);
        qrCodeIv = (ImageView) findViewById(R.id.qr_code_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        authorTv = (TextView) findViewById(R.id.author_tv);
        pressTv = (TextView) findViewById(R.id.press_tv);
        pb = (ProgressBar) findViewById(R.id.pb);
        descTv = (TextView) findViewById(R.id.desc_tv);
        recommendGv = (CustomGridView) findViewById(R.id.recommend_gv);
        downStutasTv = (TextView) findViewById(R.id.down_stutas_tv);

        mContext = this;

        // An intent without this extra gives book id 0.
        bookId = getIntent().getIntExtra("extra:book_id", 0);
        bookType = getIntent().getIntExtra("extra:book_type", TypeBean.TYPE_BOOK);

        recommendAdapter = new BookAdapter(this);
        recommendGv.setAdapter(recommendAdapter);
        recommendGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a download runs, so the listener never writes a path for
                // a book other than the one on screen.
                if (downLoading) {
                    return;
                }

                ItemsBean item = (ItemsBean) parent.getItemAtPosition(position);
                // placeholder items used to fill the grid row have id -1
                if (item.id == -1) {
                    return;
                }
                // pdfPath is cleared so that a read tap downloads the new book, unless getData
                // finds a cached path for it.
                bookId = item.id;
                pdfPath = "";
                recList.clear();
                getData();
            }
        });

        // Downloads go to a fixed folder on external storage. onFinish records each file's full
        // target path.
        downloadManager = DownloadService.getDownloadManager();
        downloadManager.setTargetFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aaa/");

        getData();

        // Tapping the outer layout closes the screen.
        findViewById(R.id.full_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The empty listener makes the content area clickable. It therefore takes taps inside the
        // content itself, so they never reach full_layout and never close the screen.
        findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        readTv = (TextView) findViewById(R.id.read_tv);
        findViewById(R.id.finish_iv).setOnClickListener(this);
        readTv.setOnClickListener(this);
    }

    /**
     * Fetches the book for bookId and fills the screen in onSuccess. Because onSuccess only
     * appends to recList and sets pdfPath when a cached path exists, callers reset both before
     * calling it again.
     */
    private void getData() {
        PortAPI.getbook("getbook", bookId, new DialogCallback<LzyResponse<InfoBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<InfoBean> responses, Call call, Response response) {
                // Kept for the read button, which does nothing while infoBean is still null, and
                // for the overlay title.
                infoBean = responses.data;
                Glide.with(mContext).load(responses.data.imgurl).into(pictureIv);
                nameTv.setText(responses.data.title);
                authorTv.setText("作者：" + responses.data.author);
                pressTv.setText("出版社：" + responses.data.publish);
                // The text is set explicitly even when there is no abstract, so a previous book's
                // text is not left on screen.
                if (!TextUtils.isEmpty(responses.data.abstracts)) {
                    descTv.setText(responses.data.abstracts);
                } else {
                    descTv.setText("");
                }

                if (!CollectionUtil.isEmpty(responses.data.rec)) {
                    recList.addAll(responses.data.rec);

                    // pad the list with empty items so the grid rows are full
                    int placeholderCount;
                    // Pads the list to whole rows of three. With 5 items, remainder = 2 and one
                    // placeholder is added. With 4 items, two are added. When the size is already
                    // a multiple of 3, placeholderCount is 3 - size, which is never positive here
                    // because the list is non-empty, so nothing is added.
                    int remainder = recList.size() % 3;
                    if (remainder > 0) {
                        placeholderCount = 3 - remainder;
                    } else {
                        placeholderCount = 3 - recList.size();
                    }
                    if (placeholderCount > 0) {
                        for (int i = 0; i < placeholderCount; i++) {
                            ItemsBean item = new ItemsBean();
                            item.id = -1;
                            recList.add(item);
                        }
                    }
                    recommendAdapter.setDataSource(recList);
                }

                // The download URL is the trial URL when it is present, otherwise the full URL.
                // The stored value for it is the path that onFinish saved after a download. If
                // both URLs are empty, the status and bar are left unchanged.
                if (!TextUtils.isEmpty(responses.data.tryurl)) {
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext).getString(responses.data.tryurl))) {
                        String localPath = SharedPreferencesUtil.getInstance(mContext).getString(responses.data.tryurl);
                        if (!TextUtils.isEmpty(localPath)) {
                            pdfPath = localPath;
                        }
                        downStutasTv.setText("试读已缓存");
                        setProgressDrawable(pb, R.drawable.progressbar_intact_color);
                        pb.setProgress(100);
                    } else {
                        downStutasTv.setText("未缓存");
                        setProgressDrawable(pb, R.drawable.progressbar_color);
                        pb.setProgress(0);
                    }
                } else if (!TextUtils.isEmpty(responses.data.url)) {
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext).getString(responses.data.url))) {
                        String localPath = SharedPreferencesUtil.getInstance(mContext).getString(responses.data.url);
                        if (!TextUtils.isEmpty(localPath)) {
                            pdfPath = localPath;
                        }
                        downStutasTv.setText("试读已缓存");
                        setProgressDrawable(pb, R.drawable.progressbar_intact_color);
                        pb.setProgress(100);
                    } else {
                        downStutasTv.setText("未缓存");
                        setProgressDrawable(pb, R.drawable.progressbar_color);
                        pb.setProgress(0);
                    }
                }

                // The QR payload is the share jump URL with the device IMEI appended as a deviceid
                // parameter. It is drawn at 160 units scaled by AutoUtils to the screen height.
                Bitmap qrCodeBitmap = CodeUtils.createImage(infoBean.share_info.jumpurl + "&deviceid=" + PhoneUtils.getIMEI(), AutoUtils.getPercentHeightSize(160), AutoUtils.getPercentHeightSize(160), null);
                qrCodeIv.setImageBitmap(qrCodeBitmap);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts a WindowsEven on the default EventBus each time the screen resumes.
        EventBus.getDefault().post(new WindowsEven());
    }

    @Override
    public void onClick(View v) {
        // Handles the close icon and the read button.
        switch (v.getId()) {
            case R.id.finish_iv:
                finish();
                break;
            case R.id.read_tv:
                if (downLoading || infoBean == null) {
                    return;
                }
                downType = 0;
                // With no local file, the book is downloaded. infoBean.tryurl is overwritten with
                // the full URL when there is no trial URL, so the task key and the saved
                // preference key are the same URL. If both URLs are empty, nothing happens.
                if (TextUtils.isEmpty(pdfPath)) {
                    if (TextUtils.isEmpty(infoBean.tryurl)) {
                        if (TextUtils.isEmpty(infoBean.url)) {
                            return;
                        } else {
                            infoBean.tryurl = infoBean.url;
                        }
                    }
                    // If a task for this URL already exists, it gets the new listener, so its
                    // progress reaches this screen. addTask is then called with that same URL as
                    // the key.
                    DownloadInfo downloadInfo = downloadManager.getDownloadInfo(infoBean.tryurl);
                    MyDownloadListener myDownloadListener = new MyDownloadListener();
                    if (downloadInfo != null) {
                        downloadInfo.setListener(myDownloadListener);
                    }

                    GetRequest request = OkGo.get(infoBean.tryurl);
                    downloadManager.addTask(infoBean.tryurl, request, myDownloadListener);
                } else {
                    Intent intent;
                    // Compares the text after the last dot. For example, "/aaa/book.epub" gives
                    // "epub". With no dot, lastIndexOf returns -1 and the whole path is compared.
                    if (pdfPath.substring(pdfPath.lastIndexOf(".") + 1).equals("epub")) {
                        intent = new Intent(mContext, EpubActivity.class);
                        intent.putExtra("extra:book_pdf", pdfPath);
                        intent.putExtra("extra:book_item", infoBean);
                        startActivity(intent);
                    } else {
                        // Both a null intent and a failed start show the same toast. The overlays
                        // are shown only when the viewer has actually started.
                        intent = Util.getPdfFileIntent(pdfPath);
                        if (intent == null) {
                            Toast.makeText(mContext, "请检查是否已安装PDF阅读器！", Toast.LENGTH_LONG).show();
                        } else {
                            boolean viewerStarted = true;
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(mContext, "请检查是否已安装PDF阅读器！", Toast.LENGTH_LONG).show();
                                viewerStarted = false;
                            }
                            if (viewerStarted) {
                                showSplash();
                            }
                        }
                    }

                    // Records a view for books not yet scanned. The response is ignored.
                    if (!infoBean.hasscan) {
                        PortAPI.addstatistics("addstatistics", bookId, 0, bookType + 1, new
                                DialogCallback<LzyResponse<Object>>(mContext, false) {
                                    @Override
                                    public void onSuccess(LzyResponse<Object> objectLzyResponse,
                                                          Call call, Response response) {
                                    }
                                });
                    }
                }

                // Shown after any read tap that passes the guards, in both the open branch and the
                // download branch.
                findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Adds a full-screen, non-focusable splash over the viewer. After 2000 ms it swaps the splash
     * for a top bar showing the title and a bottom bar, each 60 units high scaled by AutoUtils.
     */
    private void showSplash() {
        // Without the overlay permission (API 23 and up) the viewer opens without the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        // The application context is used, so the overlay windows do not belong to this activity's
        // window.
        wManager = (WindowManager) getApplicationContext().getSystemService
                (Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, //View占满屏幕的宽
                WindowManager.LayoutParams.MATCH_PARENT, //View占满屏幕的高
                0, 0,
                PixelFormat.TRANSPARENT);
        // Overlay windows sit above other applications and need the overlay permission.
        // FLAG_NOT_FOCUSABLE lets key input go on to the viewer underneath.
        mParams.type = OVERLAY_TYPE;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Inflated with no parent because the window manager adds it as a root view.
        bookSplash = LayoutInflater.from(mContext).inflate(R.layout.activity_splash_book, null);
        wManager.addView(bookSplash, mParams);
        // Posted on splashHandler so that onDestroy can drop the swap if the screen goes away
        // first.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wManager.removeView(bookSplash);
                bookSplash = null;
                // Bars left from an earlier opening are taken down before the new ones go up.
                if (!isRemoveView && mTop != null) {
                    wManager.removeView(mTop);
                    wManager.removeView(mBottom);
                }
                // The new bars are not yet removed, so the flag is reset for this pair.
                isRemoveView = false;

                WindowManager.LayoutParams topParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, //View占满屏幕的宽
                        AutoUtils.getPercentHeightSize(60),
                        0, 0,
                        PixelFormat.TRANSPARENT);
                topParams.type = OVERLAY_TYPE;
                topParams.format = PixelFormat.RGBA_8888;
                topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                topParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager
                        .LayoutParams.FLAG_TRANSLUCENT_STATUS;

                mTop = LayoutInflater.from(mContext).inflate(R.layout.top, null);
                TextView textView = (TextView) mTop.findViewById(R.id.mMTitle);
                textView.setText(infoBean.title);

                WindowManager.LayoutParams bottomParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, //View占满屏幕的宽
                        AutoUtils.getPercentHeightSize(60),
                        0, 0,
                        PixelFormat.TRANSPARENT);
                bottomParams.type = OVERLAY_TYPE;
                bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                bottomParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager
                        .LayoutParams.FLAG_TRANSLUCENT_STATUS;
                mBottom = LayoutInflater.from(mContext).inflate(R.layout.bottom, null);

                // Scales the inflated bars to the screen before they are added.
                AutoUtils.auto(mTop);
                AutoUtils.auto(mBottom);

                // The cancel button removes both bars and marks them as removed. It then starts
                // this activity again from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK, and asks the system to kill the background processes of
                // one named package.
                mTop.findViewById(R.id.cancel_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isRemoveView = true;

                        wManager.removeView(mTop);
                        wManager.removeView(mBottom);

                        Intent dialogIntent = new Intent(getBaseContext(), LargeBookActivity
                                .class);
                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(dialogIntent);

                        ActivityManager activityMgr = (ActivityManager) LargeBookActivity.this
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        activityMgr.killBackgroundProcesses("com.adobe.reader");
                    }
                });
                // The top bar is added first and the bottom bar second. Removal elsewhere follows
                // the same order.
                wManager.addView(mTop, topParams);
                wManager.addView(mBottom, bottomParams);
            }
        }, 2000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every task from the shared download manager when the screen is destroyed.
        downloadManager.removeAllTask();
        // The bars are not added once the screen is gone, and a splash still up is taken down.
        splashHandler.removeCallbacksAndMessages(null);
        if (bookSplash != null) {
            wManager.removeView(bookSplash);
        }

        // Skips the removal when no overlay was ever shown, when the bars were never created, or
        // when the cancel button has already removed them.
        if (wManager == null || isRemoveView || null == mBottom || null == mTop) {
            return;
        }
        wManager.removeView(mTop);
        wManager.removeView(mBottom);
    }

    @SuppressLint("NewApi")
    public static void setProgressDrawable(@NonNull ProgressBar bar, @DrawableRes int resId) {
        final Drawable progressDrawable = bar.getResources().getDrawable(resId);
        // Before Lollipop, the private ProgressBar.tileify is called through getMethod. If that
        // fails, the bar gets a null drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // ProgressBar.tileify is private before Lollipop, so call it by reflection
            Drawable d = LargeBookActivity.getMethod("tileify", bar,
                    new Object[]{progressDrawable, false});
            bar.setProgressDrawable(d);
        } else {
            bar.setProgressDrawableTiled(progressDrawable);
        }
    }

    /**
     * Looks up a declared ProgressBar method by name with a fixed (Drawable, boolean) signature
     * and invokes it on bar. On any exception it prints the stack trace and returns null.
     */
    private static Drawable getMethod(String name, Object bar, Object[] args) {
        try {
            Class[] parameterTypes = {Drawable.class, boolean.class};
            Method method = ProgressBar.class.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return (Drawable) method.invoke(bar, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receives callbacks for the task added by the read button. It updates the bar and status
     * text, saves the finished path and opens the file.
     */
    private class MyDownloadListener extends DownloadListener {
        /**
         * 下载进度回调
         */
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            downLoading = true;
            // Max and progress are the byte counts cast to int, so the bar shows the downloaded
            // share of the total.
            pb.setMax((int) downloadInfo.getTotalLength());
            pb.setProgress((int) downloadInfo.getDownloadLength());
            downStutasTv.setText("下载中...");
        }

        /**
         * 下载完成回调
         */
        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            downLoading = false;
            // Saves URL to local path, so later getData calls find this file and set pdfPath
            // without downloading again.
            SharedPreferencesUtil.getInstance(mContext).putString(downloadInfo.getUrl(), downloadInfo.getTargetPath());
            setProgressDrawable(pb, R.drawable.progressbar_intact_color);
            downStutasTv.setText("试读已缓存");

            if (downType > 0) {
                pdfFullPath = downloadInfo.getTargetPath();
            } else {
                pdfPath = downloadInfo.getTargetPath();
            }
            Intent intent;
            // The extension is read from pdfPath, but the file opened is the task's target path.
            // With downType 0 these two are the same value.
            if (pdfPath.substring(pdfPath.lastIndexOf(".") + 1).equals("epub")) {
                intent = new Intent(mContext, EpubActivity.class);
                intent.putExtra("extra:book_pdf", downloadInfo.getTargetPath());
                intent.putExtra("extra:book_item", infoBean);
                startActivity(intent);
            } else {
                intent = Util.getPdfFileIntent(downloadInfo.getTargetPath());
                if (intent == null) {
                    Toast.makeText(mContext, "请检查是否已安装PDF阅读器！", Toast.LENGTH_LONG).show();
                } else {
                    boolean viewerStarted = true;
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "请检查是否已安装PDF阅读器！", Toast.LENGTH_LONG).show();
                        viewerStarted = false;
                    }

                    if (viewerStarted) {
                        showSplash();
                    }
                }
            }

            // Records a view for books not yet scanned, as the open branch in onClick does.
            if (!infoBean.hasscan) {
                PortAPI.addstatistics("addstatistics", bookId, 0, bookType + 1, new
                        DialogCallback<LzyResponse<Object>>(mContext, false) {
                            @Override
                            public void onSuccess(LzyResponse<Object> objectLzyResponse,
                                                  Call call, Response response) {
                            }
                        });
            }
        }

        /**
         * 下载错误回调
         */
        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // Clears the flag, so read taps work again and can retry. The bar keeps its last
            // progress.
            downLoading = false;
            downStutasTv.setText("未缓存");
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
        }
    }
}
