package app.ui.view.propertybar.menu;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * The popup menu shown beside a selected annotation or text selection: one item per menu code
 * (AnnotMenuImpl lists them), each click told to the listener.
 */
public interface AnnotMenu {
    interface SelectionMenuItemListener {
        void onMenuItemClick(int menuItem);
    }

    void setListener(SelectionMenuItemListener listener);

    void setAnnotTypes(ArrayList<Integer> annotTypes);

    void showPopup(RectF rect);

    void update(RectF rect);

    void dismiss();

    boolean isShowing();
}
