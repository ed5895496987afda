/*
 * Binds NewspaperBean items into cover rows and picks one of two ways to build the image URL and
 * title from the isDetails flag. The flag is read on each getView call. setDetails does not notify
 * the list, so rows already drawn keep their old form until the adapter refreshes.
 */
package com.android.culture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.bean.NewspaperBean;
import com.android.culture.constant.Urls;
import com.bumptech.glide.Glide;
import com.wangmq.library.adapter.BaseAbsAdapter;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Newspaper covers, either as a list of issues or, with isDetails set, as the pages of one issue.
 */
public class NewspaperAdapter extends BaseAbsAdapter<NewspaperBean> {

    private boolean isDetails;

    public NewspaperAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_newspaper_list, parent, false);
            holder = new ViewHolder();
            holder.pictureIv = (ImageView) convertView.findViewById(R.id.picture_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewspaperBean item = getItem(position);
        if (isDetails) {
            // Removes every occurrence of item.name from cover_path before loading, and labels the
            // row by its 1-based position with a Chinese page label, so position 0 gives 第1版.
            Glide.with(mContext).load(item.cover_path.replace(item.name, "")).into(holder.pictureIv);
            holder.titleTv.setText("第" + (position + 1) + "版");
        } else {
            // Every "pdf" in file_path becomes "jpg" and every ".." is dropped before a fixed file
            // name is added. For example "../paper/pdf/a" becomes "/paper/jpg/a/0_t2.jpg", which
            // is then put after Urls.NEWSPAPER_IMAGE.
            String path = item.file_path.replace("pdf", "jpg").replace("..", "") + "/0_t2.jpg";
            Glide.with(mContext).load(Urls.NEWSPAPER_IMAGE + path).into(holder.pictureIv);
            holder.titleTv.setText(item.name);
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView pictureIv;
        public TextView titleTv;
    }

    public void setDetails(boolean isDetails) {
        this.isDetails = isDetails;
    }
}
