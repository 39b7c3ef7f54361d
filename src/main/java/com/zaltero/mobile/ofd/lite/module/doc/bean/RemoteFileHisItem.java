/*
 * Plain pair of a url string and an int format, with accessors only and no validation.
 */
package com.zaltero.mobile.ofd.lite.module.doc.bean;

public class RemoteFileHisItem {

    public int format;
    public String url;

    public int getFormat() {
        return this.format;
    }

    public String getUrl() {
        return this.url;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
