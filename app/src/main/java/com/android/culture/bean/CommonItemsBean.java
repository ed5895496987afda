/*
 * Groups one BannerBean list of slides and four ItemsBean lists (selections, hots, items, news).
 * None of these fields has an initializer, so any of them may be null.
 */
package com.android.culture.bean;

import java.util.List;

public class CommonItemsBean {

    public List<BannerBean> slides;
    public List<ItemsBean> selections;
    public List<ItemsBean> hots;
    public List<ItemsBean> items;
    public List<ItemsBean> news;
}
