/*
 * Holder of four login strings with getters and no setters, so the values are set only by
 * assigning the public fields directly; any field never assigned reads as null.
 */
package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Tokens and ids the server answers a login with.
 */
public class LoginBean {

    public String user_id;
    public String access_token;
    public String refresh_token;
    public String enterprise_id;

    public String getUser_id() {
        return user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getEnterprise_id() {
        return enterprise_id;
    }
}
