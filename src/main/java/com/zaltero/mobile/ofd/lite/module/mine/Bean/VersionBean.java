/*
 * Update-check answer that holds a status code, a message and nested data. Every value in data,
 * including both version codes, is a string. A numeric comparison must therefore parse them first,
 * since compared as strings "10" sorts before "9".
 */
package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * Answer of the update check: code 200 carries the newest version in data.
 */
public class VersionBean {

    public int code;
    public String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so it can be instantiated without an outer VersionBean.
     */
    public static class DataBean {

        public String app;
        public String newVersion;
        public String content;
        public String availableVersionCode;
        public String newVersionCode;

        public String getApp() {
            return app;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public String getContent() {
            return content;
        }

        public String getAvailableVersionCode() {
            return availableVersionCode;
        }

        public String getNewVersionCode() {
            return newVersionCode;
        }
    }
}
