/*
 * Binds ItemsBean entries to video list rows with a picture, title, abstract and an optional
 * duration badge. getView inflates one of two row layouts, chosen by the isDetails flag, and
 * caches the child views in a ViewHolder tag. It then rebinds every field on each call.
 */
package com.android.culture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.bean.ItemsBean;
import com.bumptech.glide.Glide;
import com.wangmq.library.adapter.BaseAbsAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public class VideoAdapter extends BaseAbsAdapter<ItemsBean> {

    /**
     * Chooses item_video_details_list over item_video_list. It is read only when a new row is
     * inflated, so it has to be set through setDetails before the list creates its rows; rows
     * already created keep their layout.
     */
    private boolean isDetails;

    public VideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            if (isDetails){
                convertView = mInflater.inflate(R.layout.item_video_details_list, parent, false);
            }else{
                convertView = mInflater.inflate(R.layout.item_video_list, parent, false);
            }
            holder = new ViewHolder();
            holder.pictureIv = (ImageView) convertView.findViewById(R.id.picture_iv);
            holder.totalTimeTv = (TextView) convertView.findViewById(R.id.total_time_tv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.subTv = (TextView) convertView.findViewById(R.id.sub_tv);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemsBean item = getItem(position);
        holder.subTv.setText(item.abstracts);
        holder.titleTv.setText(item.title);
        Glide.with(mContext).
                load(item.imgurl).
                into(holder.pictureIv);
        // A null or empty time hides the badge. Both branches set visibility because the recycled
        // row may have shown or hidden it before.
        if (TextUtils.isEmpty(item.time)) {
            holder.totalTimeTv.setVisibility(View.GONE);
        } else {
            holder.totalTimeTv.setVisibility(View.VISIBLE);
            // On the 0–255 alpha scale, 192 makes the badge background about 75% opaque (192 / 255
            // ≈ 0.75).
            holder.totalTimeTv.getBackground().setAlpha(192);
            holder.totalTimeTv.setText(item.time);
        }
        return convertView;
    }

    /**
     * Only affects rows inflated after this call; see isDetails.
     */
    public void setDetails(boolean isDetails){
        this.isDetails = isDetails;
    }

    /**
     * Child views found once per inflated row; both layouts must contain all four ids, or the
     * lookups return null and binding fails.
     */
    static class ViewHolder {

        ImageView pictureIv;

        TextView totalTimeTv;

        TextView titleTv;

        TextView subTv;
    }
}
