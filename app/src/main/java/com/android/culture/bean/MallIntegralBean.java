/*
 * Wraps a list of goods that starts as an empty ArrayList rather than null.
 */
package com.android.culture.bean;

import java.util.ArrayList;
import java.util.List;

public class MallIntegralBean {
    public List<GoodsBean> goods=new ArrayList<>();
}
