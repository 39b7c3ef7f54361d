package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Token for one upload to the file service.
 */
public class UploadTokenBean {

    public String token;

    public String getToken() {
        return token;
    }
}
