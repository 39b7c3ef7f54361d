package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Answer of an SMS code check: the result and the id of the checked code.
 */
public class SMSCheckBean {

    public boolean checkResult;
    public String id;

    public boolean getCheckResult() {
        return checkResult;
    }

    public String getId() {
        return id;
    }
}
