package ui.signature.draw;

import android.graphics.Bitmap;

import app.signature.inkpopup.ItemBase;

/**
 * The board's current drawing operation: the canvas bitmap, the operation code (10 draw, 14 colour
 * change, 15 width change, 16 clear) and the pen colour and diameter.
 */
public class DrawOperation {
    public Bitmap bitmap;
    public int type;
    public int color;
    public float diameter;
    public ItemBase.ItemListener listener;

    public DrawOperation(Bitmap bitmap, int type, int color, float diameter, ItemBase.ItemListener listener) {
        this.bitmap = bitmap;
        this.type = type;
        this.color = color;
        this.diameter = diameter;
        this.listener = listener;
    }
}
