/*
 * Gives each row an inner CustomGridView backed by its own GoodsAdapter, so a list can hold grids
 * of goods. The grid and its adapter are created once per inflated view and kept in the
 * ViewHolder, so a recycled row reuses the same inner adapter.
 */
package com.android.culture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.culture.R;
import com.android.culture.bean.ItemsBean;
import com.android.culture.widget.CustomGridView;
import com.wangmq.library.adapter.BaseAbsAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public class MallIntegralAdapter extends BaseAbsAdapter<ItemsBean> {
    public MallIntegralAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mall_integral_list, parent, false);
            holder = new ViewHolder();
            holder.mallIntegralGv = (CustomGridView) convertView.findViewById(R.id.mall_integral_gv);
            // A new GoodsAdapter for each inflated row means no two rows share an inner adapter.
            holder.goodsAdapter = new GoodsAdapter(mContext);
            holder.mallIntegralGv.setAdapter(holder.goodsAdapter);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    static class ViewHolder {
        CustomGridView mallIntegralGv;
        public GoodsAdapter goodsAdapter;
    }
}
