/*
 * Holds a name and a selection flag for one entry in public, mutable fields.
 */
package com.android.culture.bean;

public class AnthologyBean {
    public String name;
    public boolean isSelect;
}
