/*
 * Plain mutable holder for a stamp annotation, its bounds, one bitmap with its canvas, and a list
 * of StampRenderState entries.
 */
package annot.stamp.appearance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.mivabex.sdk.pdf.annots.Annot;

import java.util.ArrayList;

public class StampAnnotBuffer {
    public ArrayList<StampRenderState> images;
    public RectF bounds;
    public Annot annot;
    public Bitmap bitmap;
    public Canvas canvas;
}
