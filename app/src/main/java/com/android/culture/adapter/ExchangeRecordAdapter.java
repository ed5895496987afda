/*
 * Shows exchange records. Each ItemsBean row gets a thumbnail, name, date, score and state, with
 * the views looked up once and kept in the ViewHolder tag for recycled rows. Dates go through the
 * same TimeUtils millisecond formatting as the article adapters.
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

public class ExchangeRecordAdapter extends BaseAbsAdapter<ItemsBean> {

    public ExchangeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_exchange_record_list, parent, false);
            holder = new ViewHolder();
            holder.pictureIv = (ImageView) convertView.findViewById(R.id.picture_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.goldTv = (TextView) convertView.findViewById(R.id.gold_tv);
            // The state text is written to the view with id type_tv.
            holder.stateTv = (TextView) convertView.findViewById(R.id.type_tv);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ItemsBean item = getItem(position);
        // The image URL comes from thumail here, not from imgurl as in the article adapters.
        Glide.with(mContext).load(item.thumail).into(holder.pictureIv);
        holder.nameTv.setText(item.name);
        holder.dateTv.setText(TimeUtils.milliseconds2String(item.date));
        // Concatenating with an empty string makes a String, so setText shows the number and does
        // not treat an int as a resource id.
        holder.goldTv.setText("" + item.score);
        // state is shown as given.
        holder.stateTv.setText(item.state);
        return convertView;
    }

    static class ViewHolder {
        public ImageView pictureIv;
        public TextView nameTv;
        public TextView dateTv;
        public TextView goldTv;
        public TextView stateTv;
    }
}
