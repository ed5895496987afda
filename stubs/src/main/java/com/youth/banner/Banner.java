// Stand-in for the youth Banner library's Banner (com.youth.banner), written from the app's uses.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping image pager with a strip at the bottom (the page's title and a dot per image).
 * Pager page 0 repeats the last image and page n+1 the first; the real pages are 1..n, which is
 * also the position a click reports. Autoplay turns one page every {@link #DELAY_MS} ms.
 */
public class Banner extends FrameLayout {

    /** setBannerStyle: titles with the dots; any other style shows the dots only. */
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    public static final long DELAY_MS = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mStrip;
    private final TextView mTitleView;
    private final LinearLayout mDots;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mImages = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerClickListener mOnBannerClickListener;
    private int mStyle = CIRCLE_INDICATOR_TITLE;
    /**
     * Autoplay stays off in this stub until startAutoPlay() is called, whereas the library's
     * Banner autoplays by default.
     */
    private boolean mAutoPlay;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                mHandler.postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(6);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        mStrip.setGravity(Gravity.CENTER_VERTICAL);
        mStrip.setPadding(pad * 2, pad, pad * 2, pad);
        mStrip.setBackgroundColor(0x66000000);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setSingleLine(true);
        mStrip.addView(mTitleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        mStrip.addView(mDots, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStrip(toRealIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Off the copies at either end, back onto the real page they repeat.
                int n = mImages.size();
                int current = mViewPager.getCurrentItem();
                if (state == ViewPager.SCROLL_STATE_IDLE && n > 1) {
                    if (current == 0) {
                        mViewPager.setCurrentItem(n, false);
                    } else if (current == n + 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mOnBannerClickListener = listener;
    }

    /** The image paths (handed to the image loader as they are); shown from the next start(). */
    public void setImages(List<?> images) {
        mImages.clear();
        mImages.addAll(images);
    }

    public void setBannerTitles(List<String> titles) {
        mTitles.clear();
        mTitles.addAll(titles);
    }

    public void setBannerStyle(int style) {
        mStyle = style;
    }

    /** Builds the pages from the images and titles set, on the first image. */
    public void start() {
        mHandler.removeCallbacks(mTurnPage);
        mDots.removeAllViews();
        for (int i = 0; i < mImages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(4);
            mDots.addView(dot, lp);
        }
        // Any style other than CIRCLE_INDICATOR_TITLE only hides the title and keeps the dots. The
        // library's other styles, such as the number indicator or no indicator, are not drawn by
        // this stub.
        mTitleView.setVisibility(mStyle == CIRCLE_INDICATOR_TITLE ? View.VISIBLE : View.GONE);
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.setCurrentItem(mImages.size() > 1 ? 1 : 0, false);
        showStrip(0);
        if (mAutoPlay) {
            mHandler.postDelayed(mTurnPage, DELAY_MS);
        }
    }

    /** Turns pages by itself while there is more than one image (also after a later start()). */
    public void startAutoPlay() {
        mAutoPlay = true;
        mHandler.removeCallbacks(mTurnPage);
        mHandler.postDelayed(mTurnPage, DELAY_MS);
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        mHandler.removeCallbacks(mTurnPage);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /** Hides the bottom strip (title and dots); the images stay. */
    public void setGone() {
        mStrip.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No page turns under the user's finger.
        if (mAutoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mTurnPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mTurnPage);
                mHandler.postDelayed(mTurnPage, DELAY_MS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    /** Index into the images of pager page {@code position}. */
    private int toRealIndex(int position) {
        int n = mImages.size();
        if (n <= 1) {
            return 0;
        }
        return ((position - 1) % n + n) % n;
    }

    private void showStrip(int index) {
        mTitleView.setText(index < mTitles.size() ? mTitles.get(index) : null);
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? Color.WHITE : 0x88FFFFFF);
            mDots.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int n = mImages.size();
            return n > 1 ? n + 2 : n;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = toRealIndex(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBannerClickListener != null) {
                        mOnBannerClickListener.OnBannerClick(index + 1);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mImages.get(index), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
