/*
 * Wraps a bitmap so it can be stored as a cache value whose equality and hash follow the wrapped
 * bitmap.
 */
package com.mivabex.sdk;

import android.graphics.Bitmap;

public class BitmapHolder {
    public boolean flagged;
    public Bitmap bitmap;

    public BitmapHolder(Bitmap val) {
        this.bitmap = val;
    }

    @Override
    public boolean equals(Object obj) {
        // Null or any other type is never equal.
        if (!(obj instanceof BitmapHolder)) {
            return false;
        }
        return this.bitmap.equals(((BitmapHolder) obj).bitmap);
    }

    @Override
    public int hashCode() {
        return this.bitmap.hashCode();
    }
}
