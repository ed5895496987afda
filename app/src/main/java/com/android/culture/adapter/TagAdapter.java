package com.android.culture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.culture.R;
import com.wangmq.library.adapter.BaseAbsAdapter;

import java.util.List;

/**
 * Tags for a FlowTagLayout: one TextView per item, showing the item's text.
 */
public class TagAdapter<T> extends BaseAbsAdapter<T> {

    public TagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tag, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(getItem(position)));
        return convertView;
    }

    /**
     * Replaces the tags with the given items.
     */
    public void onlyAddAll(List<T> dataList) {
        setDataSource(dataList);
    }
}
