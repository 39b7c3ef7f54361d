/*
 * Holds independent boolean display flags and a text label for one item. Each is reachable as a
 * public field and through a getter and setter. No setter checks or links one flag to another, so
 * checked, selected and expanded can hold any combination. Every flag starts false until set, and
 * SettingsHolder wraps one instance.
 */
package app.doc.model;

public class DisplayOptions {
    public boolean checked;
    public boolean expanded;
    public boolean selected;
    public boolean starred;
    public boolean pinned;
    public boolean locked;
    public boolean editable;
    public boolean visible;
    /**
     * The only non-boolean field; it stays null until setLabel runs, so getLabel callers must
     * handle null.
     */
    public String label;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getLabel() {
        return label;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public boolean isExpanded() {
        return expanded;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
