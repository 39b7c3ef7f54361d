/*
 * Mutable settings holder that FileBrowser's full-screen selector reads for the title, panel
 * style, save button and window animation. Every instance field is public and also has a getter
 * and setter on the same field, so writing the field directly or calling its setter has the same
 * effect.
 */
package com.mivabex.uiextensions.filebrowser;

import android.graphics.drawable.Drawable;

import com.mivabex.uiextensions.R;

public class MyStyle {
    /**
     * Position codes for checkBoxShowPosition: 1 places the box on the left, and 2, the default,
     * places it on the right.
     */
    public static int check_box_show_left = 1;
    public static int check_box_show_right = 2;
    public String title;
    public String saveBtnName;
    public boolean showSaveBtn;

    public int theme = R.style.rd_dialog_fullscreen_style;

    /**
     * Handed unchanged to the panel's setStyle by the full-screen selector; the default is 2.
     */
    public int style = 2;
    public boolean loadThumbnail = false;
    public Drawable checkBoxDrawable;
    public int checkBoxShowPosition = check_box_show_right;
    public boolean showPathViewBottomLine = true;
    public int pathViewBottomLineColor;
    public boolean showTopBarSeparateLine = false;
    public int dividerHeight;
    public Drawable divider;
    /**
     * Kept at -1 by default. The full-screen selector applies it as the window animation only when
     * it is positive, so the default leaves the panel's animations untouched.
     */
    public int enterExitStyleAnimation = -1;

    public Drawable getCheckBoxDrawable() {
        return checkBoxDrawable;
    }

    public int getCheckBoxShowPosition() {
        return checkBoxShowPosition;
    }

    public Drawable getDivider() {
        return divider;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    /**
     * This getter and its setter use an underscore name but read and write
     * enterExitStyleAnimation.
     */
    public int getEnter_exit_style_animation() {
        return enterExitStyleAnimation;
    }

    public int getPathViewBottomLineColor() {
        return pathViewBottomLineColor;
    }

    public String getSaveBtnName() {
        return saveBtnName;
    }

    public int getStyle() {
        return style;
    }

    public int getTheme() {
        return theme;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLoadThumbnail() {
        return loadThumbnail;
    }

    public boolean isShowPathViewBottomLine() {
        return showPathViewBottomLine;
    }

    public boolean isShowSaveBtn() {
        return showSaveBtn;
    }

    public boolean isShowTopBarSeparateLine() {
        return showTopBarSeparateLine;
    }

    public void setCheckBoxDrawable(Drawable checkBoxDrawable) {
        this.checkBoxDrawable = checkBoxDrawable;
    }

    public void setCheckBoxShowPosition(int checkBoxShowPosition) {
        this.checkBoxShowPosition = checkBoxShowPosition;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setEnter_exit_style_animation(int enter_exit_style_animation) {
        this.enterExitStyleAnimation = enter_exit_style_animation;
    }

    public void setLoadThumbnail(boolean loadThumbnail) {
        this.loadThumbnail = loadThumbnail;
    }

    public void setPathViewBottomLineColor(int pathViewBottomLineColor) {
        this.pathViewBottomLineColor = pathViewBottomLineColor;
    }

    public void setSaveBtnName(String saveBtnName) {
        this.saveBtnName = saveBtnName;
    }

    public void setShowPathViewBottomLine(boolean showPathViewBottomLine) {
        this.showPathViewBottomLine = showPathViewBottomLine;
    }

    public void setShowSaveBtn(boolean showSaveBtn) {
        this.showSaveBtn = showSaveBtn;
    }

    public void setShowTopBarSeparateLine(boolean showTopBarSeparateLine) {
        this.showTopBarSeparateLine = showTopBarSeparateLine;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
