package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Answer of an SMS code request: code 0 means sent.
 */
public class CodeSendBean {

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
