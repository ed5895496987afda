/*
 * Maps layout resource ids and view tags to data-binding objects for the app's bound layouts.
 * getLayoutId turns a root view's tag string into a layout id. getDataBinder turns that id and the
 * view into a binding, and picks among the three table_of_contents_item variants by the same tag.
 * convertBrIdToString turns a numeric binding-variable id back into its name through a fixed
 * table.
 */
package android.databinding;

import android.view.View;

import com.android.culture.databinding.TableOfContentsItemBindingImpl;
import com.android.culture.databinding.TableOfContentsItemBindingLargeImpl;
import com.android.culture.databinding.TableOfContentsItemBindingLargeLandImpl;
import com.quarovel.epubreader.databinding.EpubHorizontalVerticalContentBinding;
import com.quarovel.epubreader.databinding.EpubVerticalVerticalContentBinding;
import com.quarovel.epubreader.databinding.ItemEpubVerticalContentBinding;
import com.quarovel.epubreader.databinding.ItemVerticalVerticalContentBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 14;
  public DataBinderMapper() {
  }
  /**
   * Returns null for a layout id it does not know, so callers must treat null as unbound. The four
   * single-variant layouts each delegate to their binding class's static bind.
   * table_of_contents_item is built directly, because which implementation applies depends on the
   * resource folder the view was inflated from.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      case com.android.culture.R.layout.epub_horizontal_vertical_content:
        return EpubHorizontalVerticalContentBinding.bind(view, bindingComponent);
      case com.android.culture.R.layout.epub_vertical_vertical_content:
        return EpubVerticalVerticalContentBinding.bind(view, bindingComponent);
      case com.android.culture.R.layout.item_epub_vertical_content:
        return ItemEpubVerticalContentBinding.bind(view, bindingComponent);
      case com.android.culture.R.layout.item_vertical_vertical_content:
        return ItemVerticalVerticalContentBinding.bind(view, bindingComponent);
      case com.android.culture.R.layout.table_of_contents_item:
        // The tag records the resource folder and layout name of the inflated root. For example,
        // layout-large/table_of_contents_item_0 selects the large implementation. A view without a
        // tag cannot be matched to any variant.
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout-large-land/table_of_contents_item_0".equals(tag)) {
          return new TableOfContentsItemBindingLargeLandImpl(bindingComponent, view);
        }
        if("layout-large/table_of_contents_item_0".equals(tag)) {
          return new TableOfContentsItemBindingLargeImpl(bindingComponent, view);
        }
        if("layout/table_of_contents_item_0".equals(tag)) {
          return new TableOfContentsItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for table_of_contents_item is invalid. Received: " + tag);
    }
    return null;
  }
  /**
   * Returns null for any layout id, so no layout here is bound from several root views.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Switching on hashCode narrows the tag to one candidate cheaply. Each case still compares the
    // full string with equals, because different strings can share a hash. A null or unmatched tag
    // gives 0. All three table_of_contents_item tags resolve to the same layout id.
    final int code = tag.hashCode();
    switch(code) {
      case -967121208: {
        if(tag.equals("layout/epub_vertical_vertical_content_0")) {
          return com.android.culture.R.layout.epub_vertical_vertical_content;
        }
        break;
      }
      case 299189217: {
        if(tag.equals("layout-large-land/table_of_contents_item_0")) {
          return com.android.culture.R.layout.table_of_contents_item;
        }
        break;
      }
      case -161276189: {
        if(tag.equals("layout/item_vertical_vertical_content_0")) {
          return com.android.culture.R.layout.item_vertical_vertical_content;
        }
        break;
      }
      case -893744201: {
        if(tag.equals("layout/table_of_contents_item_0")) {
          return com.android.culture.R.layout.table_of_contents_item;
        }
        break;
      }
      case -403689510: {
        if(tag.equals("layout/epub_horizontal_vertical_content_0")) {
          return com.android.culture.R.layout.epub_horizontal_vertical_content;
        }
        break;
      }
      case 1883040545: {
        if(tag.equals("layout/item_epub_vertical_content_0")) {
          return com.android.culture.R.layout.item_epub_vertical_content;
        }
        break;
      }
      case 253207497: {
        if(tag.equals("layout-large/table_of_contents_item_0")) {
          return com.android.culture.R.layout.table_of_contents_item;
        }
        break;
      }
    }
    return 0;
  }
  String convertBrIdToString(int id) {
    // Indexes into InnerBrLookup, whose positions match the BR constants. Id 0 gives _all, while
    // -1 or 1 fall outside the one-entry array and give null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"};
  }
}
