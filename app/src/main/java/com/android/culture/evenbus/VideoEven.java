/*
 * Event carrying only an integer type describing a video event.
 */
package com.android.culture.evenbus;

public class VideoEven {
    public int type;//事件类型

}
