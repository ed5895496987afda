/*
 * Gives typed access to the item_vertical_vertical_content layout, whose root is a
 * VerticalEpubWebView. inflate builds the view and the binding together using DataBindingUtil's
 * default component, while bind wraps a view that is already inflated, once its layout tag has
 * been checked.
 */
package com.quarovel.epubreader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.culture.R;
import com.quarovel.epubreader.display.vertical_content.VerticalEpubWebView;

/**
 * Binding of layout item_vertical_vertical_content: a chapter as tall as its content.
 */
public class ItemVerticalVerticalContentBinding extends NoVariableBinding {

    @NonNull
    public final VerticalEpubWebView webView;

    public ItemVerticalVerticalContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The layout root must itself be the VerticalEpubWebView; any other root type fails this
        // cast with a ClassCastException.
        webView = (VerticalEpubWebView) root;
    }

    @NonNull
    public static ItemVerticalVerticalContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<ItemVerticalVerticalContentBinding>inflate(inflater, R.layout.item_vertical_vertical_content, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemVerticalVerticalContentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // checkTag lets through only a view tagged layout/item_vertical_vertical_content_0 and
        // throws a RuntimeException for every other tag, null included.
        return new ItemVerticalVerticalContentBinding(bindingComponent, checkTag(view, "layout/item_vertical_vertical_content_0"));
    }
}
