/*
 * List adapter that recycles rows through a ViewHolder kept in each row's tag and fills every row
 * with a 1-based rank and the item's title field.
 */
package com.android.culture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.bean.ItemsBean;
import com.wangmq.library.adapter.BaseAbsAdapter;

/**
 * The hot news list beside the news list on landscape tablets: rank and title per row.
 */
public class ConsultHotAdapter extends BaseAbsAdapter<ItemsBean> {

    public ConsultHotAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when none is given for reuse; reused rows already carry their
        // holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_consult_hot_list, parent, false);
            holder = new ViewHolder();
            holder.rankTv = (TextView) convertView.findViewById(R.id.rank_tv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The rank is the list position plus one, so the first row reads 1; it follows list order,
        // not any value in the item.
        holder.rankTv.setText(String.valueOf(position + 1));
        holder.titleTv.setText(getItem(position).title);
        return convertView;
    }

    static class ViewHolder {
        public TextView rankTv;
        public TextView titleTv;
    }
}
