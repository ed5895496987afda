package com.android.culture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.bean.ItemsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot news list beside the news list on landscape tablets: rank and title per row.
 */
public class ConsultHotAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ItemsBean> mDataList = new ArrayList<>();

    public ConsultHotAdapter(Context context) {
        mContext = context;
    }

    public void setDataSource(List<ItemsBean> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ItemsBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consult_hot_list, parent, false);
            holder = new ViewHolder();
            holder.rankTv = (TextView) convertView.findViewById(R.id.rank_tv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.rankTv.setText(String.valueOf(position + 1));
        holder.titleTv.setText(getItem(position).title);
        return convertView;
    }

    static class ViewHolder {
        public TextView rankTv;
        public TextView titleTv;
    }
}
