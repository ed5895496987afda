/*
 * Binds ItemsBean entries to the rows of a thumbnail list through BaseAbsAdapter, which supplies
 * mInflater, mContext and getItem. getView inflates a row only when no recycled view is given,
 * keeps its child views in a ViewHolder stored as the view tag, and rebinds the row on every call.
 * When App reports isLandLarge as false, the first row shows the separate first_layout instead of
 * item data. The click listener given to the constructor is attached to the large-picture view of
 * every row.
 */
package com.android.culture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.bean.ItemsBean;
import com.bumptech.glide.Glide;
import com.wangmq.library.adapter.BaseAbsAdapter;
import com.wangmq.library.utils.TimeUtils;
import com.zhy.autolayout.utils.AutoUtils;

public class ThumbnailAdapter extends BaseAbsAdapter<ItemsBean> {

    /**
     * Shared click handler for bigpictureIv in every row; it may be null, in which case getView
     * attaches nothing.
     */
    private final View.OnClickListener switchListener;

    public ThumbnailAdapter(Context context, View.OnClickListener switchListener) {
        super(context);
        this.switchListener = switchListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_culture_thumbnail_list, parent, false);
            holder = new ViewHolder();
            holder.pictureIv = (ImageView) convertView.findViewById(R.id.picture_iv);
            holder.bigpictureIv = (ImageView) convertView.findViewById(R.id.bigpicture_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.descTv = (TextView) convertView.findViewById(R.id.desc_tv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.type_tv);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
            holder.firstLayout = (RelativeLayout) convertView.findViewById(R.id.first_layout);
            convertView.setTag(holder);
            // Scales the row only right after inflation, so a recycled row is never scaled twice.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility of both layouts because rows are recycled: a view first
        // used at position 0 can come back for position 5, and the reverse. Item 0's data is never
        // bound, so its hidden picture and texts keep whatever an earlier binding left.
        if (position == 0 && !App.getInstance().isLandLarge()) {
            holder.firstLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.firstLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            ItemsBean item = getItem(position);
            // Glide loads imgurl into pictureIv asynchronously; a new request on the same
            // ImageView replaces any pending load, so a fast-recycled row does not end up with an
            // older image.
            Glide.with(mContext).
                    load(item.imgurl).
                    into(holder.pictureIv);
            holder.titleTv.setText(item.title);
            //ipad中不显示
            if (App.getInstance().isTabletDevice(mContext)) {
                holder.titleTv.setVisibility(View.GONE);
                holder.descTv.setVisibility(View.GONE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);
                holder.descTv.setVisibility(View.VISIBLE);
            }
            holder.descTv.setText(item.shorttitle);
            holder.dateTv.setText(TimeUtils.milliseconds2String(item.date));
        }
        // The same listener instance serves all rows, including row 0, and no position is stored
        // on the view, so the handler receives only the clicked view.
        if (switchListener != null) {
            holder.bigpictureIv.setOnClickListener(switchListener);
        }
        return convertView;
    }

    /**
     * Child views looked up once per inflated row and kept as its tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {

        ImageView pictureIv;

        ImageView bigpictureIv;

        TextView titleTv;

        TextView descTv;

        TextView dateTv;

        RelativeLayout contentLayout;

        RelativeLayout firstLayout;
    }
}
