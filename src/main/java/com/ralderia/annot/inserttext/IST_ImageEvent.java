/*
 * Event of type 4 that carries an area and a new ARGB_8888 bitmap of that area's size, both set at
 * construction.
 */
package com.ralderia.annot.inserttext;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ralderia.app.logger.Logger;

public class IST_ImageEvent extends IST_Event {

    public Rect mBmpArea;
    public Bitmap mBitmap;

    public IST_ImageEvent(Rect rect) {
        super();
        mType = 4;
        mBmpArea = rect;
        // Bitmap.createBitmap throws IllegalArgumentException when the width or height is zero or
        // negative, so an empty rect fails here. A 200x100 area allocates 200*100*4 = 80,000
        // bytes.
        mBitmap = Bitmap.createBitmap(mBmpArea.width(), mBmpArea.height(),
                Bitmap.Config.ARGB_8888);
        Logger.debug("InsertText", Integer.toString(mType));
        Logger.debug("InsertText", mBitmap.toString());
        Logger.debug("InsertText", mBmpArea.toString());
    }
}
