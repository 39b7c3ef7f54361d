/*
 * Pairs a path string with a SettingsHolder, through which DisplayOptions are reached; both fields
 * start null.
 */
package app.doc.model;

public class FileLocation {
    public String path;
    public SettingsHolder holder;

    public void setPath(String path) {
        this.path = path;
    }

    public void setHolder(SettingsHolder holder) {
        this.holder = holder;
    }

    public SettingsHolder getHolder() {
        return holder;
    }

    public String getPath() {
        return path;
    }
}
