/*
 * Wraps a mutable Rect for use as a map key, with equality from Rect.equals and a hash built from
 * its four edges; the setters change the wrapped rect in place.
 */
package com.mivabex.sdk;

import android.graphics.Rect;

public class RectHolder {
    public Rect rect;

    public RectHolder(Rect rect){
        this.rect = rect;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast makes any argument that is not a RectHolder throw instead of returning false.
        RectHolder o = (RectHolder) obj;
        return this.rect.equals(o.rect);
    }

    @Override
    public int hashCode() {
        // For edges (1,2,3,4): ((1*31+2)*31+3)*31+4 = 31810.
        return (((((this.rect.left * 31) + this.rect.top) * 31) + this.rect.right) * 31) + this.rect.bottom;
    }

    public int getWidth() {
        return this.rect.width();
    }

    /**
     * Changing the rect while it keys a map changes its hash, so the entry may no longer be found.
     */
    public void setRect(Rect other){
        this.rect.set(other);
    }

    public void setCoords(int left, int top, int right, int bottom){
        this.rect.set(left, top, right, bottom);
    }

    public int getHeight() {
        return this.rect.height();
    }
}
