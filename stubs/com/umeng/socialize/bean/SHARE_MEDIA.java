// Stand-in for the UMeng share SDK's platform list (com.umeng.socialize.bean, not served here): the
// WeChat targets the app offers (friends, moments, favourites); all are handed to the WeChat app.
package com.umeng.socialize.bean;

/**
 * The UMeng SDK's enum also lists other platforms, such as QQ and SINA.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE
}
