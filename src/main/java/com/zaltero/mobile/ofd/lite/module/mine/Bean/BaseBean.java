package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Plain answer of the server: code 200 means done.
 */
public class BaseBean {

    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
