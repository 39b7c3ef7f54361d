/*
 * Top-level wrapper that pairs a numeric code and msg text with a SafeFileConfigData payload, plus
 * checkNumber and role. It only holds values and does not check code before data is read.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean;

public class SafeFileConfig {
    public String checkNumber;
    public int code;
    /**
     * Null unless set, so callers chaining getData() into its members must handle that case.
     */
    public SafeFileConfigData data;
    public String msg;
    public int role;

    public String getCheckNumber() {
        return this.checkNumber;
    }

    public int getCode() {
        return this.code;
    }

    public SafeFileConfigData getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getRole() {
        return this.role;
    }


    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(SafeFileConfigData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRole(int role) {
        this.role = role;
    }

}
