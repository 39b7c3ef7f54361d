package app.signature.core.controls.toolbar;

import android.content.Context;

/**
 * An icon button of a bar.
 */
public class ToolButton extends BarItem {
    public ToolButton(Context context) {
        super(context);
    }
}
