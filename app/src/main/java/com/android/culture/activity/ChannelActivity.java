/*
 * Lets the user arrange which channels of a given type they follow, and saves that choice to the
 * server. On tablets the full channel list and the user's custom list come from a network request;
 * on phones they come from intent extras. init then splits them into followed items and remaining
 * others and builds the draggable grid. The save button sends the followed ids. On success it
 * either posts a LargeChannelEven on the EventBus (tablet) or returns the list as the activity
 * result (phone), then finishes.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import com.android.culture.R;
import com.android.culture.adapter.ChannelAdapter;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ChannelEntity;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.LargeChannelEven;
import com.android.culture.helper.ItemDragHelperCallback;
import com.wangmq.library.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ChannelActivity extends BaseActivity {
    /**
     * All channels of the type. init removes the entries also found in channelCustomsList, leaving
     * the ones not followed.
     */
    private List<ChannelEntity> channelAllList = new ArrayList<>();
    /**
     * Channels the user follows, in display order.
     */
    private List<ChannelEntity> channelCustomsList = new ArrayList<>();
    private ChannelAdapter adapter;
    private RecyclerView mRecy;
    private int channelType;
    private int areaId = 5;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_channel;
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    protected void initView(View contentView) {
        // Defaults to TYPE_CONSULT when the extra is absent. It is sent with both the fetch and
        // the save.
        channelType = getIntent().getIntExtra("extra:channel_type", TypeBean.TYPE_CONSULT);
        mRecy = (RecyclerView) findViewById(R.id.recy);
        if (isTabletDevice(mContext)) {
            PortAPI.getchannel(ChannelActivity.this, channelType, new DialogCallback<LzyResponse<ChannelEntity>>(ChannelActivity.this) {

                @Override
                public void onSuccess(LzyResponse<ChannelEntity> result, Call call, Response response) {
                    channelCustomsList.addAll(result.data.customs);
                    // A synthetic channel with id 0 is put first in both lists. init's matching
                    // therefore removes it from the all list, so it shows only among the followed
                    // items, and the save handler skips id 0 when building ids.
                    ChannelEntity entity = new ChannelEntity();
                    entity.setId(0);
                    entity.setName("精选");
                    channelCustomsList.add(0, entity);

                    channelAllList.addAll(result.data.items);
                    channelAllList.add(0, entity);

                    init();
                }
            });
            findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            // Phones receive both lists from the launching screen, so the grid is built at once
            // without a request.
            channelAllList = getIntent().getParcelableArrayListExtra("extra:channel_list");
            channelCustomsList = getIntent().getParcelableArrayListExtra("extra:channel_customs_list");
            init();
        }

        findViewById(R.id.save_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a tablet the lists arrive with the channel request; until then there is
                // nothing to save.
                if (adapter == null) {
                    return;
                }
                final ArrayList<ChannelEntity> myChannelItems = adapter.getMyChannelItems();
                StringBuffer channelIds = new StringBuffer();
                // Builds a comma-separated id string. For example, ids 0, 3 and 7 give "3,7,",
                // which the trailing-comma trim turns into "3,7". With nothing but id 0 the string
                // stays empty.
                for (ChannelEntity channelBean : myChannelItems) {
                    if (channelBean.getId() != 0) {
                        channelIds.append(channelBean.getId()).append(",");
                    }
                }
                String ids = "";
                if (!TextUtils.isEmpty(channelIds)) {
                    ids = channelIds.substring(0, channelIds.length() - 1);
                }
                PortAPI.addcustomchannel("addcustomchannel",
                        channelType, ids,
                        new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {
                            @Override
                            public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {

                                // Tablets notify subscribers through a LargeChannelEven carrying
                                // the channel type. Phones return the new order to the caller as
                                // the channels extra.
                                if (isTabletDevice(mContext)) {
                                    LargeChannelEven largeChannelEven = new LargeChannelEven();
                                    largeChannelEven.type = channelType;
                                    EventBus.getDefault().post(largeChannelEven);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putParcelableArrayListExtra("channels", myChannelItems);
                                    setResult(RESULT_OK, intent);
                                }
                                finish();
                            }
                        });

            }
        });

    }

    /**
     * Must run only after both lists are filled, since it reads them once to build the adapter. It
     * also removes entries from channelAllList.
     */
    private void init() {
        final ArrayList<ChannelEntity> items = new ArrayList<>();

        if (!CollectionUtil.isEmpty(channelCustomsList)) {
            items.addAll(channelCustomsList);
        }

        // drop channels that are already in the custom list
        for (int i = 0; i < channelAllList.size(); i++) {
            int id = channelAllList.get(i).getId();
            System.out.println(id);
            for (int j = 0; j < channelCustomsList.size(); j++) {
                int customId = channelCustomsList.get(j).getId();
                if (id == customId) {
                    // Removing at index i shifts the next entry into slot i, so i-- makes the loop
                    // check that slot again instead of skipping it.
                    channelAllList.remove(i);
                    i--;
                    break;
                }
            }
        }
        System.out.print(channelAllList);
        final ArrayList<ChannelEntity> otherItems = new ArrayList<>();
        if (!CollectionUtil.isEmpty(channelAllList)) {
            otherItems.addAll(channelAllList);
        }


        GridLayoutManager gridLayoutManager;
        if (isTabletDevice(mContext)) {
            // Five columns on tablets and four on phones. The span lookup below uses the same
            // counts, so full-width rows fill exactly one row.
            gridLayoutManager = new GridLayoutManager(mContext, 5);
        } else {
            gridLayoutManager = new GridLayoutManager(mContext, 4);
        }
        mRecy.setLayoutManager(gridLayoutManager);
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        // Drag behaviour comes from ItemTouchHelper with ItemDragHelperCallback, and the same
        // helper instance is also passed to the adapter.
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecy);

        adapter = new ChannelAdapter(mContext, helper, items, otherItems);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (isTabletDevice(mContext)) {
                    // View types TYPE_MY and TYPE_OTHER take one cell. Every other type spans the
                    // whole row.
                    return (viewType == ChannelAdapter.TYPE_MY || viewType == ChannelAdapter.TYPE_OTHER) ? 1 : 5;
                } else {
                    // The phone version of the tablet rule, with four columns.
                    return (viewType == ChannelAdapter.TYPE_MY || viewType == ChannelAdapter.TYPE_OTHER) ? 1 : 4;
                }

            }
        });
        mRecy.setAdapter(adapter);

        adapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });


    }
}
