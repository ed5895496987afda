/*
 * Binds book entries into rows with a cover, download count, title and author, reusing inflated
 * views through the ViewHolder tag. An item whose id is -1 collapses the image block and blanks
 * the title instead of loading a cover.
 */
package com.android.culture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.bean.ItemsBean;
import com.bumptech.glide.Glide;
import com.wangmq.library.adapter.BaseAbsAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public class BookAdapter extends BaseAbsAdapter<ItemsBean> {

    public BookAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_book_list, parent, false);
            holder = new ViewHolder();
            holder.pictureIv = (ImageView) convertView.findViewById(R.id.picture_iv);
            holder.totalDownTv = (TextView) convertView.findViewById(R.id.total_down_tv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.authorTv = (TextView) convertView.findViewById(R.id.author_tv);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ItemsBean item = getItem(position);
        // An id of -1 gets no cover and an empty title; GONE also takes the image block out of the
        // layout, so the row shrinks.
        if (item.id == -1) {
            holder.imageLayout.setVisibility(View.GONE);
            holder.titleTv.setText("");
        } else {
            // VISIBLE has to be restored here because a recycled row may have been hidden by the
            // id -1 branch.
            holder.imageLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.imgurl).into(holder.pictureIv);
            // Wraps the count in a Chinese phrase meaning downloaded N times, so down 12 gives
            // 下载12次.
            holder.totalDownTv.setText("下载" + item.down + "次");
            holder.titleTv.setText(item.title);
            holder.authorTv.setText(item.author);
            Glide.with(mContext).load(item.imgurl).into(holder.pictureIv);
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView pictureIv;
        public TextView totalDownTv;
        public TextView titleTv;
        public TextView authorTv;
        public RelativeLayout imageLayout;
    }
}
