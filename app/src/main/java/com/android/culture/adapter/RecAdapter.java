/*
 * Does the same numbered-oval selection job as AnthologyAdapter, but on SuperAdapter. onBind
 * labels each item by its 1-based layoutPosition and colours it by isSelect; setSelect moves the
 * single selected flag and redraws the list.
 */
package com.android.culture.adapter;

import android.content.Context;

import com.android.culture.R;
import com.android.culture.bean.ItemsBean;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class RecAdapter extends SuperAdapter<ItemsBean> {

    private final List<ItemsBean> mDataSource;
    private final Context mContext;

    public RecAdapter(Context context, List<ItemsBean> items, int layoutResId) {
        super(context, items, layoutResId);
        // Keeps the caller's list so that setSelect clears the same items the adapter shows.
        this.mDataSource = items;
        this.mContext = context;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, ItemsBean item) {
        // Labels are 1-based, so layoutPosition 0 shows 1.
        holder.setText(R.id.anthology_tv, "" + (layoutPosition + 1));
        if (item.isSelect) {
            holder.setTextColor(R.id.anthology_tv, mContext.getResources().getColor(R.color.white));
            holder.setImageResource(R.id.oval_iv, R.drawable.bg_oval_select);
        } else {
            holder.setTextColor(R.id.anthology_tv, mContext.getResources().getColor(R.color.normal_text_color));
            holder.setImageResource(R.id.oval_iv, R.drawable.bg_oval_normal);
        }
    }

    /**
     * Clears every item in the list kept from the constructor and then flags select, so at most
     * one shown item stays selected.
     */
    public void setSelect(ItemsBean select) {
        for (ItemsBean item : mDataSource) {
            item.isSelect = false;
        }
        select.isSelect = true;
        notifyDataSetChanged();
    }
}
