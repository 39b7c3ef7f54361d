/*
 * Holds a third-party login answer. Both this class and its nested user info implement
 * Serializable, so the whole object can go through Java serialization. Neither class declares
 * serialVersionUID, so the JVM computes one from the class shape, and that value changes when the
 * fields change.
 */
package com.zaltero.mobile.ofd.lite.module.mine.Bean;

import java.io.Serializable;

/**
 * Third-party account facts the server answers; firstLogin asks for binding a phone first.
 */
public class ThirdLoginInfoBean implements Serializable {

    /**
     * Primitive, so it reads false until assigned, while userInfo stays null until set, and
     * callers of getUserInfo must allow for that.
     */
    public boolean firstLogin;
    public UserInfoBean userInfo;

    public boolean getFirstLogin() {
        return firstLogin;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static class UserInfoBean implements Serializable {

        public String openId;
        public String confId;
        public String unionId;
        public String nick;
        public String sex;

        public String getOpenId() {
            return openId;
        }

        public String getConfId() {
            return confId;
        }

        public String getUnionId() {
            return unionId;
        }

        public String getNick() {
            return nick;
        }

        public String getSex() {
            return sex;
        }
    }
}
