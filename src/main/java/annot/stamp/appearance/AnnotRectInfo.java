package annot.stamp.appearance;

import android.graphics.RectF;

/**
 * Holds a rectangle and a name. Both fields start as null.
 */
public class AnnotRectInfo {
    public RectF rect;
    public String name;
}
