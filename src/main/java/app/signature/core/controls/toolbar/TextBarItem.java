package app.signature.core.controls.toolbar;

import android.content.Context;
import android.text.TextUtils;

/**
 * A bar item that mainly shows a text (a title or a text button).
 */
public class TextBarItem extends BarItem {
    public TextBarItem(Context context) {
        super(context);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
