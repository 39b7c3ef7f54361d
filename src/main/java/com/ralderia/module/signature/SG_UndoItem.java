/*
 * Holds a red-blue swapped copy of a signature bitmap and its rect as an undo record. undo and
 * redo do nothing and return false. redoForOOM sends an SG_SignEvent built from this item to the
 * "SignatureTool" handler, and result recycles the held bitmap.
 */
package com.ralderia.module.signature;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.ralderia.app.AppInstance;
import com.ralderia.doc.model.DM_UndoItem;

class SG_UndoItem extends DM_UndoItem {
    private static final long serialVersionUID = 1;
    /**
     * This stays null if building the converted copy ran out of memory.
     */
    public Bitmap mBitmap;
    public int mHeight;
    public RectF mRect;
    public int mWidth;

    @Override
    public String getDescription() {
        return null;
    }

    public SG_UndoItem(Bitmap bitmap, RectF rect) {
        this.mWidth = bitmap.getWidth();
        this.mHeight = bitmap.getHeight();
        changeColor(bitmap);
        // The rect is copied with its vertical edges exchanged, so mRect.top holds rect.bottom.
        this.mRect = new RectF(rect.left, rect.bottom, rect.right, rect.top);
    }

    // Swaps the red and blue channels of every non-transparent pixel
    private void changeColor(Bitmap bitmap) {
        try {
            int[] pixels = new int[(this.mHeight * this.mWidth)];
            bitmap.getPixels(pixels, 0, this.mWidth, 0, 0, this.mWidth, this.mHeight);
            for (int i = 0; i < pixels.length; i++) {
                int color = pixels[i];
                // Pixels equal to 0 are left unchanged; for example 0xFF112233 becomes 0xFF332211.
                if (color != 0) {
                    pixels[i] = Color.argb(Color.alpha(color), Color.blue(color), Color.green(color), Color.red(color));
                }
            }
            this.mBitmap = Bitmap.createBitmap(pixels, this.mWidth, this.mHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean undo() {
        return false;
    }

    @Override
    public boolean redo() {
        return false;
    }

    public void result() {
        // The bitmap is recycled only when one is held and not already recycled, then the field is
        // cleared so repeat calls do nothing.
        if (!(this.mBitmap == null || this.mBitmap.isRecycled())) {
            this.mBitmap.recycle();
        }
        this.mBitmap = null;
    }

    @Override
    public boolean redoForOOM() {
        AppInstance.getInstance().getRead().getDocViewer().getDocument().handleJniEvent(1, "SignatureTool", new SG_SignEvent(this), null);
        return false;
    }
}
