/*
 * Binds ItemsBean items to video recommendation rows using a view holder. A row's views are looked
 * up and auto-sized only when a row is first inflated. Every call then refills the cover image and
 * the text fields from the item at that position.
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
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Video recommendation rows with a cover, a duration, a title, an abstract and a play count.
 */
public class RecommendAdapter extends BaseAbsAdapter<ItemsBean> {
    /**
     * The base adapter supplies mInflater, mContext and getItem, which getView depends on.
     */
    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. Otherwise the holder saved
        // with setTag is read back, so findViewById runs only once per row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recommend_list, parent, false);
            holder = new ViewHolder();
            holder.pictureIv = (ImageView) convertView.findViewById(R.id.picture_iv);
            holder.totalTimeTv = (TextView) convertView.findViewById(R.id.total_time_tv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.subTv = (TextView) convertView.findViewById(R.id.sub_tv);
            holder.playCountTv = (TextView) convertView.findViewById(R.id.play_time_tv);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ItemsBean item = getItem(position);
        // Glide loads imgurl into the reused ImageView, replacing the image left by the row's
        // previous item.
        Glide.with(mContext).load(item.imgurl).into(holder.pictureIv);
        // Alpha 192 out of 255 leaves the duration background about 75% opaque.
        holder.totalTimeTv.getBackground().setAlpha(192);
        holder.titleTv.setText(item.title);
        holder.subTv.setText(item.abstracts);
        // time is shown as given, with no formatting.
        holder.totalTimeTv.setText(item.time);
        // Reads like "35次播放" when playcount is 35.
        holder.playCountTv.setText(item.playcount + "次播放");
        return convertView;
    }


    /**
     * It holds the five views found at inflation and is stored as the row's tag.
     */
    static class ViewHolder {
        public ImageView pictureIv;
        public TextView totalTimeTv;
        public TextView titleTv;
        public TextView subTv;
        public TextView playCountTv;
    }
}
