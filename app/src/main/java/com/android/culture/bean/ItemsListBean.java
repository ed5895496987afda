/*
 * Holds a total count, cid, score, BannerBean slides and ItemsBean hots and items lists in public
 * fields.
 */
package com.android.culture.bean;

import java.util.List;

public class ItemsListBean {

    public int total;
    public int cid;
    public List<BannerBean> slides;
    public List<ItemsBean> hots;
    public List<ItemsBean> items;
    public int score;
}
