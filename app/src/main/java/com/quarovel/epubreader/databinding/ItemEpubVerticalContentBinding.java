/*
 * Gives typed access to the item_epub_vertical_content layout, whose root view is the
 * VerticalEpubWebView itself. inflate creates the view and binding through DataBindingUtil's
 * default component, and bind wraps an inflated view after its tag passes checkTag.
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
 * Binding of layout item_epub_vertical_content: a chapter filling its page, scrolled within.
 */
public class ItemEpubVerticalContentBinding extends NoVariableBinding {

    @NonNull
    public final VerticalEpubWebView webView;

    public ItemEpubVerticalContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The cast needs the layout root to be a VerticalEpubWebView; any other root type throws a
        // ClassCastException while the binding is being built.
        webView = (VerticalEpubWebView) root;
    }

    @NonNull
    public static ItemEpubVerticalContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<ItemEpubVerticalContentBinding>inflate(inflater, R.layout.item_epub_vertical_content, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEpubVerticalContentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag isn't exactly layout/item_epub_vertical_content_0, or that has no tag,
        // makes checkTag throw before any binding is made.
        return new ItemEpubVerticalContentBinding(bindingComponent, checkTag(view, "layout/item_epub_vertical_content_0"));
    }
}
