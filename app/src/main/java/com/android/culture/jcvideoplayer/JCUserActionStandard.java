/*
 * Adds two action codes, 101 and 102, to those defined by JCUserAction.
 */
package com.android.culture.jcvideoplayer;

public interface JCUserActionStandard extends JCUserAction {
    int ON_CLICK_START_THUMB = 101;
    int ON_CLICK_BLANK = 102;
}
