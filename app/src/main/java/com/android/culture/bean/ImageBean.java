/*
 * Plain holder for an image record's id, title, description and URL.
 */
package com.android.culture.bean;

public class ImageBean {

    public int id;
    public String title;
    public String desc;
    public String url;
}
