/*
 * Shows an EPUB file from a local path given in the intent, with a table-of-contents drawer, a
 * font and brightness dialog, and a remembered reading position. initView reads the extras, links
 * the EpubView to the contents adapter and restores the font size. It then loads the book off the
 * main thread through the cached single from loadEpub; once loaded, the book goes to both the view
 * and the adapter, and the saved chapter is opened. observeEpub keeps lastChapter current and, on
 * large landscape screens, refreshes the chapter title and progress labels. finish() writes the
 * chapter and font size back through SharedPreferencesUtil, and onDestroy disposes the
 * subscriptions.
 */
package com.android.culture.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.bean.InfoBean;
import com.android.culture.epub.ChapterJavaScriptBridge;
import com.android.culture.epub.TableOfContentsAdapter;
import com.android.culture.utils.SharedPreferencesUtil;
import com.bumptech.glide.Glide;
import com.quarovel.epubreader.EpubScrollDirection;
import com.quarovel.epubreader.EpubView;
import com.quarovel.epubreader.model.Epub;
import com.quarovel.epubreader.model.EpubFont;
import com.quarovel.epubreader.model.EpubLocation;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zhy.autolayout.utils.AutoUtils;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import nl.siegmann.epublib.domain.TOCReference;

public class EpubActivity extends BaseActivity {

    EpubView epubView;
    RecyclerView contentsRecyclerView;
    DrawerLayout drawerLayout;
    private TableOfContentsAdapter tableOfContentsAdapter;
    /**
     * Local file path of the book, and also the preference key under which its last chapter is
     * saved.
     */
    private String bookPath;
    /**
     * Built once by loadEpub and cached, so later calls reuse the same load instead of parsing the
     * file again.
     */
    private Single<Epub> epubSingle;
    private InfoBean bookItem;
    private boolean isFullRead;
    /**
     * Stays null until epubView reports a chapter. finish() stores it, once set, as this book's
     * saved position.
     */
    private Integer lastChapter;
    /** The load and chapter subscriptions, disposed in onDestroy. */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Font size in sp. initView replaces it with the saved "font" value, and the settings dialog
     * changes it in steps of 2.
     */
    private int fontSize = 16;
    private TextView fontTv;
    private TextView bookNameTv;
    /**
     * scheduleTv and capNameTv are looked up only on large landscape screens, and the chapter
     * labels are written only under the same isLandLarge check.
     */
    private TextView scheduleTv;
    private TextView capNameTv;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_epub;
    }

    @Override
    protected void initView(View contentView) {

        initLeftTv("", "epub阅读", R.drawable.btn_back);
        initRight("章节目录", 0);
        // bookPath must be a readable file path: loadEpub wraps it in a file Uri, and it also keys
        // the saved chapter.
        bookPath = getIntent().getStringExtra("extra:book_pdf");
        // bookItem is read below without a null check, so the caller must pass extra:book_item.
        bookItem = getIntent().getParcelableExtra("extra:book_item");
        isFullRead = getIntent().getBooleanExtra("extra:book_is_full", false);
        epubView = (EpubView) findViewById(R.id.epubView);
        epubView.isFullRead = isFullRead;
        contentsRecyclerView = (RecyclerView) findViewById(R.id.contentsRecyclerView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Only large landscape screens fill the side panel with QR code, cover, title, chapter
        // name and progress.
        if (App.getInstance().isLandLarge()) {
            ImageView qrCodeIv = (ImageView) findViewById(R.id.qr_code_iv);
            // The QR code encodes the book's share jump URL, sized at 200 percent-height units in
            // both directions.
            Bitmap qrCodeBitmap = CodeUtils.createImage(bookItem.share_info.jumpurl, AutoUtils.getPercentHeightSize(200), AutoUtils.getPercentHeightSize(200), null);
            qrCodeIv.setImageBitmap(qrCodeBitmap);

            ImageView coverIv = (ImageView) findViewById(R.id.cover_iv);
            Glide.with(mContext).load(bookItem.imgurl).into(coverIv);

            TextView infoBookNameTv = (TextView) findViewById(R.id.info_book_name_tv);
            infoBookNameTv.setText(bookItem.title);

            capNameTv = (TextView) findViewById(R.id.cap_name_tv);

            scheduleTv = (TextView) findViewById(R.id.schedule_tv);
        }

        findViewById(R.id.finish_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bookNameTv = (TextView) findViewById(R.id.book_name_tv);
        bookNameTv.setText(bookItem.title);

        findViewById(R.id.catalogue_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        findViewById(R.id.setting_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingDialog();
            }
        });

        // Violations of both the thread and VM policies are only logged, never fatal.
        enableStrictMode();

        ChapterJavaScriptBridge javascriptBridge = new ChapterJavaScriptBridge();

        epubView.getSettings().setJavascriptBridge(javascriptBridge);

        epubView.setScrollDirection(EpubScrollDirection.HORIZONTAL_WITH_VERTICAL_CONTENT);

        tableOfContentsAdapter = new TableOfContentsAdapter();
        tableOfContentsAdapter.bindToEpubView(epubView);

        contentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        contentsRecyclerView.setAdapter(tableOfContentsAdapter);

        contentsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentsRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
        }

        // Choosing an entry in the contents list closes any dialog and the drawer, then moves the
        // view to that chapter.
        tableOfContentsAdapter.jumpToChapter().doOnNext(chapter -> {
            dismissDialog();
            drawerLayout.closeDrawer(Gravity.START);
            epubView.gotoLocation(EpubLocation.fromChapter(chapter));
        }).subscribe();

        epubView.getSettings().setFont(EpubFont.fromFontFamily("Serif"));
        // A saved "font" value takes priority; without one, large landscape screens start at 24 sp
        // and others at 16 sp.
        if (App.getInstance().isLandLarge()) {
            fontSize = SharedPreferencesUtil.getInstance(mContext).getInt("font", 24);
        } else {
            fontSize = SharedPreferencesUtil.getInstance(mContext).getInt("font", 16);
        }
        epubView.getSettings().setFontSizeSp(fontSize);

        // The loading dialog is dismissed in the success handler below, or when the file cannot
        // be loaded.
        showDialog();
        // loadEpub parses on the io scheduler and delivers on the main thread, so the view updates
        // in this handler run on the UI thread.
        disposables.add(loadEpub(bookPath).doOnSuccess(epub -> {
            dismissDialog();
            epubView.setEpub(epub);
            tableOfContentsAdapter.setEpub(epub);
            // Only when savedInstanceState is null is the saved chapter (default 0) opened as a
            // spine position; the same value is mapped to a table-of-contents index for the title
            // label.
            if (savedInstanceState == null) {
                epubView.gotoLocation(EpubLocation.fromChapter(SharedPreferencesUtil.getInstance(mContext).getInt(bookPath, 0)));
                if (App.getInstance().isLandLarge()) {
                    // getTocPositionForSpinePosition is checked for a non-negative result before
                    // the TOC list is indexed, so a spine item with no TOC entry leaves the labels
                    // unchanged.
                    if (epubView.getEpub().getTocPositionForSpinePosition(SharedPreferencesUtil.getInstance(mContext).getInt(bookPath, 0)) >= 0) {
                        TOCReference capRef = epubView.getEpub().getBook().getTableOfContents().getTocReferences().get(epubView.getEpub().getTocPositionForSpinePosition(SharedPreferencesUtil.getInstance(mContext).getInt(bookPath, 0)));
                        String capStr = capRef.getTitle();
                        capNameTv.setText(capStr);
                        // Cuts the last "第" before the last "章" through that "章" out of the title
                        // and adds the total TOC count in Chinese numerals. For example, "第三章 序"
                        // in a 12-entry TOC shows "第三章/共一十二章", and "第三章 第一节" the same.
                        if (!TextUtils.isEmpty(capStr) && capStr.contains("第") && capStr.indexOf("第") < capStr.lastIndexOf("章")) {
                            int leftIndex = capStr.lastIndexOf("第", capStr.lastIndexOf("章"));
                            int rightIndex = capStr.lastIndexOf("章");
                            String schedStr = capStr.substring(leftIndex, rightIndex + 1);
                            scheduleTv.setText(schedStr + "/共" + formatInteger(epubView.getEpub().getBook().getTableOfContents().getTocReferences().size()) + "章");
                        }
                    }
                }
            }
        }).subscribe(epub -> {
        }, error -> dismissDialog()));

        observeEpub();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            epubView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
        }
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }

    /**
     * Wraps Epub.fromUri on a file Uri built from epubPath in a Single that runs on the io
     * scheduler, observes on the main thread and caches its result, so every subscriber gets the
     * one parse. Only the first epubPath takes effect, since later calls return the stored Single.
     */
    Single<Epub> loadEpub(String epubPath) {
        if (epubSingle == null) {
            Application application = getApplication();
            epubSingle = Single.fromCallable(() -> Epub.fromUri(application, String.valueOf(Uri.fromFile(new File(epubPath))))).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).cache();
        }
        return epubSingle;
    }

    private void observeEpub() {
        disposables.add(epubView.currentLocation()
                .doOnNext(xPathLocation -> {
                })
                .subscribe());

        // Each chapter event records lastChapter for finish() and posts the label refresh to the
        // UI thread.
        disposables.add(epubView.currentChapter()
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(final Integer chapter) throws Exception {
                        lastChapter = chapter;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // These checks skip events that arrive before the book is set or
                                // after onDestroy has cleared epubView.
                                if (chapter != null && epubView != null && epubView.getEpub() != null && App.getInstance().isLandLarge()) {
                                    if (epubView.getEpub().getTocPositionForSpinePosition(chapter) >= 0) {
                                        TOCReference capRef = epubView.getEpub().getBook().getTableOfContents().getTocReferences().get(epubView.getEpub().getTocPositionForSpinePosition(chapter));
                                        String capStr = capRef.getTitle();
                                        capNameTv.setText(capStr);
                                        // Same extraction as after loading: the text from the last
                                        // "第" before the last "章" through that "章", followed by
                                        // the TOC size in Chinese numerals.
                                        if (!TextUtils.isEmpty(capStr) && capStr.contains("第") && capStr.indexOf("第") < capStr.lastIndexOf("章")) {
                                            int leftIndex = capStr.lastIndexOf("第", capStr.lastIndexOf("章"));
                                            int rightIndex = capStr.lastIndexOf("章");
                                            String schedStr = capStr.substring(leftIndex, rightIndex + 1);
                                            scheduleTv.setText(schedStr + "/共" + formatInteger(epubView.getEpub().getBook().getTableOfContents().getTocReferences().size()) + "章");
                                        }
                                    }
                                }
                            }
                        });
                    }
                })
                .subscribe());
    }

    /**
     * Place names indexed by the number of digits to the right: index 0 is the ones place, 1 is
     * tens, 2 is hundreds.
     */
    static String[] units = {"", "十", "百", "千", "万",
            "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    static char[] numArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * Spells a non-negative int in Chinese numerals, reading digits from the left and following
     * each non-zero digit with its place unit. For 105, '1' gives 一百, the '0' is followed by '5'
     * so it gives 零, and '5' gives 五, making 一百零五. 100 gives 一百, and 0 gives an empty string.
     */
    private static String formatInteger(int num) {
        char[] val = String.valueOf(num).toCharArray();
        int len = val.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int n = Integer.valueOf(val[i] + "");
            boolean isZero = n == 0;
            // len - 1 - i counts the digits after this one, so for 12 the '1' takes 十 and the '2'
            // takes nothing.
            String unit = units[(len - 1) - i];
            if (isZero) {
                // a zero is only spoken once, right before a following non-zero digit
                if (i == len - 1 || '0' == val[i + 1]) {
                    continue;
                } else {
                    sb.append(numArray[n]);
                }
            } else {
                sb.append(numArray[n]);
                sb.append(unit);
            }
        }
        return sb.toString();
    }

    private void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops the load and chapter subscriptions before the view is torn down
        // below.
        disposables.dispose();
        if (epubView != null) {
            epubView.removeAllViews();
            epubView = null;
        }
    }

    private void showSettingDialog() {
        // 准备要显示的dialog
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        //设置全屏
        bottomDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_normal, null);
        AutoUtils.auto(contentView);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the dialog content to the full screen width; the layout params exist only
        // after setContentView.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // Tablets show the panel at the top of the screen, other devices at the bottom.
        if (App.getInstance().isTabletDevice()) {
            bottomDialog.getWindow().setGravity(Gravity.TOP);
        } else {
            bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();

        fontTv = contentView.findViewById(R.id.font_tv);
        fontTv.setText("" + fontSize);
        contentView.findViewById(R.id.zoom_in_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grows by 2 sp while below 30, so starting from 16 the steps end at 30.
                if (fontSize < 30) {
                    fontSize = fontSize + 2;
                    epubView.getSettings().setFontSizeSp(fontSize);
                    fontTv.setText("" + fontSize);
                }
            }
        });

        contentView.findViewById(R.id.zoom_out_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinks by 2 sp while above 12, so starting from 16 the smallest size reached is
                // 12. The new size is saved only in finish().
                if (fontSize > 12) {
                    fontSize = fontSize - 2;
                    epubView.getSettings().setFontSizeSp(fontSize);
                    fontTv.setText("" + fontSize);
                }
            }
        });

        SeekBar seekBar = contentView.findViewById(R.id.seekbar);
        // The saved brightness, or the current system brightness if none is saved, sets both the
        // slider and the window right away.
        seekBar.setProgress(SharedPreferencesUtil.getInstance(mContext).getInt("brightness", getScreenBrightness(this)));
        setBrightness(this, SharedPreferencesUtil.getInstance(mContext).getInt("brightness", getScreenBrightness(this)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every slider move is saved and applied at once, so the window brightness follows
                // the drag.
                SharedPreferencesUtil.getInstance(mContext).putInt("brightness", progress);
                setBrightness(EpubActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 获取屏幕亮度（0~255）
     * @param activity 上下文
     */
    public static int getScreenBrightness(Activity activity) {
        // Returns 0 when the system setting can't be read.
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            nowBrightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     *
     * @param activity 上下文
     * @param brightness 亮度（0~255）
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0..255 onto the 0..1 range of screenBrightness; for example, 128 gives about 0.502.
        // Only this window changes, not the system setting.
        lp.screenBrightness = brightness * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void finish() {
        super.finish();
        // Saves the chapter under this book's path key and the font size under the shared "font"
        // key. Before any chapter event the saved chapter is kept as it was.
        if (lastChapter != null) {
            SharedPreferencesUtil.getInstance(mContext).putInt(bookPath, lastChapter);
        }
        SharedPreferencesUtil.getInstance(mContext).putInt("font", fontSize);
    }
}
