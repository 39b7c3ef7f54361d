/*
 * Holds two ints, imgId and name, both 0 until set; name is an int, not text.
 */
package com.mivabex.uiextensions.fragment.bean;

public class ReviewAnnotData {
    public int imgId;
    public int name;

    public int getImgId() {
        return imgId;
    }

    public int getName() {
        return name;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setName(int name) {
        this.name = name;
    }
}
