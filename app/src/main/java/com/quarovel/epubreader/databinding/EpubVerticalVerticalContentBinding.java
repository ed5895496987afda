/*
 * Gives typed access to the epub_vertical_vertical_content layout, whose root is the RecyclerView
 * itself. inflate builds the view and binding in one step with DataBindingUtil's default
 * component, and bind wraps an existing view after checking its layout tag.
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
import android.support.v7.widget.RecyclerView;

/**
 * Binding of layout epub_vertical_vertical_content: the chapters one below the other.
 */
public class EpubVerticalVerticalContentBinding extends NoVariableBinding {

    @NonNull
    public final RecyclerView recyclerView;

    public EpubVerticalVerticalContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // A root of any other type fails this cast with a ClassCastException, so the layout and
        // this class must change together.
        recyclerView = (RecyclerView) root;
    }

    @NonNull
    public static EpubVerticalVerticalContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<EpubVerticalVerticalContentBinding>inflate(inflater, R.layout.epub_vertical_vertical_content, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EpubVerticalVerticalContentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged exactly layout/epub_vertical_vertical_content_0 gets through;
        // checkTag throws a RuntimeException for any other tag, including no tag at all.
        return new EpubVerticalVerticalContentBinding(bindingComponent, checkTag(view, "layout/epub_vertical_vertical_content_0"));
    }
}
