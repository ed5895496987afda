package com.android.culture.bean;

/**
 * Reply envelope; the converters throw msg when code is not their success value.
 */
public class LzyResponse<T> {

    /**
     * code : 1
     * msg : 登录成功
     * data : {}
     */

    public int code;
    public String msg;
    public T data;
}
