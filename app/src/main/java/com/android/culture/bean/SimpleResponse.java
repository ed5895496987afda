/*
 * Reply body with only code and msg, copied into a LzyResponse whose data type is Void.
 */
package com.android.culture.bean;

/**
 * 不带 data 的回复，转成 LzyResponse<Void>。
 */
public class SimpleResponse {

    public int code;
    public String msg;

    public LzyResponse toLzyResponse() {
        LzyResponse<Void> lzyResponse = new LzyResponse<>();
        lzyResponse.code = code;
        lzyResponse.msg = msg;
        return lzyResponse;
    }
}
