/*
 * Feeds a RecyclerView one VerticalEpubWebView page per spine position, or a single item showing
 * mSingleChapter. onBindViewHolder opens a chapter at the scroll fraction saved when a view
 * showing it was last recycled. Every web view created is kept, so applySettings reaches all of
 * them, and each view's locations go to the consumer given at construction.
 */
package com.quarovel.epubreader;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quarovel.epubreader.databinding.ItemEpubVerticalContentBinding;
import com.quarovel.epubreader.databinding.ItemVerticalVerticalContentBinding;
import com.quarovel.epubreader.display.vertical_content.VerticalEpubWebView;
import com.quarovel.epubreader.model.Epub;
import com.quarovel.epubreader.model.EpubLocation;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * One chapter page per spine item (or only the chosen one), each a VerticalEpubWebView. A chapter
 * shown again opens where it was left.
 */
class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterHolder> {

    private final Epub mEpub;
    private final EpubViewSettings mSettings;
    private final boolean mFullPages;
    private final Consumer<EpubLocation> mOnLocation;
    /**
     * Views are only ever added here, so settings changes also reach views waiting in the
     * recycler's pool.
     */
    private final List<VerticalEpubWebView> mWebViews = new ArrayList<>();
    /**
     * Saved scroll states keyed by chapter index, filled in onViewRecycled.
     */
    private final SparseArray<VerticalEpubWebView.ScrollState> mScrollStates = new SparseArray<>();
    /**
     * When not negative, the only chapter shown.
     */
    private int mSingleChapter = -1;

    /**
     * fullPages: each chapter fills the page and scrolls within it; else it is as tall as its text.
     */
    ChapterAdapter(Epub epub, EpubViewSettings settings, boolean fullPages, Consumer<EpubLocation> onLocation) {
        mEpub = epub;
        mSettings = settings;
        mFullPages = fullPages;
        mOnLocation = onLocation;
    }

    void setSingleChapter(int chapter) {
        mSingleChapter = chapter;
        // All items are reset, because the item count switches between 1 and the spine size.
        notifyDataSetChanged();
    }

    void applySettings() {
        for (VerticalEpubWebView webView : mWebViews) {
            webView.applySettings(mSettings);
        }
    }

    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        VerticalEpubWebView webView = mFullPages
                ? ItemEpubVerticalContentBinding.inflate(inflater, parent, false).webView
                : ItemVerticalVerticalContentBinding.inflate(inflater, parent, false).webView;
        webView.applySettings(mSettings);
        // Locations from every page created, including pages beside the visible one, go to the
        // same consumer, which has to pick out the chapter being read.
        webView.currentLocation().subscribe(mOnLocation);
        mWebViews.add(webView);
        return new ChapterHolder(webView);
    }

    @Override
    public void onBindViewHolder(ChapterHolder holder, int position) {
        // In single mode the one item, at position 0, shows mSingleChapter; single chapter 4 binds
        // position 0 to chapter 4.
        int chapter = mSingleChapter >= 0 ? mSingleChapter : position;
        VerticalEpubWebView.ScrollState state = mScrollStates.get(chapter);
        // A chapter with no saved state opens at fraction 0, its top.
        holder.webView.showChapter(mEpub.getBook(), chapter, state == null ? 0 : state.fraction());
    }

    @Override
    public void onViewRecycled(ChapterHolder holder) {
        // Keyed by the chapter the view showed rather than the adapter position, so single-chapter
        // mode and the full list share saved places.
        mScrollStates.put(holder.webView.getChapter(), holder.webView.getScrollState());
    }

    @Override
    public int getItemCount() {
        return mSingleChapter >= 0 ? 1 : mEpub.getBook().getSpine().size();
    }

    static class ChapterHolder extends RecyclerView.ViewHolder {
        final VerticalEpubWebView webView;

        ChapterHolder(VerticalEpubWebView webView) {
            super(webView);
            this.webView = webView;
        }
    }
}
