package com.android.culture.bean;

public class Version {
    /**
     * An int, so versions compare numerically; desc and url may be null.
     */
    public int ver; //版本号
    public String desc; //描述
    public String url; //路径
}
