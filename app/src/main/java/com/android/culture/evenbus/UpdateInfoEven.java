package com.android.culture.evenbus;

/**
 * 刷新个人信息
 */
public class UpdateInfoEven {
}
