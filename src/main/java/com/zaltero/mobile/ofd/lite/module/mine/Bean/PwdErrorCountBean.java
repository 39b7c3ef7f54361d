package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Wrong-password state of an account: a captcha image (data URI) and status "2" when locked.
 */
public class PwdErrorCountBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String pwdErrorVerifyCode;
        public String status;

        public String getPwdErrorVerifyCode() {
            return pwdErrorVerifyCode;
        }

        public String getStatus() {
            return status;
        }
    }
}
