/*
 * Event carrying only an integer type describing a window event.
 */
package com.android.culture.evenbus;

public class WindowsEven {
    public int type;//事件类型

}
