package sdk.core.ui.menu;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled group of menu entries, shown one below the other under the title.
 */
public class MenuEntryGroup extends LinearLayout {
    public MenuEntryGroup(Context context, int groupId, String title) {
        super(context);
        setId(groupId);
        setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        addView(titleView);
    }
}
