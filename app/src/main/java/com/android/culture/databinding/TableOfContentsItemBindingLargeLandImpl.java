package com.android.culture.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding of layout-large-land/table_of_contents_item: the same title view as the phone variant.
 */
public class TableOfContentsItemBindingLargeLandImpl extends TableOfContentsItemBindingImpl {

    public TableOfContentsItemBindingLargeLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
