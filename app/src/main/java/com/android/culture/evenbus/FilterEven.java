/*
 * Event carrying an integer event type and a filter parameter string.
 */
package com.android.culture.evenbus;

public class FilterEven {
    public int type;//事件类型

    public String filter;//筛选参数
}
