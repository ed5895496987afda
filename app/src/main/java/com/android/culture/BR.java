package com.android.culture;

/**
 * A utility class that is used to map between a variable identifier defined in the layout files and
 * a field that can be used in the generated binding classes.
 * <p>
 * Each bindable field (defined via the variable tag in the layout file) gets a num field. Alternate
 * layouts may have different sets of variables, but the same bindable field will always have the
 * same num field. This allows a static ViewDataBinding class to map to the correct
 * field even when different layouts are used.
 */
public class BR {
  /**
   * Must stay equal to the index of "_all" in DataBinderMapper's key table.
   */
  public static final int _all = 0;
}
