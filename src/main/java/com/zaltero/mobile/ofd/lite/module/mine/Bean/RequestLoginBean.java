/*
 * Parameter set for a token request covering password, SMS-code and third-party logins, so most
 * fields stay unset for any one kind of request. Every field has a setter, while appId, phone,
 * code, user_agent and client_addr have no getter and can be read only through the field. The
 * string fields start as null and firstLogin starts as false. Several names look alike but are
 * separate fields, and setting one never fills its twin.
 */
package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Parameters of a token request (password, SMS code or third-party login); the SMS login sends it whole as JSON.
 */
public class RequestLoginBean {

    public String client_id;
    public String client_secret;
    public String scope;
    public String grant_type;
    public String username;
    public String password;
    public String pwdErrorVerifyCode;
    public String nick;
    public String sex;
    public String phoneNum;
    public String verifyCode;
    public String confId;
    public String unionId;
    /**
     * app_id and appId on the next line are independent fields; setting one leaves the other null,
     * so the caller must set whichever name the request expects.
     */
    public String app_id;
    public String appId;
    /**
     * Primitive, so it reads false until set, unlike the string fields, which start as null; its
     * getter is named getFirstLogin rather than isFirstLogin.
     */
    public boolean firstLogin;
    public String openId;
    /**
     * phone is separate from phoneNum and has no getter, so only code that reads the field
     * directly sees its value.
     */
    public String phone;
    /**
     * code is independent of verifyCode; setting one does not change the other.
     */
    public String code;
    /**
     * user_agent and client_addr can be written through setters but are returned by no getter.
     */
    public String user_agent;
    public String client_addr;

    public String getApp_id() {
        return app_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public String getConfId() {
        return confId;
    }

    public boolean getFirstLogin() {
        return firstLogin;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public String getNick() {
        return nick;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPwdErrorVerifyCode() {
        return pwdErrorVerifyCode;
    }

    public String getScope() {
        return scope;
    }

    public String getSex() {
        return sex;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUsername() {
        return username;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setClient_addr(String client_addr) {
        this.client_addr = client_addr;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPwdErrorVerifyCode(String pwdErrorVerifyCode) {
        this.pwdErrorVerifyCode = pwdErrorVerifyCode;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
