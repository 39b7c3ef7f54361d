package com.mivabex.sdk;

import android.graphics.Bitmap;

/**
 * Cache value wrapping a bitmap. Hashing needs a non-null bitmap.
 */
public class BitmapHolder {
    public boolean flagged;
    public Bitmap bitmap;

    public BitmapHolder(Bitmap val) {
        this.bitmap = val;
    }

    @Override
    public boolean equals(Object obj) {
        return this.bitmap.equals(obj);
    }

    @Override
    public int hashCode() {
        return this.bitmap.hashCode();
    }
}
