/*
 * RecyclerView adapter that lays out two headers and two channel lists in one run of positions:
 * position 0 is the first header, my channels follow, the second header sits at mine.size() + 1,
 * and the other channels come after it. Taps on channel cells move entries between the two
 * ArrayLists and report the shift with notifyItemMoved. Long presses on my cells hand the holder
 * to the ItemTouchHelper, which feeds drag steps back through onItemMove. Every index is derived
 * from the current size of my list, so each list change comes before the notify call that
 * describes it. The constructor copies both lists, so the caller's lists are not edited.
 */
package com.android.culture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.bean.ChannelEntity;
import com.android.culture.helper.OnDragVHListener;
import com.android.culture.helper.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel editor's grid: the "my channels" header, my channels, the "other channels" header,
 * the other channels. A tap moves a channel to the other list (mine go to the front of the others,
 * others to the end of mine); a long press drags one of mine to reorder it. The channel with id 0
 * (精选) stays first in mine: it cannot be moved across, dragged or displaced.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_CHANNEL_HEADER = 2;
    public static final int TYPE_OTHER = 3;
    // positions taken by headers before my first channel and before the other first channel
    private static final int COUNT_PRE_MY_HEADER = 1;
    /**
     * Counts both headers: with 3 of my channels, the other header is at position 4 and the first
     * other channel at 5 = 3 + 2.
     */
    private static final int COUNT_PRE_OTHER_HEADER = 2;

    private LayoutInflater mInflater;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Backs positions 1 to size; getMyChannelItems returns this list itself, so the caller sees
     * the edited order.
     */
    private ArrayList<ChannelEntity> mMyChannelItems;
    private ArrayList<ChannelEntity> mOtherChannelItems;
    private OnMyChannelItemClickListener mChannelItemClickListener;

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<ChannelEntity> myItems, List<ChannelEntity> otherItems) {
        mInflater = LayoutInflater.from(context);
        mItemTouchHelper = helper;
        mMyChannelItems = new ArrayList<>(myItems);
        mOtherChannelItems = new ArrayList<>(otherItems);
    }

    public ArrayList<ChannelEntity> getMyChannelItems() {
        return mMyChannelItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 of mine and 2 others: 0 is a header, 1 to 3 are mine, 4 is the other
        // header, 5 and 6 are others, and getItemCount gives 7.
        if (position == 0) {
            return TYPE_MY_CHANNEL_HEADER;
        } else if (position < mMyChannelItems.size() + COUNT_PRE_MY_HEADER) {
            return TYPE_MY;
        } else if (position == mMyChannelItems.size() + COUNT_PRE_MY_HEADER) {
            return TYPE_OTHER_CHANNEL_HEADER;
        }
        return TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        // Two header positions plus both lists, so with both lists empty the grid still shows the
        // two headers.
        return mMyChannelItems.size() + mOtherChannelItems.size() + COUNT_PRE_OTHER_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                return new HeaderViewHolder(mInflater.inflate(R.layout.item_channel_my_header, parent, false));
            case TYPE_MY:
                final MyViewHolder myHolder = new MyViewHolder(mInflater.inflate(R.layout.item_channel, parent, false));
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, because earlier moves shift
                        // positions after the holder was bound.
                        int position = myHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (mChannelItemClickListener != null) {
                            // The listener gets the index into my list before the move, and is
                            // called even for the fixed channel, which then stays put.
                            mChannelItemClickListener.onItemClick(v, position - COUNT_PRE_MY_HEADER);
                        }
                        moveMyToOther(position);
                    }
                });
                myHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = myHolder.getAdapterPosition();
                        // Returning false for the fixed channel leaves the long press unconsumed
                        // and starts no drag.
                        if (position == RecyclerView.NO_POSITION || isFixed(position - COUNT_PRE_MY_HEADER)) {
                            return false;
                        }
                        mItemTouchHelper.startDrag(myHolder);
                        return true;
                    }
                });
                return myHolder;
            case TYPE_OTHER_CHANNEL_HEADER:
                return new HeaderViewHolder(mInflater.inflate(R.layout.item_channel_other_header, parent, false));
            default:
                final OtherViewHolder otherHolder = new OtherViewHolder(mInflater.inflate(R.layout.item_channel, parent, false));
                otherHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = otherHolder.getAdapterPosition();
                        // NO_POSITION is skipped because there is then no entry to look up.
                        if (position != RecyclerView.NO_POSITION) {
                            moveOtherToMy(position);
                        }
                    }
                });
                return otherHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For other cells the list index is position - mine.size() - 2; with 3 of mine, position 5
        // gives index 0.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).nameTv.setText(mMyChannelItems.get(position - COUNT_PRE_MY_HEADER).getName());
        } else if (holder instanceof OtherViewHolder) {
            ((OtherViewHolder) holder).nameTv.setText(
                    mOtherChannelItems.get(position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER).getName());
        }
    }

    private boolean isFixed(int myIndex) {
        // The fixed channel is known only by id 0, so any channel with id 0 counts as fixed.
        return mMyChannelItems.get(myIndex).getId() == 0;
    }

    /**
     * Example: with mine [精选, A, B] and others [C], tapping A at position 2 removes index 1; mine
     * then has 2 entries, so the other header moves to 3 and A lands at 2 + 2 = 4, the first other
     * slot, which is the target passed to notifyItemMoved.
     */
    private void moveMyToOther(int position) {
        int myIndex = position - COUNT_PRE_MY_HEADER;
        if (isFixed(myIndex)) {
            return;
        }
        // Removing first makes mine.size() in the target below the size after the move.
        ChannelEntity item = mMyChannelItems.remove(myIndex);
        mOtherChannelItems.add(0, item);
        notifyItemMoved(position, mMyChannelItems.size() + COUNT_PRE_OTHER_HEADER);
    }

    /**
     * Example: with mine [精选, A] and others [C, D], tapping D at position 5 removes other index 5
     * - 2 - 2 = 1; after the add mine has 3 entries and the last sits at position 3 = mine.size(),
     * the target.
     */
    private void moveOtherToMy(int position) {
        // The index is computed before the add, while my list still has its old size.
        ChannelEntity item = mOtherChannelItems.remove(position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER);
        mMyChannelItems.add(item);
        notifyItemMoved(position, mMyChannelItems.size());
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Helper positions are shifted past the one header to indexes in my list; anything outside
        // my list, including headers and other cells, is ignored.
        int from = fromPosition - COUNT_PRE_MY_HEADER;
        int to = toPosition - COUNT_PRE_MY_HEADER;
        // Refusing moves from or onto the fixed channel keeps it in its slot while the others are
        // reordered.
        if (from < 0 || to < 0 || from >= mMyChannelItems.size() || to >= mMyChannelItems.size()
                || isFixed(from) || isFixed(to)) {
            return;
        }
        // Remove then insert at to: moving index 1 to 3 in [精选, A, B, C] gives [精选, B, C, A],
        // which matches one notifyItemMoved from position 2 to 4.
        ChannelEntity item = mMyChannelItems.remove(from);
        mMyChannelItems.add(to, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        mChannelItemClickListener = listener;
    }

    public interface OnMyChannelItemClickListener {
        void onItemClick(View v, int position);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        TextView nameTv;

        MyViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.channel_tv);
        }

        @Override
        public void onItemSelected() {
            // Scales the cell to 110% while it is selected for dragging; onItemFinish sets it back
            // to 100%.
            itemView.setScaleX(1.1f);
            itemView.setScaleY(1.1f);
        }

        @Override
        public void onItemFinish() {
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
        }
    }

    static class OtherViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        OtherViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.channel_tv);
        }
    }
}
