/*
 * Four distinct consecutive integer codes, 2576 to 2579, named for channel, request, search and
 * email.
 */
package com.android.culture.constant;

public class ActivityRequestCode {

    public static final int CHANNEL_CODE =2576;
    public static final int REQUEST_CODE =2577;
    public static final int SEARCH_CODE =2578;
    public static final int EMAIL_CODE =2579;

}
