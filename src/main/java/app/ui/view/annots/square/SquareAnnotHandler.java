/*
 * A handler for annotation type 5 that passes its view control and parent to the shared base
 * handler and offers only colour, opacity and line width in the property bar.
 */
package app.ui.view.annots.square;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * The rectangles' handler (type 5): colour, opacity and line width can be changed.
 */
public class SquareAnnotHandler extends AnnotHandlerBase {
    public SquareAnnotHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
        super(context, viewCtrl, parent, 5);
    }

    @Override
    public long getSupportedProperties() {
        // The three flags are combined into one mask with bitwise OR.
        return PropertyBar.PROPERTY_COLOR | PropertyBar.PROPERTY_OPACITY | PropertyBar.PROPERTY_LINEWIDTH;
    }
}
