package app.seal.ui.widget.view;

import android.view.View;

/**
 * A title bar: views put at its left, centre or right.
 */
public interface TitleBar {
    enum Position {
        Position_LT, Position_CENTER, Position_RB
    }

    void addView(View view, Position position);

    View getContentView();

    void setBackgroundColor(int color);
}
