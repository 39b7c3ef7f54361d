/*
 * A plain bean for one page thumbnail, holding its page index, size and image path, each as a
 * public field with a getter and setter.
 */
package com.mivabex.uiextensions.fragment.bean;

public class ThumbNailInfo {
    public int pageIndex;
    public float width;
    public float height;
    public String imagePath;

    public float getHeight() {
        return height;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The accessor pair for width is named getWith and setWith, so code looking for getWidth will
     * not find it.
     */
    public float getWith() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setWith(float with) {
        this.width = with;
    }
}
