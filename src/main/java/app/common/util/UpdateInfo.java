/*
 * Holds one app update's title, content text, version code and download URL in public fields, with
 * plain getters and setters that read and write the same fields.
 */
package app.common.util;

public  class UpdateInfo  {
    public  String content;
    public  String title;
    public  int versionCode;
    public  String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(final int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getContent() {
        return content;

    }

    public void setContent(String content) {
        this.content = content;
    }
}
