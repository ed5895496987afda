package com.quarovel.epubreader;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quarovel.epubreader.databinding.EpubHorizontalVerticalContentBinding;
import com.quarovel.epubreader.databinding.EpubVerticalVerticalContentBinding;
import com.quarovel.epubreader.model.Epub;
import com.quarovel.epubreader.model.EpubLocation;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Shows an EPUB: its chapters (spine items) side by side as pages, one below the other, or one at
 * a time, each read by scrolling down. Reports the chapter being read, from the opening one on,
 * and the place in it.
 */
public class EpubView extends FrameLayout {

    /**
     * Whether the book is the full copy rather than the trial one; set by the screen.
     */
    public boolean isFullRead;

    private final EpubViewSettings mSettings = new EpubViewSettings(new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null) {
                mAdapter.applySettings();
            }
        }
    });
    private final BehaviorSubject<Integer> mChapterSubject = BehaviorSubject.create();
    private final Subject<EpubLocation> mLocationSubject = BehaviorSubject.<EpubLocation>create().toSerialized();
    private EpubScrollDirection mScrollDirection = EpubScrollDirection.HORIZONTAL_WITH_VERTICAL_CONTENT;
    private Epub mEpub;
    private volatile int mChapter;
    private RecyclerView mRecyclerView;
    private ChapterAdapter mAdapter;

    public EpubView(Context context) {
        this(context, null);
    }

    public EpubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpubViewSettings getSettings() {
        return mSettings;
    }

    public void setScrollDirection(EpubScrollDirection scrollDirection) {
        mScrollDirection = scrollDirection;
        showEpub();
    }

    public Epub getEpub() {
        return mEpub;
    }

    /**
     * Opens the book at the chapter asked for by gotoLocation, or at the first.
     */
    public void setEpub(Epub epub) {
        mEpub = epub;
        mChapter = Math.max(0, Math.min(mChapter, epub.getBook().getSpine().size() - 1));
        showEpub();
    }

    public void gotoLocation(EpubLocation location) {
        mChapter = ((EpubLocation.ChapterLocation) location).chapter();
        if (mEpub != null) {
            mChapter = Math.max(0, Math.min(mChapter, mEpub.getBook().getSpine().size() - 1));
            showChapter();
        }
        mLocationSubject.onNext(location);
    }

    /**
     * The places the pages report (XPath locations) and the ones gone to.
     */
    public Observable<EpubLocation> currentLocation() {
        return mLocationSubject;
    }

    /**
     * The spine position being read; a new subscriber gets the current one first.
     */
    public Observable<Integer> currentChapter() {
        return mChapterSubject.distinctUntilChanged();
    }

    private void showEpub() {
        removeAllViews();
        mAdapter = null;
        mRecyclerView = null;
        if (mEpub == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        boolean horizontal = mScrollDirection == EpubScrollDirection.HORIZONTAL_WITH_VERTICAL_CONTENT;
        if (horizontal) {
            mRecyclerView = EpubHorizontalVerticalContentBinding.inflate(inflater, this, true).recyclerView;
            new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        } else {
            mRecyclerView = EpubVerticalVerticalContentBinding.inflate(inflater, this, true).recyclerView;
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                horizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        boolean single = mScrollDirection == EpubScrollDirection.SINGLE_CHAPTER_VERTICAL;
        mAdapter = new ChapterAdapter(mEpub, mSettings, horizontal || single, location -> {
            // Pages beside the one read load too; only the chapter being read tells the place.
            if (((EpubLocation.ChapterLocation) location).chapter() == mChapter) {
                mLocationSubject.onNext(location);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        if (!single) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (position < 0) {
                            position = layoutManager.findFirstVisibleItemPosition();
                        }
                        if (position >= 0) {
                            mChapter = position;
                            mChapterSubject.onNext(position);
                        }
                    }
                }
            });
        }
        showChapter();
    }

    private void showChapter() {
        if (mAdapter == null) {
            return;
        }
        if (mScrollDirection == EpubScrollDirection.SINGLE_CHAPTER_VERTICAL) {
            mAdapter.setSingleChapter(mChapter);
        } else {
            mRecyclerView.scrollToPosition(mChapter);
        }
        mChapterSubject.onNext(mChapter);
    }
}
