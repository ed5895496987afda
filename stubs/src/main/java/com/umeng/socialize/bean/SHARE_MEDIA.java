// Stand-in for umeng's SHARE_MEDIA (not served by any registry): the platforms ShareActivity shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
