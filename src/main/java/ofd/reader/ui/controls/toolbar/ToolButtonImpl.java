package ofd.reader.ui.controls.toolbar;

import android.content.Context;

/**
 * The plain tool button of the reader's bars.
 */
public class ToolButtonImpl extends ToolButton {
    public ToolButtonImpl(Context context) {
        super(context);
    }
}
