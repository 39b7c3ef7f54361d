/*
 * Mutable render record for one image: a bitmap and canvas, a dirty flag, file path, bounds, rect,
 * label, page index and last-use time.
 */
package annot.stamp.appearance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class StampRenderState {
    public Bitmap bitmap;
    public Canvas canvas;
    public boolean dirty = false;
    public String filePath;
    public RectF bounds;
    public int pageIndex;
    public String label;
    public RectF rect;
    public long lastUsedTime;

    /**
     * Detaches the canvas before recycling the bitmap; pageIndex becomes -1, and other fields are
     * kept.
     */
    public void release()
    {
        if(canvas != null)
            canvas.setBitmap(null);
        canvas = null;
        if(bitmap != null)
            bitmap.recycle();
        bitmap = null;
        pageIndex = -1;
    }
}
