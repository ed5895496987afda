/*
 * Holds a user's mobile number, token and profile strings, plus an integer sex code, in public
 * fields.
 */
package com.android.culture.bean;

public class UserBean {
    public String mobile,token,nickName,nickname,birthday,email,hobby,thumail;
    public int sex;
}
