/*
 * Binds news entries into rows with a title, source, date and rounded picture. It shares the
 * item_news_list layout with FavoriteAdapter but always shows the source line. Views are found
 * once per inflation and taken back from the tag afterwards.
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

public class NewsAdapter extends BaseAbsAdapter<ItemsBean> {
    public NewsAdapter(Context context) {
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
        holder.nameTv.setText(item.title);
        // Both secondary lines put a Chinese label, for source and for time, in front of the
        // value.
        holder.typeTv.setText("来源：" + item.comefrom);
        holder.dateTv.setText("时间：" + TimeUtils.milliseconds2String(item.date));
        // Unlike FavoriteAdapter this loads imgurl, with the same width-scaled corner size of 6
        // design units; crossFade fades the image in once it has loaded.
        Glide.with(mContext)
                .load(item.imgurl)
                .transform(new GlideRoundTransform(mContext, AutoUtils.getPercentWidthSize(6)))
                .crossFade()
                .into(holder.pictureIv);
        return convertView;
    }

    static class ViewHolder {
        public ImageView pictureIv;
        public TextView nameTv;
        public TextView typeTv;
        public TextView dateTv;
    }
}
