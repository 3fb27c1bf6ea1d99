// Stand-in for the Umeng share SDK (com.umeng.socialize), not served here: only the members this app calls.
package com.umeng.socialize.bean;

/** Each platform with the package of the app that a share goes to. */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"), QZONE("com.tencent.mobileqq");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
