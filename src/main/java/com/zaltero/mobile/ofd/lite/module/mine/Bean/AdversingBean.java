/*
 * Plain data holder for the advertising answer, read through getters with no setters. data is a
 * nested object whose id, image, link and title are all strings and stay null until assigned.
 */
package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Answer of the advertising request; code 200 carries an ad in data.
 */
public class AdversingBean {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an outer AdversingBean instance.
     */
    public static class DataBean {

        public String id;
        public String image;
        public String advertisingLinks;
        public String title;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getAdvertisingLinks() {
            return advertisingLinks;
        }

        public String getTitle() {
            return title;
        }
    }
}
