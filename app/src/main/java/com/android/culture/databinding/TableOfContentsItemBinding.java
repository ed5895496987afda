/*
 * Binds the table_of_contents_item layout and exposes its chapterTitle TextView. Each inflate or
 * bind overload without a DataBindingComponent passes DataBindingUtil's default component to the
 * matching overload that takes one. Those overloads either inflate R.layout.table_of_contents_item
 * through DataBindingUtil or bind a view that already exists.
 */
package com.android.culture.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.culture.R;

public abstract class TableOfContentsItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView chapterTitle;

  protected TableOfContentsItemBinding(@Nullable DataBindingComponent bindingComponent,
      @Nullable View root, int localFieldCount, TextView chapterTitle) {
    super(bindingComponent, root, localFieldCount);
    // Set once in the constructor; it holds the title view found in the bound layout.
    this.chapterTitle = chapterTitle;
  }

  @NonNull
  public static TableOfContentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates into the given parent and attaches to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TableOfContentsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TableOfContentsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TableOfContentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<TableOfContentsItemBinding>inflate(inflater, R.layout.table_of_contents_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TableOfContentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes a null parent and false for attach, so the new row is not added to any parent; the
    // caller must add it, for example as an adapter item view.
    return DataBindingUtil.<TableOfContentsItemBinding>inflate(inflater, R.layout.table_of_contents_item, null, false, bindingComponent);
  }

  @NonNull
  public static TableOfContentsItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only when the view was inflated from table_of_contents_item, because the
    // binding is looked up for that layout id.
    return (TableOfContentsItemBinding)bind(bindingComponent, view, R.layout.table_of_contents_item);
  }
}
