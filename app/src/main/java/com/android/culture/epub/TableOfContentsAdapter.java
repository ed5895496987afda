/*
 * RecyclerView adapter over the book's top-level table-of-contents references. bindToEpubView
 * subscribes to the view's current chapter on the main thread and redraws every row on each
 * change. setEpub replaces the references, and row taps push spine indexes into a PublishSubject
 * exposed as jumpToChapter. Rows exist only after setEpub, so onBindViewHolder can rely on mEpub
 * being set.
 */
package com.android.culture.epub;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.culture.databinding.TableOfContentsItemBinding;
import com.quarovel.epubreader.EpubView;
import com.quarovel.epubreader.model.Epub;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import nl.siegmann.epublib.domain.TOCReference;

/**
 * The book's top-level table of contents for the reader's drawer. The entry of the chapter being
 * read is shown bold; a tap asks, through jumpToChapter(), for the spine position of its entry.
 */
public class TableOfContentsAdapter extends RecyclerView.Adapter<TableOfContentsAdapter.ViewHolder> {

    /**
     * A PublishSubject passes on only taps made after a subscriber joins; earlier taps are lost.
     */
    private final PublishSubject<Integer> mJumpToChapter = PublishSubject.create();
    private Epub mEpub;
    private List<TOCReference> mTocReferences = new ArrayList<>();
    /**
     * -1 until the first chapter arrives from the EpubView.
     */
    private int mCurrentChapter = -1;
    private Disposable mChapterDisposable;

    public void bindToEpubView(EpubView epubView) {
        // The previous subscription is disposed so an earlier EpubView stops updating this
        // adapter.
        if (mChapterDisposable != null) {
            mChapterDisposable.dispose();
        }
        mChapterDisposable = epubView.currentChapter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chapter -> {
                    mCurrentChapter = chapter;
                    notifyDataSetChanged();
                });
    }

    public void setEpub(Epub epub) {
        mEpub = epub;
        mTocReferences = epub.getBook().getTableOfContents().getTocReferences();
        notifyDataSetChanged();
    }

    /**
     * Spine positions of the entries tapped.
     */
    public Observable<Integer> jumpToChapter() {
        return mJumpToChapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(TableOfContentsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TOCReference reference = mTocReferences.get(position);
        // The spine position being read is mapped back to a contents row, and only the row equal
        // to that result is bold.
        boolean current = mEpub.getTocPositionForSpinePosition(mCurrentChapter) == position;
        holder.binding.chapterTitle.setText(reference.getTitle());
        holder.binding.chapterTitle.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries without a resource give -1, and a negative index from the spine is
                // dropped as well, so only entries found in the spine are sent.
                int chapter = reference.getResource() == null ? -1 : mEpub.getBook().getSpine().getResourceIndex(reference.getResource());
                if (chapter >= 0) {
                    mJumpToChapter.onNext(chapter);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTocReferences.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TableOfContentsItemBinding binding;

        ViewHolder(TableOfContentsItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
