/*
 * In newspaper mode newsPaperSelectPosition indexes newsPaperList, and the paging buttons move it
 * and call initNewsPaper. initNewsPaper opens a path cached in SharedPreferences under the
 * edition's file_path, or otherwise queues a download whose listener caches the finished path and
 * opens it. In book mode the file at bookPdf opens at the page stored under bookPdf, and every
 * page change is saved back under that key. A loading dialog is shown before each load and hidden
 * by a viewer's load callback or by a download error. onDestroy drops queued downloads and
 * recycles both viewers.
 */
package com.android.culture.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.bean.NewspaperBean;
import com.android.culture.utils.SharedPreferencesUtil;
import com.android.culture.utils.Util;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;
import com.wangmq.library.utils.CollectionUtil;
import com.wangmq.library.utils.PinyinUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows either one edition of a newspaper list in PDFView with previous and next paging, when the
 * "extra:newspaper_list" extra is non-empty, or a single book PDF in joanzapata's PDFView that
 * reopens at the page last read.
 */
public class PdfActivity extends BaseActivity {

    /**
     * Window in milliseconds inside which isDoubleClick reports a repeat click.
     */
    private static final int SPACE_TIME = 1000;
    /**
     * Static, so one timestamp is shared by every instance of this activity and by
     * initLastClickTime.
     */
    private static long lastClickTime;
    /*************
     *报纸集合
     **********************/
    private ArrayList<NewspaperBean> newsPaperList = new ArrayList<>();
    /**
     * Used only in newspaper mode; openPdf picks the viewer with the same list test as initView.
     */
    PDFView pdfView;
    /**
     * Used only in book mode.
     */
    private com.joanzapata.pdfview.PDFView joanzapataPdfView;
    /**
     * In newspaper mode this holds the edition label, which initNewsPaper also uses as the file
     * name it looks for in the download folder; in book mode it holds the book_name extra and
     * becomes the window title.
     */
    String pdfFileName;
    Uri uri;
    /**
     * In book mode this is both the file path to open and the SharedPreferences key for the last
     * page read; in newspaper mode the download listener overwrites it with the finished file's
     * path.
     */
    private String bookPdf;
    /**
     * Bound only when isLandLarge is true, so every use sits behind that same check.
     */
    private TextView selectTv, totalTv;
    //报纸选中的index
    private int newsPaperSelectPosition;
    /**
     * Assigned only on the download branch; it stays null when every edition shown was already
     * cached, which is why onDestroy tests it.
     */
    private DownloadManager downloadManager;
    //本地文件保存的绝对路径
    private String fullPath = "";
    /**
     * Both are set only by showSplash; onDestroy removes bookSplash only when wManager is
     * non-null.
     */
    private WindowManager wManager;
    private View bookSplash;
    /**
     * Bound in newspaper mode only when isLandLarge is false, and in book mode only on tablets.
     */
    private TextView largeTitle;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_pdf;
    }

    @Override
    protected void initView(View v) {
        bookPdf = getIntent().getStringExtra("extra:book_pdf");
        pdfFileName = getIntent().getStringExtra("extra:book_name");
        pdfView = (PDFView) findViewById(R.id.pdfView);
        joanzapataPdfView = (com.joanzapata.pdfview.PDFView) findViewById(R.id.joanzapata_pdfView);
        newsPaperSelectPosition = getIntent().getIntExtra("extra:newspaper_position", 0);
        // Replaces the empty list the field starts with, and the newspaper-or-book choice below
        // depends on this value.
        newsPaperList = getIntent().getParcelableArrayListExtra("extra:newspaper_list");
        // Shown before either branch runs; it is hidden by the viewers' onLoad callbacks or by
        // MyDownloadListener.onError.
        showDialog();
        if (!CollectionUtil.isEmpty(newsPaperList)) {
            // The label is 1-based: position 0 gives "第1版".
            pdfFileName = "第" + (newsPaperSelectPosition + 1) + "版";
            pdfView.setVisibility(View.VISIBLE);
            joanzapataPdfView.setVisibility(View.GONE);
            findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At position 0 the press does nothing; isDoubleClick runs only when the
                    // position check passes, and it records the time, so a second press within
                    // 1000 ms is ignored.
                    if (newsPaperSelectPosition > 0 && !isDoubleClick()) {
                        showDialog();//在每次初始化报纸之前显示加载中的Dialog，在下载监听中和pdfview的onload中隐藏
                        // The position must change before initNewsPaper, because that method reads
                        // the field to pick the edition.
                        newsPaperSelectPosition--;
                        initNewsPaper();
                        if (App.getInstance().isLandLarge()) {
                            selectTv.setText((newsPaperSelectPosition + 1) + "");
                            totalTv.setText("/" + newsPaperList.size());
                        }
                    }


                }
            });
            findViewById(R.id.right_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops at the last index: with 5 editions, position 4 gives 4 + 1 == 5, so
                    // there is no advance.
                    if (newsPaperSelectPosition + 1 != newsPaperList.size() && !isDoubleClick()) {
                        showDialog();//在每次初始化报纸之前显示加载中的Dialog，在下载监听中和pdfview的onload中隐藏
                        newsPaperSelectPosition++;
                        initNewsPaper();
                        if (App.getInstance().isLandLarge()) {
                            selectTv.setText((newsPaperSelectPosition + 1) + "");
                            totalTv.setText("/" + newsPaperList.size());
                        }
                    }

                }
            });
            // Large landscape layouts show a counter, so position 2 of 5 shows "3" and "/5"; other
            // layouts show the edition label in the title.
            if (App.getInstance().isLandLarge()) {
                selectTv = (TextView) findViewById(R.id.select_tv);
                totalTv = (TextView) findViewById(R.id.total_tv);
                selectTv.setText((newsPaperSelectPosition + 1) + "");
                totalTv.setText("/" + newsPaperList.size());
            } else {
                largeTitle = (TextView) findViewById(R.id.title_name_tv);
                largeTitle.setText(pdfFileName);
            }
            findViewById(R.id.finish_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Loads the edition given by the newspaper_position extra, which defaults to 0.
            initNewsPaper();
        } else {
            // Tablets use the layout's own finish button and title view; phones use the base title
            // bar, matching isNeedTitle.
            if (isTabletDevice(mContext)) {
                findViewById(R.id.finish_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                largeTitle = (TextView) findViewById(R.id.title_name_tv);
                //大屏下不需要切换按钮
                if (App.getInstance().isLandLarge()) {
                    findViewById(R.id.left_iv).setVisibility(View.GONE);
                    findViewById(R.id.right_iv).setVisibility(View.GONE);
                }

            } else {
                initLeftTv("", "pdf阅读", R.drawable.btn_back);
            }
            pdfView.setVisibility(View.GONE);
            joanzapataPdfView.setVisibility(View.VISIBLE);
            afterViews();
        }
    }

    /**
     * Opens the selected edition from a cached local path when one exists; otherwise it builds a
     * dated download folder and queues the edition's url.
     */
    private void initNewsPaper() {
        // largeTitle is bound only when isLandLarge is false.
        if (!App.getInstance().isLandLarge()) {
            largeTitle.setText("第" + (newsPaperSelectPosition + 1) + "版");
        }
        // The cache key is the edition's file_path url, the same key MyDownloadListener.onFinish
        // writes.
        String path = SharedPreferencesUtil.getInstance(mContext).getString(newsPaperList.get(newsPaperSelectPosition).file_path);
        if (!TextUtils.isEmpty(path)) {
            // The cached file is opened in this activity only when Util.getPdfFileIntent returns
            // non-null; otherwise only a toast appears.
            Intent intent = Util.getPdfFileIntent(path);
            if (intent == null) {
                Toast.makeText(mContext, "请检查是否已安装PDF阅读器！", Toast.LENGTH_LONG).show();
            } else {
                openPdf(new File(path));
            }

        } else {
            downloadManager = DownloadService.getDownloadManager();
            int fileSlash = newsPaperList.get(newsPaperSelectPosition).file_path.lastIndexOf("/");
            String name = newsPaperList.get(newsPaperSelectPosition).file_path.substring(0, fileSlash);
            int folderSlash = name.lastIndexOf("/");
            name = name.substring(folderSlash + 1, name.length());
            name = PinyinUtils.ccs2Pinyin(name);
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = format.format(date);
            // The folder includes today's date, so the same edition fetched on another day goes
            // into a new folder.
            fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/newspaper/" + dateString + "/" + name;
            downloadManager.setTargetFolder(fullPath);
            // The existence check uses pdfFileName, the edition label, inside fullPath.
            File file = new File(fullPath + "/" + pdfFileName);
            if (!file.exists()) {
                String url = newsPaperList.get(newsPaperSelectPosition).file_path;
                // If the manager already knows this url, that task's listener is replaced with the
                // new one before addTask receives the same listener.
                DownloadInfo downloadInfo = downloadManager.getDownloadInfo(url);
                MyDownloadListener listener = new MyDownloadListener();
                if (downloadInfo != null) {
                    downloadInfo.setListener(listener);
                }
                GetRequest request = OkGo.get(url);
                // The url is the task key that onFinish compares with the selected edition and
                // uses to cache the path.
                downloadManager.addTask(url, request, listener);
            }

        }
    }

    /**
     * Percent-encodes the url but keeps the characters in the allow string, such as ':', '/', '?',
     * '&', '=' and existing '%' escapes, along with those Uri.encode always keeps.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "-![.:/,%?&=]");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued download tasks when the activity ends.
        if (downloadManager != null) {
            downloadManager.removeAllTask();
        }
        // Both viewers are recycled and cleared; each is checked for null first.
        if (joanzapataPdfView != null) {
            joanzapataPdfView.recycle();
            joanzapataPdfView = null;
        }
        if (pdfView != null) {
            pdfView.recycle();
            pdfView = null;
        }
        // The splash view is removed only if showSplash added it, since only showSplash sets
        // wManager.
        if (wManager != null) {
            wManager.removeView(bookSplash);
        }
    }

    private void openPdf(File file) {
        // A newspaper always opens with 1 as the default page, and its page-change callback is
        // empty, so no position is stored.
        if (!CollectionUtil.isEmpty(newsPaperList)) {
            pdfView.fromFile(file)
                    .defaultPage(1)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            dismissDialog();
                        }
                    })
                    .enableSwipe(true)
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                        }
                    })
                    .load();
        } else {
            // A book resumes at the page saved under bookPdf, or 0 the first time, and
            // onPageChange below writes each new page under the same key.
            joanzapataPdfView.fromFile(file)
                    .defaultPage(SharedPreferencesUtil.getInstance(mContext).getInt(bookPdf, 0))
                    .showMinimap(false)
                    .swipeVertical(false)
                    .enableSwipe(true)
                    .onLoad(new com.joanzapata.pdfview.listener.OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            dismissDialog();
                        }
                    })
                    .onPageChange(new com.joanzapata.pdfview.listener.OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            SharedPreferencesUtil.getInstance(mContext).putInt(bookPdf, page);
                            // Tablets in book mode write to the layout's largeTitle, and phones
                            // write to the base title bar; format("%s %s / %s", "", 3, 120) gives
                            // " 3 / 120".
                            if (isTabletDevice(mContext) && CollectionUtil.isEmpty(newsPaperList)) {
                                largeTitle.setText(String.format("%s %s / %s", "", page,
                                        pageCount));
                            } else {
                                mTitleTv.setText(String.format("%s %s / %s", "", page,
                                        pageCount));
                            }

                        }
                    })
                    .onDraw(new OnDrawListener() {

                        @Override
                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                        }

                    })
                    .load();
        }
    }

    /**
     * fileName only sets the title text; the file opened is always the bookPdf path from the
     * intent.
     */
    private void displayFromFile(String fileName) {
        pdfFileName = fileName;
        openPdf(new File(bookPdf));
    }

    @Override
    protected boolean isNeedTitle() {
        // The title bar appears only on non-tablets; tablets use their own finish and title views,
        // bound in initView.
        return !isTabletDevice(mContext);
    }


    void afterViews() {

        // The book is shown only while uri is null; the title is set either way.
        if (uri == null) {
            displayFromFile(pdfFileName);
        }
        setTitle(pdfFileName);
    }

    /**
     * For content uris this reads DISPLAY_NAME from the first row of the query. It falls back to
     * the last path segment for other schemes, a null cursor or an empty result. The cursor is
     * closed in finally even if reading fails.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    /**
     * Adds a full-screen, non-focusable overlay through the application's WindowManager. After
     * 2000 ms it removes the overlay and broadcasts the reader action with the book title.
     */
    private void showSplash() {
        wManager = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
                PixelFormat.TRANSPARENT
        );
        // 调整悬浮显示的类型
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        // This overrides the PixelFormat.TRANSPARENT passed to the constructor.
        params.format = PixelFormat.RGBA_8888;
        // 调整悬浮窗口位置
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        //不能获得焦点
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        bookSplash = LayoutInflater.from(this).inflate(R.layout.activity_splash_book, null);
        wManager.addView(bookSplash, params);


        // The Handler is tied to the calling thread's looper, so the removal and broadcast run on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 移除启动窗口
                wManager.removeView(bookSplash);

                Intent intentserver = new Intent();
                intentserver.setAction("whydt.pdf.readerService");
                intentserver.putExtra("cmd",0);
                intentserver.putExtra("type",1);
                //---所阅读的电子图书名称title
                intentserver.putExtra("title",pdfFileName);
                sendBroadcast(intentserver);
            }
        },2000);
    }

    /**
     * 重置最后一次点击时间
     */
    public static void initLastClickTime() {
        // After a reset, the next isDoubleClick call returns false.
        lastClickTime = 0;
    }

    /**
     * 判断是否为快速重复点击
     */
    public synchronized static boolean isDoubleClick() {
        // Clicks at 5000 and 5600 ms differ by 600, which is not more than 1000, so the second
        // counts as a repeat; a click at 6700 differs by 1100 and passes. The time is stored even
        // for rejected clicks, and a gap of exactly 1000 counts as a repeat.
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick = false;
        } else {
            isClick = true;
        }
        lastClickTime = currentTime;
        return isClick;
    }


    private class MyDownloadListener extends DownloadListener {

        @Override
        public void onProgress(DownloadInfo downloadInfo) {

        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {

            // In newspaper mode bookPdf serves only as the file to open, so overwriting it here
            // does not affect any saved page key.
            bookPdf = downloadInfo.getTargetPath();
            Intent intent = Util.getPdfFileIntent(downloadInfo.getTargetPath());
            if (intent == null) {
                Toast.makeText(mContext, "请检查是否已安装PDF阅读器！", Toast.LENGTH_LONG).show();
            } else {
                // The path is cached only when a PDF intent can be built, so the next visit
                // downloads again if none was available. It is cached under the finished
                // edition's own url, and opened only if that edition is still the one shown.
                SharedPreferencesUtil.getInstance(mContext).putString(downloadInfo.getUrl(), downloadInfo.getTargetPath());
                if (downloadInfo.getUrl().equals(newsPaperList.get(newsPaperSelectPosition).file_path)) {
                    openPdf(new File(bookPdf));
                }
            }

        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // Only the loading dialog is hidden; no path is cached, so visiting the edition again
            // starts a new download.
            dismissDialog();
        }
    }
}
