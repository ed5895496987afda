/*
 * Fills article rows with a Glide-loaded picture, a title, a short title and a formatted date for
 * each ItemsBean. The view and its ViewHolder are created once and taken back from the tag on
 * later calls.
 */
package com.android.culture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.bean.ItemsBean;
import com.bumptech.glide.Glide;
import com.wangmq.library.adapter.BaseAbsAdapter;
import com.wangmq.library.utils.TimeUtils;
import com.zhy.autolayout.utils.AutoUtils;

public class CultureAdapter extends BaseAbsAdapter<ItemsBean> {
    public CultureAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_culture_list, parent, false);
            holder = new ViewHolder();
            holder.pictureIv = (ImageView) convertView.findViewById(R.id.picture_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.descTv = (TextView) convertView.findViewById(R.id.desc_tv);
            // The date text goes into the view whose id is type_tv; the holder field name and the
            // layout id differ.
            holder.dateTv = (TextView) convertView.findViewById(R.id.type_tv);
            convertView.setTag(holder);
            // autoSize runs only when a row is first inflated, so each row is scaled to the screen
            // once and not on every bind.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ItemsBean item = getItem(position);
        // Glide is given the ImageView itself, so loading into a recycled row replaces that view's
        // earlier request.
        Glide.with(mContext).load(item.imgurl).into(holder.pictureIv);
        holder.titleTv.setText(item.title);
        holder.descTv.setText(item.shorttitle);
        // item.date is passed to TimeUtils as milliseconds.
        holder.dateTv.setText(TimeUtils.milliseconds2String(item.date));
        return convertView;
    }

    static class ViewHolder {
        public ImageView pictureIv;
        public TextView titleTv;
        public TextView descTv;
        public TextView dateTv;
    }
}
