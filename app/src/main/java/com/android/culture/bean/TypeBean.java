/*
 * Defines integer codes 1 through 5 for content categories, plus ALL (6) and SEARCH (7), as
 * compile-time constants.
 */
package com.android.culture.bean;

public class TypeBean {
    public static final int TYPE_CONSULT = 1;//资讯新闻
    public static final int TYPE_BOOK = 2;//电子书
    public static final int TYPE_PERIODICAL = 3;//期刊
    public static final int TYPE_VIDEO = 4;//视频
    public static final int TYPE_CULTURE = 5;//文化大家说
    public static final int ALL = 6;//所有
    public static final int SEARCH = 7;//搜索
}
