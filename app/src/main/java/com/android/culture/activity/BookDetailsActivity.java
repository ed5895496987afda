/*
 * Shows one book's detail screen and lets the user read, download, favourite, share or scan it.
 * getData fetches the book by id, fills the views, and checks whether the trial or full copy is
 * already on the device by looking up its download URL in shared preferences. The read buttons
 * either open a stored file in an EPUB or PDF reader, chosen by file extension, or start a
 * download on the shared download manager. MyDownloadListener moves the progress bar, saves the
 * URL-to-file mapping when a download ends, and then calls onClick again for the same button so
 * the new file opens. Until the book is marked scanned, the full-copy button asks for login and
 * offers a QR scanner instead; onActivityResult handles the scan result. The fields infoBean,
 * pdfPath, pdfFullPath, downType and downLoading are the state these paths share.
 */
package com.android.culture.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.android.culture.constant.ActivityRequestCode;
import com.android.culture.evenbus.FilterEven;
import com.android.culture.utils.SharedPreferencesUtil;
import com.android.culture.widget.CustomGridView;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.RegUtils;
import com.wangmq.library.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

/**
 * A detail screen built on BaseActivity. BaseActivity supplies the layout through
 * getContentViewResId, calls initView, and routes the registered clicks to onClick.
 */
public class BookDetailsActivity extends BaseActivity {

    /**
     * The view fields are looked up once in initView and then updated by getData, the click
     * handlers and the download listener.
     */
    ImageView pictureIv;
    TextView nameTv;
    TextView authorTv;
    TextView pressTv;
    ProgressBar pb;
    TextView descTv;
    CustomGridView recommendGv;

    TextView fullTv;
    TextView beginReadingTv;
    TextView downStutasTv;
    ImageView favoriteIv;

    /**
     * Feeds the recommendation grid. Tapping an item reloads this same screen for that book
     * instead of opening a new one.
     */
    private BookAdapter recommendAdapter;
    /**
     * Holds the book from the latest successful getData reply and is null before the first one, so
     * each click handler checks it first. The favourite handlers flip its isstore flag locally
     * after the server confirms.
     */
    private InfoBean infoBean;
    /**
     * bookId comes from the intent, or is 0 if the extra is missing, and is replaced when a
     * recommendation is tapped. bookType comes from the intent and is sent to addstatistics as
     * bookType + 1.
     */
    private int bookId, bookType;
    /**
     * Local file paths for the trial copy (pdfPath) and the full copy (pdfFullPath). An empty or
     * null value means not stored, which makes the matching button download the file instead of
     * opening it.
     */
    private String pdfPath, pdfFullPath;
    /**
     * Set true by each progress callback and false by onFinish or onError. While it is true, the
     * read buttons and recommendation taps do nothing.
     */
    private boolean downLoading = false;
    /**
     * The process-wide manager from DownloadService. Tasks are added and looked up with the file's
     * URL as the key.
     */
    private DownloadManager downloadManager;
    /**
     * Set by the button that starts a download and read in onFinish. It decides which path field
     * receives the file and which button is clicked again.
     */
    private int downType; //0试读，1全本
    /**
     * Built the first time it is needed and then reused. Its buttons hide it rather than dismiss
     * it, so later taps show the same instance again.
     */
    private Dialog scanDialog;

    /**
     * The layout resource that the base class inflates for this screen.
     */
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_book_details;
    }

    /**
     * A title bar is requested only when isTabletDevice reports a tablet.
     */
    @Override
    protected boolean isNeedTitle() {
        return isTabletDevice(this);
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }

    /**
     * Order matters here: views are looked up before the adapter and listeners are attached, the
     * intent extras are read before getData uses bookId, and the download folder is set before any
     * download can start.
     */
    @Override
    protected void initView(View contentView) {
        pictureIv = (ImageView) findViewById(R.id.picture_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        authorTv = (TextView) findViewById(R.id.author_tv);
        pressTv = (TextView) findViewById(R.id.press_tv);
        pb = (ProgressBar) findViewById(R.id.pb);
        descTv = (TextView) findViewById(R.id.desc_tv);
        recommendGv = (CustomGridView) findViewById(R.id.recommend_gv);
        fullTv = (TextView) findViewById(R.id.full_tv);
        beginReadingTv = (TextView) findViewById(R.id.begin_reading_tv);
        downStutasTv = (TextView) findViewById(R.id.down_stutas_tv);
        favoriteIv = (ImageView) findViewById(R.id.favorite_iv);

        initLeftTv("", "图书详情", R.drawable.btn_back);
        // A missing extra leaves bookId at 0, and that id is still sent to the server by getData.
        bookId = getIntent().getIntExtra("extra:book_id", 0);
        bookType = getIntent().getIntExtra("extra:book_type", TypeBean.TYPE_BOOK);

        recommendAdapter = new BookAdapter(this);
        recommendGv.setAdapter(recommendAdapter);
        // Taps are ignored while a download runs. onFinish writes its file into pdfPath or
        // pdfFullPath and reopens the current book, so switching books mid-download would pair the
        // finished file with another book.
        recommendGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!downLoading) {
                    ItemsBean itemsBean = (ItemsBean) parent.getItemAtPosition(position);
                    // The new id replaces bookId before the reload, so getData and any later
                    // favourite or statistics call use the tapped book.
                    bookId = itemsBean.id;
                    // Both paths are cleared before the reload so the previous book's file is not
                    // opened for the new one. getData fills them again only if the new book's URLs
                    // have stored paths.
                    pdfFullPath = "";
                    pdfPath = "";
                    getData();
                }
            }
        });

        // The target folder is set on the shared manager. Every later download lands under the
        // external storage root, and onFinish saves the exact file path.
        downloadManager = DownloadService.getDownloadManager();
        downloadManager.setTargetFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aaa/");

        // The first load. The same method runs again after a recommendation tap and after a
        // successful scan.
        getData();

        // This activity is the listener for all six controls, and onClick tells them apart by view
        // id.
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.full_tv).setOnClickListener(this);
        findViewById(R.id.begin_reading_tv).setOnClickListener(this);
        findViewById(R.id.read_tv).setOnClickListener(this);
        findViewById(R.id.favorite_iv).setOnClickListener(this);
        findViewById(R.id.share_tv).setOnClickListener(this);
    }

    /**
     * Requests book bookId through PortAPI.getbook with a DialogCallback and does all screen
     * updates in onSuccess. Nothing here runs on failure, so the views keep their previous
     * content.
     */
    private void getData() {
        PortAPI.getbook("getbook", bookId, new DialogCallback<LzyResponse<InfoBean>>(this) {

            @Override
            public void onSuccess(LzyResponse<InfoBean> infoBeanLzyResponse, Call call, Response response) {
                infoBean = infoBeanLzyResponse.data;
                if (infoBean != null) {
                    // The icon shows a filled heart when the book is in favourites and an outline
                    // when it is not, each with a larger variant on tablets. The favourite click
                    // handlers reuse the same four drawables.
                    if (infoBean.isstore) {
                        if (isTabletDevice(mContext)) {
                            favoriteIv.setImageDrawable(mContext.getResources()
                                    .getDrawable(R.mipmap.lager_ic_favorite_p));
                        } else {
                            favoriteIv.setImageDrawable(mContext.getResources()
                                    .getDrawable(R.mipmap.ic_favorite_p));
                        }
                    } else {
                        if (isTabletDevice(mContext)) {
                            favoriteIv.setImageDrawable(mContext.getResources()
                                    .getDrawable(R.mipmap.large_ic_favorite_black_n));
                        } else {
                            favoriteIv.setImageDrawable(mContext.getResources()
                                    .getDrawable(R.mipmap.ic_favorite_black_n));
                        }
                    }
                }
                // A reply without the book leaves the screen as it was.
                if (infoBean == null) {
                    return;
                }

                // Cover, title, author and publisher are always replaced from the reply.
                Glide.with(mContext).load(infoBeanLzyResponse.data.imgurl).into(pictureIv);
                nameTv.setText(infoBeanLzyResponse.data.title);
                authorTv.setText("作者：" + infoBeanLzyResponse.data.author);
                pressTv.setText("出版社：" + infoBeanLzyResponse.data.publish);
                // An empty abstract or recommendation list is skipped, so the previous text or
                // grid items stay in place.
                if (!TextUtils.isEmpty(infoBeanLzyResponse.data.abstracts)) {
                    descTv.setText(infoBeanLzyResponse.data.abstracts);
                }
                if (!CollectionUtil.isEmpty(infoBeanLzyResponse.data.rec)) {
                    recommendAdapter.setDataSource(infoBeanLzyResponse.data.rec);
                }

                // The theme color of the active skin. It is used only for the full button's text
                // when the book is not yet scanned.
                int skinColor = SkinCompatResources.getInstance().getColor(R.color.skin_theme_color);
                // hasscan decides which copy the screen is built around. When it is true, the
                // trial button is hidden, the full button is drawn filled, and the cache check
                // uses url.
                if (infoBeanLzyResponse.data.hasscan) {
                    beginReadingTv.setVisibility(View.GONE);
                    fullTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    fullTv.setBackgroundResource(R.color.skin_theme_color);
                    if (!TextUtils.isEmpty(infoBeanLzyResponse.data.url)) {
                        // The preferences map a download URL to the local file path saved in
                        // onFinish, and a non-empty entry counts as stored. For example, if url
                        // was saved as a path ending in /aaa/b.epub, pdfFullPath gets that path
                        // and the bar is filled to 100.
                        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext)
                                .getString(infoBeanLzyResponse.data.url))) {
                            final String localPath = SharedPreferencesUtil.getInstance(mContext).getString(infoBeanLzyResponse.data.url);
                            if (!TextUtils.isEmpty(localPath)) {
                                pdfFullPath = localPath;
                            }
                            downStutasTv.setText("已缓存");
                            setProgressDrawable(pb, R.drawable.progressbar_intact_color);
                            pb.setProgress(100);
                        } else {
                            downStutasTv.setText("未缓存");
                            setProgressDrawable(pb, R.drawable.progressbar_color);
                        }
                        // The progress area is shown only on tablets. It only becomes visible once
                        // there is a URL to track.
                        if (isTabletDevice(mContext)) {
                            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Not scanned: the trial button is visible, the full button is outlined in the
                    // skin color, and the cache check uses tryurl and fills pdfPath.
                    beginReadingTv.setVisibility(View.VISIBLE);
                    fullTv.setTextColor(skinColor);
                    fullTv.setBackgroundResource(R.color.white);
                    if (!TextUtils.isEmpty(infoBeanLzyResponse.data.tryurl)) {
                        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext)
                                .getString(infoBeanLzyResponse.data.tryurl))) {
                            final String localPath = SharedPreferencesUtil.getInstance(mContext)
                                    .getString(infoBeanLzyResponse.data.tryurl);
                            if (!TextUtils.isEmpty(localPath)) {
                                pdfPath = localPath;
                            }
                            downStutasTv.setText("试读已缓存");
                            setProgressDrawable(pb, R.drawable.progressbar_intact_color);
                            pb.setProgress(100);
                        } else {
                            setProgressDrawable(pb, R.drawable.progressbar_color);
                            downStutasTv.setText("未缓存");
                        }
                    }
                }
            }
        });
    }

    /**
     * Applies a drawable resource to the bar so that it is tiled. From Lollipop on this uses the
     * public setProgressDrawableTiled; on older releases it goes through getMethod. The method is
     * static and public, and it is called from getData and from onFinish.
     */
    @SuppressLint("NewApi")
    public static void setProgressDrawable(@NonNull ProgressBar progressBar,
                                           @DrawableRes int drawableId) {
        // 获取barDrawable
        Drawable barDrawable = progressBar.getResources().getDrawable(drawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 低版本通过反射调用ProgressBar的tileify处理Drawable
            Drawable replaceDrawable = getMethod("tileify", progressBar, new Object[]{barDrawable, false});

            progressBar.setProgressDrawable(replaceDrawable);
        } else {
            progressBar.setProgressDrawableTiled(barDrawable);
        }

    }

    /**
     * 通过反射调用ProgressBar的方法
     *
     * @param methodName 方法名
     * @param target     调用方法的对象
     * @param paras      方法参数
     * @return 方法的返回值
     */
    private static Drawable getMethod(String methodName, Object target, Object[] paras) {
        // Stays null unless the reflective call succeeds. Any exception is printed and null is
        // returned.
        Drawable newDrawable = null;
        try {
            // The parameter types are fixed to (Drawable, boolean), so despite the general
            // signature only methods with that exact shape can be found.
            Class[] parameterTypes = {Drawable.class, boolean.class};
            // 获取方法对象
            Method method = ProgressBar.class.getDeclaredMethod(methodName, parameterTypes);
            // Lets the call go through even when the declared method is not public.
            method.setAccessible(true);
            // 执行原方法,获取原代码执行后的返回值
            newDrawable = (Drawable) method.invoke(target, paras);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newDrawable;
    }

    /**
     * Handles every registered control. onFinish also calls it directly with fullTv or
     * beginReadingTv to open a file that just finished downloading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.favorite_iv:
                // Adding or removing a favourite needs a stored token. Without one, the login
                // screen opens and nothing is sent.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext).getString(SharedPreferencesUtil.TOKEN))) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (infoBean != null) {
                    if (infoBean.isstore) {
                        // The fourth argument is 0 when the book is already a favourite and 1 when
                        // it is not. After success the flag and icon are flipped; for example,
                        // isstore true leads to opstore(..., 0), then isstore false and the
                        // outline icon.
                        PortAPI.opstore("opstore", 2, bookId, 0,
                                new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {
                                    @Override
                                    public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                        infoBean.isstore = false;
                                        if (isTabletDevice(mContext)) {
                                            favoriteIv.setImageDrawable(mContext.getResources()
                                                    .getDrawable(R.mipmap.large_ic_favorite_black_n));
                                        } else {
                                            favoriteIv.setImageDrawable(mContext.getResources()
                                                    .getDrawable(R.mipmap.ic_favorite_black_n));
                                        }
                                    }
                                });
                    } else {
                        PortAPI.opstore("opstore", 2, bookId, 1,
                                new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {
                                    @Override
                                    public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                        infoBean.isstore = true;
                                        if (isTabletDevice(mContext)) {
                                            favoriteIv.setImageDrawable(mContext.getResources()
                                                    .getDrawable(R.mipmap.lager_ic_favorite_p));
                                        } else {
                                            favoriteIv.setImageDrawable(mContext.getResources()
                                                    .getDrawable(R.mipmap.ic_favorite_p));
                                        }
                                    }
                                });
                    }
                }
                break;
            // Trial reading. Every path is skipped while a download runs or before the book has
            // loaded.
            case R.id.begin_reading_tv:
                if (!downLoading) {
                    if (infoBean != null) {
                        downType = 0;
                        // With no stored trial file, a new MyDownloadListener is attached to any
                        // existing task for tryurl and also passed to addTask. An earlier download
                        // of the same URL therefore reports to this screen too.
                        if (TextUtils.isEmpty(pdfPath)) {
                            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(infoBean.tryurl);
                            DownloadListener downloadListener = new MyDownloadListener();
                            if (downloadInfo != null) {
                                downloadInfo.setListener(downloadListener);
                            }
                            GetRequest request = OkGo.get(infoBean.tryurl);
                            downloadManager.addTask(infoBean.tryurl, request, downloadListener);
                        } else {
                            // The reader is chosen from the text after the last dot: "epub" opens
                            // EpubActivity with the whole infoBean, and anything else opens
                            // PdfActivity with the title. For example, a path ending b.epub opens
                            // EpubActivity and one ending b.pdf opens PdfActivity. A path with no
                            // dot gives lastIndexOf -1, so the whole path is compared and
                            // PdfActivity is used.
                            if (pdfPath.substring(pdfPath.lastIndexOf(".") + 1).equals("epub")) {
                                Intent intent = new Intent(mContext, EpubActivity.class);
                                intent.putExtra("extra:book_pdf", pdfPath);
                                intent.putExtra("extra:book_item", infoBean);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, PdfActivity.class);
                                intent.putExtra("extra:book_pdf", pdfPath);
                                intent.putExtra("extra:book_name", infoBean.title);
                                startActivity(intent);
                            }
                            // For books not yet scanned, opening the trial reports a statistic. On
                            // success a FilterEven with an empty filter and the book type is
                            // posted on the default EventBus for subscribers elsewhere.
                            if (!infoBean.hasscan) {
                                PortAPI.addstatistics("addstatistics", bookId, 0, bookType + 1,
                                        new DialogCallback<LzyResponse<Object>>(mContext, false) {
                                            @Override
                                            public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                                                FilterEven filterEven = new FilterEven();
                                                filterEven.filter = "";
                                                filterEven.type = TypeBean.TYPE_BOOK;
                                                EventBus.getDefault().post(filterEven);
                                            }
                                        });
                            }
                        }
                        // On tablets the progress area is shown so that a download started here is
                        // visible.
                        if (isTabletDevice(mContext)) {
                            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // Always uses the trial copy, whatever hasscan is. Like the trial button, it waits
            // while a download runs.
            case R.id.read_tv:
                if (infoBean != null && !downLoading) {
                    downType = 0;
                    // Uses the same download-or-open logic as the trial button, but no statistic
                    // is sent when a file opens from here.
                    if (TextUtils.isEmpty(pdfPath)) {
                        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(infoBean.tryurl);
                        DownloadListener downloadListener = new MyDownloadListener();
                        if (downloadInfo != null) {
                            downloadInfo.setListener(downloadListener);
                        }
                        GetRequest request = OkGo.get(infoBean.tryurl);
                        downloadManager.addTask(infoBean.tryurl, request, downloadListener);
                    } else if (pdfPath.substring(pdfPath.lastIndexOf(".") + 1).equals("epub")) {
                        Intent intent = new Intent(mContext, EpubActivity.class);
                        intent.putExtra("extra:book_pdf", pdfPath);
                        intent.putExtra("extra:book_item", infoBean);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, PdfActivity.class);
                        intent.putExtra("extra:book_pdf", pdfPath);
                        intent.putExtra("extra:book_name", infoBean.title);
                        startActivity(intent);
                    }
                    if (isTabletDevice(mContext)) {
                        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                    }
                }
                break;
            // The full copy is read only when the book is scanned; otherwise this button leads to
            // login or the scan dialog. While a download runs, it does nothing either way.
            case R.id.full_tv:
                if (!downLoading) {
                    if (infoBean != null && infoBean.hasscan) {
                        downType = 1;
                        // Same pattern as the trial button, keyed on url, with downType 1, so
                        // onFinish stores the file in pdfFullPath.
                        if (TextUtils.isEmpty(pdfFullPath)) {
                            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(infoBean.url);
                            DownloadListener downloadListener = new MyDownloadListener();
                            if (downloadInfo != null) {
                                downloadInfo.setListener(downloadListener);
                            }
                            GetRequest request = OkGo.get(infoBean.url);
                            downloadManager.addTask(infoBean.url, request, downloadListener);
                        } else {
                            if (pdfFullPath.substring(pdfFullPath.lastIndexOf(".") + 1).equals("epub")) {
                                Intent intent = new Intent(mContext, EpubActivity.class);
                                intent.putExtra("extra:book_pdf", pdfFullPath);
                                intent.putExtra("extra:book_item", infoBean);
                                // Only the full copy sends book_is_full to EpubActivity.
                                // PdfActivity gets the same two extras as for the trial.
                                intent.putExtra("extra:book_is_full", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, PdfActivity.class);
                                intent.putExtra("extra:book_pdf", pdfFullPath);
                                intent.putExtra("extra:book_name", infoBean.title);
                                startActivity(intent);
                            }
                            if (!infoBean.hasscan) {
                                PortAPI.addstatistics("addstatistics", bookId, 0, bookType + 1,
                                        new DialogCallback<LzyResponse<Object>>(mContext, false) {
                                            @Override
                                            public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                                                FilterEven filterEven = new FilterEven();
                                                filterEven.filter = "";
                                                filterEven.type = TypeBean.TYPE_BOOK;
                                                EventBus.getDefault().post(filterEven);
                                            }
                                        });
                            }
                        }
                        if (isTabletDevice(mContext)) {
                            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Scanning requires a stored token. Without one, the login screen opens
                        // instead of the dialog.
                        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext).getString(SharedPreferencesUtil.TOKEN))) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            return;
                        }

                        if (scanDialog == null) {
                            // Uses the custom scanDialog style and the dialog_scan layout. The
                            // scan button opens the QR capture screen, and the cancel button only
                            // hides the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.scanDialog);
                            View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan, null);
                            builder.setView(view);
                            view.findViewById(R.id.scan_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, CaptureActivity.class);
                                    // REQUEST_CODE must match the case in onActivityResult.
                                    startActivityForResult(intent, ActivityRequestCode.REQUEST_CODE);
                                    scanDialog.hide();
                                }
                            });
                            view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    scanDialog.hide();
                                }
                            });
                            scanDialog = builder.create();
                        }
                        scanDialog.show();
                        Window dialogWindow = scanDialog.getWindow();
                        // It is applied after show, once the dialog window exists.
                        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                }
                break;
            // Passes the book's share_info to ShareActivity. The tap does nothing before the book
            // has loaded.
            case R.id.share_tv:
                if (infoBean != null) {
                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("extra:share_item", infoBean.share_info);
                    startActivity(intent);
                }
                break;
            default:
        }
    }

    /**
     * Connects one download to this screen's views and state. A fresh instance is created each
     * time a read button starts or rejoins a download.
     */
    private class MyDownloadListener extends DownloadListener {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // The flag is raised on the first progress report, not when addTask is called, so a
            // second tap before any progress arrives is not blocked.
            downLoading = true;
            // Max and progress are both byte counts cast to int, so the bar shows the ratio
            // directly. For example, 1,048,576 of 4,194,304 bytes draws a quarter-full bar.
            pb.setMax((int) downloadInfo.getTotalLength());
            pb.setProgress((int) downloadInfo.getDownloadLength());
            downStutasTv.setText("下载中...");
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Nothing is saved or opened once the activity is finishing.
            if (!isFinishing()) {
                // 已显示为已缓存时不再重复处理
                if (downStutasTv != null && !TextUtils.isEmpty(downStutasTv.getText().toString()) && downStutasTv.getText().equals("已缓存")) {
                    return;
                }
                downLoading = false;
                // Saves URL-to-file using the same key that getData reads, so this copy counts as
                // stored on later visits as well.
                SharedPreferencesUtil.getInstance(mContext).putString(downloadInfo.getUrl(), downloadInfo.getTargetPath());
                setProgressDrawable(pb, R.drawable.progressbar_intact_color);
                downStutasTv.setText("已缓存");

                // Stores the path in the field that matches downType and then clicks the same
                // button again. With the path set and downLoading false, that click takes the
                // open-reader branch. For example, when a full download finishes, pdfFullPath is
                // set, onClick(fullTv) runs, hasscan is true and the path is not empty, so the
                // reader opens.
                if (downType > 0) {
                    pdfFullPath = downloadInfo.getTargetPath();
                    onClick(fullTv);
                } else {
                    pdfPath = downloadInfo.getTargetPath();
                    onClick(beginReadingTv);
                }
            }
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // Only the flag is cleared so the buttons work again. The bar and status text keep
            // their last values.
            downLoading = false;
        }
    }

    /**
     * Only RESULT_OK with ActivityRequestCode.REQUEST_CODE is handled. The scan result arrives as
     * extras set by the QR library's CodeUtils, and a failed decode shows a long toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.REQUEST_CODE:
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                                    String codeStr = bundle.getString(CodeUtils.RESULT_STRING);
                                    // The id, type, ctype and deviceid values are read as query
                                    // parameters of the scanned text. A code without a numeric id
                                    // is rejected with a toast.
                                    String idStr = RegUtils.getQueryString("id", codeStr);
                                    if (TextUtils.isEmpty(idStr) || !TextUtils.isDigitsOnly(idStr)) {
                                        ToastUtils.showShortToast(mContext, "请扫正确的图书二维码");
                                    } else {
                                        String type = RegUtils.getQueryString("type", codeStr);
                                        String ctype = RegUtils.getQueryString("ctype", codeStr);
                                        String deviceid = RegUtils.getQueryString("deviceid", codeStr);
                                        // A code without ctype opens nothing.
                                        int id = Integer.valueOf(idStr);
                                        // ctype "2" and "3" both send the scanned id and deviceid
                                        // to setscan and then reload the book with getData. "4"
                                        // opens a video, "5" opens a culture item, and "1" opens
                                        // news. Any other value does nothing.
                                        switch (ctype == null ? "" : ctype) {
                                            case "2":
                                                // The scanned id is sent, not bookId. The reload
                                                // that follows still fetches bookId, so hasscan
                                                // changes on screen only when the two ids refer to
                                                // the same book.
                                                PortAPI.setscan("setscan", id, deviceid, new DialogCallback<LzyResponse<Object>>(mContext) {
                                                    @Override
                                                    public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                                                        getData();
                                                    }
                                                });
                                                break;
                                            case "3":   //扫图书上的二维码，更改状态为已扫描
                                                PortAPI.setscan("setscan", id, deviceid, new DialogCallback<LzyResponse<Object>>(mContext) {
                                                    @Override
                                                    public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                                                        getData();
                                                    }
                                                });
                                                break;
                                            case "4":
                                                Intent intent = new Intent(mContext, VideoActivity.class);
                                                intent.putExtra("extra:video_id", id);
                                                startActivity(intent);
                                                break;
                                            case "5":   //文化栏目
                                                Intent cultureIntent = new Intent(mContext, CultureDetailsActivity.class);
                                                cultureIntent.putExtra("extra:culture_id", id);
                                                startActivity(cultureIntent);
                                                break;
                                            case "1":
                                                Intent newsIntent;
                                                // For news, type "1" opens NewsDetailsActivity and
                                                // "2" opens NewsDetailsImageActivity, both with the
                                                // scanned id. Any other type, or no type, opens
                                                // nothing.
                                                switch (type == null ? "" : type) {
                                                    case "1":
                                                        newsIntent = new Intent(this, NewsDetailsActivity.class);
                                                        newsIntent.putExtra("extra:news_id", id);
                                                        startActivity(newsIntent);
                                                        break;
                                                    case "2":
                                                        newsIntent = new Intent(mContext, NewsDetailsImageActivity.class);
                                                        newsIntent.putExtra("extra:news_id", id);
                                                        startActivity(newsIntent);
                                                        break;
                                                    default:
                                                }
                                                break;
                                        }
                                    }
                                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        break;
                    default:
                }
                break;
            default:
        }
    }

    /**
     * Nothing is cleared if the book never loaded, since no download could have been started from
     * this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The book's downloads go on, but no longer report to this screen.
        if (infoBean != null) {
            // Both the trial and full URLs are checked, because either may have a task. A null
            // info for a URL is skipped, and every other task has its listener cleared.
            for (String url : new String[]{infoBean.tryurl, infoBean.url}) {
                DownloadInfo downloadInfo = downloadManager.getDownloadInfo(url);
                if (downloadInfo != null) {
                    downloadInfo.setListener(null);
                }
            }
        }
    }
}
