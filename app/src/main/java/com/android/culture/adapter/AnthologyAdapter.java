/*
 * Shows each ItemsBean as a 1-based number over an oval background and tracks one selected item
 * through the isSelect flag on the beans. getView inflates a row or reuses one through the
 * ViewHolder tag, then colours the number and oval from isSelect. setSelect rewrites those flags
 * across the data source and redraws the list, so the selection lives in the data and not in the
 * views.
 */
package com.android.culture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.bean.ItemsBean;
import com.wangmq.library.adapter.BaseAbsAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public class AnthologyAdapter extends BaseAbsAdapter<ItemsBean> {
    public AnthologyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_anthology_list, parent, false);
            holder = new ViewHolder();
            holder.anthologyTv = (TextView) convertView.findViewById(R.id.anthology_tv);
            holder.ovalIv = (ImageView) convertView.findViewById(R.id.oval_iv);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ItemsBean item = getItem(position);
        // Concatenating with an empty string makes a String, so setText shows the number and does
        // not treat an int as a resource id.
        holder.anthologyTv.setText("" + (position + 1));
        // Colour and oval are set in both branches because a recycled row may still show the other
        // state.
        if (item.isSelect) {
            holder.anthologyTv.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.ovalIv.setImageResource(R.drawable.bg_oval_select);
        } else {
            holder.anthologyTv.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
            holder.ovalIv.setImageResource(R.drawable.bg_oval_normal);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView anthologyTv;
        public ImageView ovalIv;
    }

    /**
     * Clears isSelect on every item and then sets it on select, so at most one listed item stays
     * selected; select is flagged even if it is not in mDataSource.
     */
    public void setSelect(ItemsBean select) {
        for (ItemsBean item : mDataSource) {
            item.isSelect = false;
        }
        select.isSelect = true;
        notifyDataSetChanged();
    }
}
