/*
 * Carries one page's thumbnail state on top of FileItem2 as plain fields with getters and setters.
 * canChecked decides whether the page may be checked, using the protected-page list an OFDViewCtrl
 * reports.
 */
package com.mivabex.uiextensions.fragment.bean;

import app.files.model.FileItem2;

import com.mivabex.sdk.OFDViewCtrl;

import java.util.ArrayList;

public class PageThumbnailItem extends FileItem2 {
    public String imagePath;
    public int tranForm;
    public int tranFormNum;
    public float width;
    public float height;
    public boolean bookmark;
    public OFDViewCtrl ofdViewCtrl;
    //是否可设置选中
    public boolean checkEnable = true;


    /**
     * Uses the argument, not the ofdViewCtrl field. A null or empty list lets every page pass;
     * otherwise only listed pages pass. The list is matched one-based, so getPageIndex() 0 is
     * looked up as 1.
     */
    public boolean canChecked(OFDViewCtrl ofdViewCtrl) {
        ArrayList<Integer> protectList = ofdViewCtrl.getPageProtected();
        if (protectList != null && protectList.size() > 0) {
            int pageIndex = getPageIndex() + 1;
            return protectList.contains(pageIndex);
        }
        return true;
    }

    public float getHeight() {
        return height;
    }

    public String getImagePath() {
        return imagePath;
    }

    public OFDViewCtrl getOfdViewCtrl() {
        return ofdViewCtrl;
    }

    public int getTranForm() {
        return tranForm;
    }

    public int getTranFormNum() {
        return tranFormNum;
    }

    /**
     * Width is read and written through getWith and setWith.
     */
    public float getWith() {
        return width;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    /**
     * Returns only the stored flag, true by default; canChecked is not consulted here.
     */
    public boolean isCheckEnable() {
        return checkEnable;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setOfdViewCtrl(OFDViewCtrl ofdViewCtrl) {
        this.ofdViewCtrl = ofdViewCtrl;
    }

    public void setTranForm(int tranForm) {
        this.tranForm = tranForm;
    }

    public void setTranFormNum(int tranFormNum) {
        this.tranFormNum = tranFormNum;
    }

    public void setWith(float width) {
        this.width = width;
    }
}
