/*
 * Holds one 3D annotation's data as a plain bean. Each value sits in a public field and also has a
 * matching getter and setter, so code can read or write it either way and both routes reach the
 * same state. Extending FileItem2 lets the item be passed wherever a FileItem2 is accepted, and
 * on3DNotesDone in the callback classes takes a list of these items. No method here checks or
 * changes a value; the class only stores what it is given.
 */
package com.mivabex.uiextensions.fragment.bean;

import app.files.model.FileItem2;

/**
 * There is no constructor of its own, so every field starts at its Java default until a caller
 * sets it: zero for ints, false for booleans, and null for strings and arrays.
 */
public class ThreeDNoteItem extends FileItem2 {

    public int annotIndex; //批注对应的索引
    public String timeStamp; //创建时间
    public String userName; //作者

    public boolean visible; //批注可见性
    /**
     * The double arrays hold positions or axes, and nothing here checks their length. Readers and
     * whoever fills them must agree on the layout themselves.
     */
    public double[] attachPos; // 附件显示位置
    public double[] leaderPos; // leader坐标（leader 指的是附件图标指向场景内具体物体时，的那条线）
    public double[] planeOrigin; //定义平面的origin point
    public double[] planeX; //定义平面的x轴
    public double[] planeY; //定义平面的y轴
    public double[] planeZ; //定义平面的z轴

    public String text; //批注文本
    public String noteName; //批注名称
    public String fontName; //字体名
    public int fontSize; //字体大小
    public int textColor; //批注文字的颜色
    public boolean fontBold; //字体是否是粗体
    public boolean fontItalic; //字体是否是斜体
    public boolean fontUnderline; //字体是否带下划线

    public int count; //批注个数
    /**
     * The field and its getter are both named isPageDiver, which Java allows because fields and
     * methods live in separate namespaces. The setter drops the is prefix and is named
     * setPageDiver.
     */
    public boolean isPageDiver;
    public boolean isScreen;
    public int relationCameraID;
    /**
     * This array is stored by reference, like the double arrays, and stays null until it is set.
     */
    public int[] relationObjIDVec;

    public int getAnnotIndex() {
        return annotIndex;
    }

    public double[] getAttachPos() {
        return attachPos;
    }

    public int getCount() {
        return count;
    }

    public String getFontName() {
        return fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public double[] getLeaderPos() {
        return leaderPos;
    }

    public String getNoteName() {
        return noteName;
    }

    public double[] getPlaneOrigin() {
        return planeOrigin;
    }

    public double[] getPlaneX() {
        return planeX;
    }

    public double[] getPlaneY() {
        return planeY;
    }

    public double[] getPlaneZ() {
        return planeZ;
    }

    public int getRelationCameraID() {
        return relationCameraID;
    }

    public int[] getRelationObjIDVec() {
        return relationObjIDVec;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isFontBold() {
        return fontBold;
    }

    public boolean isFontItalic() {
        return fontItalic;
    }

    public boolean isFontUnderline() {
        return fontUnderline;
    }

    public boolean isPageDiver() {
        return isPageDiver;
    }

    public boolean isScreen() {
        return isScreen;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAnnotIndex(int annotIndex) {
        this.annotIndex = annotIndex;
    }

    /**
     * Like every array setter here, this keeps the caller's own array rather than a copy. Changing
     * that array later therefore also changes this item, and the getters hand back that same
     * stored array.
     */
    public void setAttachPos(double[] attachPos) {
        this.attachPos = attachPos;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFontBold(boolean fontBold) {
        this.fontBold = fontBold;
    }

    public void setFontItalic(boolean fontItalic) {
        this.fontItalic = fontItalic;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontUnderline(boolean fontUnderline) {
        this.fontUnderline = fontUnderline;
    }

    public void setLeaderPos(double[] leaderPos) {
        this.leaderPos = leaderPos;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public void setPageDiver(boolean pageDiver) {
        isPageDiver = pageDiver;
    }

    public void setPlaneOrigin(double[] planeOrigin) {
        this.planeOrigin = planeOrigin;
    }

    public void setPlaneX(double[] planeX) {
        this.planeX = planeX;
    }

    public void setPlaneY(double[] planeY) {
        this.planeY = planeY;
    }

    public void setPlaneZ(double[] planeZ) {
        this.planeZ = planeZ;
    }

    public void setRelationCameraID(int relationCameraID) {
        this.relationCameraID = relationCameraID;
    }

    public void setRelationObjIDVec(int[] relationObjIDVec) {
        this.relationObjIDVec = relationObjIDVec;
    }

    public void setScreen(boolean screen) {
        isScreen = screen;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
