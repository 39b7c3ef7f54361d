package ui.signature.controls.toolbar.items;

import android.content.Context;

import app.signature.core.controls.toolbar.PropertyItem;

/**
 * The pen-colour button of the handwriting board's bar.
 */
public class PropertyButton extends PropertyItem {
    public PropertyButton(Context context) {
        super(context);
    }
}
