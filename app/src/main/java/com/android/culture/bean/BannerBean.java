/*
 * Plain data holder for a slide: image source, title, link URL, numeric id and type.
 */
package com.android.culture.bean;

public class BannerBean {
    public String imgsrc,title,url;
    public int id,type;

}
