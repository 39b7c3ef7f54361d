package ui.signature.controls.toolbar.items;

import android.content.Context;

import app.signature.core.controls.toolbar.TextBarItem;

/**
 * A bar item for an action (back) or a title.
 */
public class ActionButton extends TextBarItem {
    public ActionButton(Context context) {
        super(context);
    }
}
