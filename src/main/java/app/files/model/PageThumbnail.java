/*
 * Page entry for a document, holding image bytes, a bounds rectangle, a rotation and a page
 * number. It overrides the page-index accessors so they read and write pageNumber, and the
 * inherited pageIndex field stays untouched.
 */
package app.files.model;

import android.graphics.RectF;

public class PageThumbnail extends FileItem2 {
    public byte[] imageData;

    public RectF bounds;

    public int rotation;

    public int pageNumber;

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public RectF getBounds() {
        return bounds;
    }


    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int getPageIndex() {
        return pageNumber;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getRotation() {
        return rotation;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    @Override
    public void setPageIndex(int pageNumber) {
        this.pageNumber = pageNumber;
    }

}
