/* Stand-in for the UMeng share SDK's platform enum (the platforms the app names). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE
}
