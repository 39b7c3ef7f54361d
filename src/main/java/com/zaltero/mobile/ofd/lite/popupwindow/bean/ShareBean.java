package com.zaltero.mobile.ofd.lite.popupwindow.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One target of the share sheet; a null platform stands for the system share.
 */
public class ShareBean {
    public String appName;
    public int appIcon;
    public SHARE_MEDIA share_media;

    public ShareBean(String appName, int appIcon, SHARE_MEDIA share_media) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.share_media = share_media;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public SHARE_MEDIA getShare_media() {
        return share_media;
    }
}
