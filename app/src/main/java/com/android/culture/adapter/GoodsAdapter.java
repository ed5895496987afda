/*
 * Lists goods with their score and runs an exchange request from each row. getView binds the
 * thumbnail, name and score, then puts a click listener on the exchange text that opens a
 * confirmation dialog. Confirming calls PortAPI.exchangegoods for that item; on success it shows a
 * toast and closes the dialog. The DialogCallback is built with mContext.
 */
package com.android.culture.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.bumptech.glide.Glide;
import com.wangmq.library.adapter.BaseAbsAdapter;
import com.wangmq.library.utils.ToastUtils;
import com.zhy.autolayout.utils.AutoUtils;

import okhttp3.Call;
import okhttp3.Response;

public class GoodsAdapter extends BaseAbsAdapter<ItemsBean> {

    public GoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_goods_list, parent, false);
            holder = new ViewHolder();
            holder.pictureIv = (ImageView) convertView.findViewById(R.id.picture_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.integralTv = (TextView) convertView.findViewById(R.id.integral_tv);
            holder.exchangeTv = (TextView) convertView.findViewById(R.id.exchange_tv);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ItemsBean item = getItem(position);
        Glide.with(mContext).load(item.thumail).into(holder.pictureIv);
        holder.nameTv.setText(item.name);
        holder.integralTv.setText("" + item.score);
        // The listener is set on every bind, not only at inflation, so a recycled row's button
        // captures the item it shows now and not the one it showed before.
        holder.exchangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button has a null listener, so cancelling only closes the dialog;
                // the texts are Chinese for confirm exchange, cancel and exchange.
                new AlertDialog.Builder(mContext)
                        .setMessage("确定确认兑换？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("兑换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // item is final so the anonymous classes can read it; the request
                                // sends the operation name, the item's id and the constant 1.
                                PortAPI.exchangegoods("exchangegoods", item.id, 1, new DialogCallback<LzyResponse<Object>>(mContext) {
                                    @Override
                                    public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                                        // Only onSuccess is overridden here; it shows a long toast
                                        // meaning the exchange succeeded and dismisses the dialog.
                                        ToastUtils.showLongToast(mContext, "兑换成功");
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .show();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public ImageView pictureIv;
        public TextView nameTv;
        public TextView integralTv;
        public TextView exchangeTv;
    }
}
