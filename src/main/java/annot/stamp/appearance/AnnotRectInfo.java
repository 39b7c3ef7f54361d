package annot.stamp.appearance;

import android.graphics.RectF;

/**
 * Holds a rectangle and the path of its image file. Both fields start as null.
 */
public class AnnotRectInfo {
    public RectF rect;
    public String filePath;
}
