package app.ink.render;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;

import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * The ink signature's annotation handler: the reader's shared annotation handler for the
 * signing tool, with the annotation menu and property bar that the ink-sign module dismisses
 * when the view recovers.
 */
public class SignHandler extends AnnotHandlerBase {
    public SignHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, InkSignToolHandler toolHandler, InkPathUtil pathUtil) {
        super(context, viewCtrl, parent);
        setToolHandler(toolHandler);
    }
}
