/*
 * Handles circle annotations through the shared handler base, registered under type 6.
 */
package app.circle;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * The circles' handler (type 6): colour, opacity and line width can be changed.
 */
public class CircleAnnotHandler extends AnnotHandlerBase {
    public CircleAnnotHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
        super(context, viewCtrl, parent, 6);
    }

    @Override
    public long getSupportedProperties() {
        // The three property flags are OR'd into one bitmask of supported properties.
        return PropertyBar.PROPERTY_COLOR | PropertyBar.PROPERTY_OPACITY | PropertyBar.PROPERTY_LINEWIDTH;
    }
}
