/*
 * Carries display data for one online document: file name, thumbnail, subtitle and directory path.
 * A FileLocation meta leads on to DisplayOptions through SettingsHolder. OnlineDocPayload holds an
 * instance in its callback field next to a FileAction, and every field here starts null.
 */
package app.doc.model;

public class OnlineDocFileInfo {

    public String fileName;
    public String thumbnail;
    public String subtitle;
    public String dirPath;

    public FileLocation meta;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public FileLocation getMeta() {
        return meta;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFileName() {
        return fileName;
    }

    public void setMeta(FileLocation meta) {
        this.meta = meta;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
