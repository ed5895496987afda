/*
 * Event carrying an integer that chooses a layout switch type.
 */
package com.android.culture.evenbus;

public class LargeChannelEven {
    public int type;//布局切换类型

}
