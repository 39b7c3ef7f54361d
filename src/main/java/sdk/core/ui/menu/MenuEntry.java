package sdk.core.ui.menu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * One menu entry: its label, an optional icon (0 for none) on the left, and what a click does.
 * A disabled entry takes no clicks.
 */
public class MenuEntry extends TextView {
    public MenuEntry(Context context, int entryId, String text, int iconId, View.OnClickListener listener) {
        super(context);
        setId(entryId);
        setText(text);
        if (iconId != 0) {
            setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        }
        setOnClickListener(listener);
    }
}
