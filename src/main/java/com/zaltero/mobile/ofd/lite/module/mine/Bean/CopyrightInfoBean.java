/*
 * Row data filled only through the constructor, which sets all four fields at once. id has no
 * getter, so the getters expose only name, licence and modify, each as a plain string.
 */
package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * One open-source licence row: name, licence, whether it was modified.
 */
public class CopyrightInfoBean {

    public int id;
    public String name;
    public String licence;
    public String modify;

    public CopyrightInfoBean(int id, String name, String licence, String modify) {
        this.id = id;
        this.name = name;
        this.licence = licence;
        this.modify = modify;
    }

    public String getName() {
        return name;
    }

    public String getLicence() {
        return licence;
    }

    public String getModify() {
        return modify;
    }
}
