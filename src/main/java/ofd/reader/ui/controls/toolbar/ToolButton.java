/*
 * A text view used as a toolbar button, centred, with the icon set as its top compound drawable so
 * any text sits below it. It keeps the tool type, icon style and checked flag as plain fields.
 * setChecked also drives the view's selected state, so state-list backgrounds and icons reflect
 * it.
 */
package ofd.reader.ui.controls.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A button of a tool or title bar: an icon (drawn above its text, if any), checked while its
 * tool is active.
 */
public class ToolButton extends TextView {
    public int toolType;
    public int iconStyle;
    public boolean checked;

    public ToolButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /**
     * setIcon, setIconType and setToolType all only store the tool type; none of them changes the
     * drawable.
     */
    public void setIcon(int toolType) {
        this.toolType = toolType;
    }

    public void setIconType(int toolType) {
        this.toolType = toolType;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    public void setIconStyle(int style) {
        iconStyle = style;
    }

    /**
     * Replaces every compound drawable, leaving only the top one set to this resource.
     */
    public void setIconResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setImageResource(int resId) {
        setIconResource(resId);
    }

    public void setBgResource(int resId) {
        setBackgroundResource(resId);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setTextResource(int resId) {
        setText(resId);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
    }
}
