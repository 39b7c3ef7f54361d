/*
 * Profile holder with getters for all five fields and setters for all of them except userName, so
 * userName changes only through its public field.
 */
package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * The user's profile.
 */
public class UserProfileBean {

    public String nameCn;
    public String userName;
    public String email;
    public String tel;
    /**
     * Primitive, so it reads false until set; its getter is named getPasswordSetState.
     */
    public boolean passwordSetState;

    public String getNameCn() {
        return nameCn;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public boolean getPasswordSetState() {
        return passwordSetState;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setPasswordSetState(boolean passwordSetState) {
        this.passwordSetState = passwordSetState;
    }
}
