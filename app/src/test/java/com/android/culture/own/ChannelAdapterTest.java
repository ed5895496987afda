/*
 * Checks ChannelAdapter's two sections in a four-column RecyclerView: a tap moves a channel
 * between the user's list and the others, and a drag through ItemDragHelperCallback reorders only
 * the user's list while its first channel stays put. Before each test setUp builds a fresh adapter
 * with the user's channels 0, 1, 2 and the other channel 3. The holder helper lays the list out
 * before each lookup, so the holders being tapped or dragged exist.
 */
package com.android.culture.own;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.android.culture.adapter.ChannelAdapter;
import com.android.culture.bean.ChannelEntity;
import com.android.culture.helper.ItemDragHelperCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {
    private RecyclerView mRecy;
    private ChannelAdapter mAdapter;
    private ItemDragHelperCallback mCallback = new ItemDragHelperCallback();

    /**
     * Id 0 gets the fixed first channel's name; any other id gets a numbered name.
     */
    private static ArrayList<ChannelEntity> channels(int... ids) {
        ArrayList<ChannelEntity> list = new ArrayList<>();
        for (int id : ids) {
            ChannelEntity entity = new ChannelEntity();
            entity.setId(id);
            entity.setName(id == 0 ? "精选" : "频道" + id);
            list.add(entity);
        }
        return list;
    }

    private List<Integer> myIds() {
        List<Integer> ids = new ArrayList<>();
        for (ChannelEntity entity : mAdapter.getMyChannelItems()) {
            ids.add(entity.getId());
        }
        return ids;
    }

    /**
     * A RecyclerView binds no holders until it is measured and laid out; doing it on each call
     * picks up items a click has moved.
     */
    private RecyclerView.ViewHolder holder(int position) {
        int spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        mRecy.measure(spec, spec);
        mRecy.layout(0, 0, 800, 800);
        return mRecy.findViewHolderForAdapterPosition(position);
    }

    @Before
    public void setUp() {
        mRecy = new RecyclerView(RuntimeEnvironment.getApplication());
        mRecy.setLayoutManager(new GridLayoutManager(mRecy.getContext(), 4));
        ItemTouchHelper helper = new ItemTouchHelper(mCallback);
        helper.attachToRecyclerView(mRecy);
        mAdapter = new ChannelAdapter(mRecy.getContext(), helper, channels(0, 1, 2), channels(3));
        mRecy.setAdapter(mAdapter);
    }

    @Test
    public void tapMovesChannelAcrossButNotTheFirst() {
        // header, 精选, 1, 2, header, 3
        int[] types = {0, 1, 1, 1, 2, 3};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], mAdapter.getItemViewType(i));
        }
        // Position 1 is channel 0, which a tap leaves in place; position 2 is channel 1, which
        // moves to the others.
        holder(1).itemView.performClick();
        assertEquals(Arrays.asList(0, 1, 2), myIds());
        holder(2).itemView.performClick();
        assertEquals(Arrays.asList(0, 2), myIds());
        // others are now 1, 3: the removed channel goes first
        assertEquals(6, mAdapter.getItemCount());
        // Position 5 is channel 3 first; once 3 joins the user's list it becomes channel 1, so the
        // same position tapped twice empties the other section in order.
        holder(5).itemView.performClick();
        assertEquals(Arrays.asList(0, 2, 3), myIds());
        holder(5).itemView.performClick();
        assertEquals(Arrays.asList(0, 2, 3, 1), myIds());
    }

    @Test
    public void dragReordersMineWithFirstFixed() {
        // drag 2 onto 1 through the ItemTouchHelper callback
        assertEquals(true, mCallback.onMove(mRecy, holder(3), holder(2)));
        assertEquals(Arrays.asList(0, 2, 1), myIds());
        // Both moves involve position 1, the fixed first channel, so the order stays 0, 2, 1.
        mAdapter.onItemMove(2, 1);
        mAdapter.onItemMove(1, 3);
        assertEquals(Arrays.asList(0, 2, 1), myIds());
        // headers and other channels don't drag; a drop on another type is refused
        assertEquals(0, mCallback.getMovementFlags(mRecy, holder(0)));
        assertEquals(0, mCallback.getMovementFlags(mRecy, holder(5)));
        assertEquals(false, mCallback.onMove(mRecy, holder(3), holder(5)));
    }
}
