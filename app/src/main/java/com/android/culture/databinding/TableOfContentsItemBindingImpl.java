/*
 * Data binding class with no variables: the constructor maps the root's views once, hands the
 * chapter_title TextView to the base class and tags the root, and every binding hook does nothing.
 */
package com.android.culture.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.android.culture.R;

/**
 * Binding of layout/table_of_contents_item: the title view is found by its id; no variables.
 */
public class TableOfContentsItemBindingImpl extends TableOfContentsItemBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps the chapter_title id to slot 1 of the bindings array; slot 0 is taken by the root.
        sViewsWithIds.put(R.id.chapter_title, 1);
    }

    public TableOfContentsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 2 slots, one for the root and one for the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private TableOfContentsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Returning false tells the caller that no variable was taken, since the layout declares
        // none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
