/*
 * Request body of ten string fields, each with a setter and none with a getter, so the values are
 * read only through the public fields.
 */
package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Body of a feedback request.
 */
public class RequestFeedbackBean {

    /**
     * No setter checks its input, so empty or null strings are kept as given.
     */
    public String questionType;
    public String contact;
    public String deviceType;
    /**
     * The field name imag matches its setter setImag; code that reads the field by name relies on
     * this exact spelling.
     */
    public String imag;
    public String content;
    public String uid;
    public String source;
    public String app;
    public String version;
    public String uname;

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setImag(String imag) {
        this.imag = imag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
