/*
 * Lists favourited items of mixed kinds in the same row layout as NewsAdapter, picking the
 * secondary line from item.ctype. Each bind first gets or creates the ViewHolder, then sets the
 * title, a rounded thumbnail loaded by Glide, and a date after a Chinese label for time.
 */
package com.android.culture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.bean.ItemsBean;
import com.android.culture.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.wangmq.library.adapter.BaseAbsAdapter;
import com.wangmq.library.utils.TimeUtils;
import com.zhy.autolayout.utils.AutoUtils;

public class FavoriteAdapter extends BaseAbsAdapter<ItemsBean> {
    public FavoriteAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_news_list, parent, false);
            holder = new ViewHolder();
            holder.pictureIv = (ImageView) convertView.findViewById(R.id.picture_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.typeTv = (TextView) convertView.findViewById(R.id.type_tv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ItemsBean item = getItem(position);
        // ctype 1 shows comefrom after a Chinese "source:" label. 2 and 3 show click as a download
        // count, and 4 and 5 show it as a play count, so ctype 4 with click 30 gives 30次播放. Other
        // values set no text in this switch.
        switch (item.ctype) {
            case 1:
                holder.typeTv.setText("来源：" + item.comefrom);
                break;
            case 2:
                holder.typeTv.setText(item.click + "次下载");
                break;
            case 3:
                holder.typeTv.setText(item.click + "次下载");
                break;
            case 4:
                holder.typeTv.setText(item.click + "次播放");
                break;
            case 5:
                holder.typeTv.setText(item.click + "次播放");
                break;
        }
        Glide.with(mContext)
                .load(item.thumail)
                .transform(new GlideRoundTransform(mContext, AutoUtils.getPercentWidthSize(6)))
                .crossFade()
                .into(holder.pictureIv);
        holder.nameTv.setText(item.title);
        holder.dateTv.setText("时间：" + TimeUtils.milliseconds2String(item.date));
        return convertView;
    }

    static class ViewHolder {
        public ImageView pictureIv;
        public TextView nameTv;
        public TextView typeTv;
        public TextView dateTv;
    }
}
