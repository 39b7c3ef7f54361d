/*
 * Mutable holder of one access token string; the public field and its getter and setter all read
 * and write the same value.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute;

/**
 * 安全分发接口使用的访问令牌
 */
public class AccessToken {
    public String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
