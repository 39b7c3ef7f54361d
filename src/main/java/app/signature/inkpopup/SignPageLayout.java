package app.signature.inkpopup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The handwriting board's page: a frame of a fixed size holding the drawing view.
 */
public class SignPageLayout extends FrameLayout {
    public SignPageLayout(Context context) {
        super(context);
    }

    public void setViewSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
