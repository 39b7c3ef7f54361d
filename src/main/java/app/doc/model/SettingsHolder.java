/*
 * Wraps a single DisplayOptions reference, null until setSettings stores one; FileLocation reaches
 * the options through it.
 */
package app.doc.model;

public class SettingsHolder {
    public DisplayOptions settings;


    public void setSettings(DisplayOptions settings) {
        this.settings = settings;
    }

    public DisplayOptions getSettings() {
        return settings;
    }
}
