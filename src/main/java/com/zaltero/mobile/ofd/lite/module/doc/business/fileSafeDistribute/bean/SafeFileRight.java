/*
 * Holds the rights settings attached to a distributed secure file as plain mutable fields:
 * printing, export, annotation, signature, reading, view counts, device binding, text cover, page
 * control and hidden watermarking. Most rights come as an int mode paired with a String value,
 * such as printPagesMode with printPages, so a reader checks the mode before interpreting the
 * string. Every field is public and also has a getter and setter that read or write that same
 * field, so direct access and accessor access stay interchangeable. Only leftReadTime has an
 * explicit initial value; all others start at the Java defaults of 0 or null.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean;

public class SafeFileRight {
    //有打印权限
    public int printMode;
    //打印页码权限
    public int printPagesMode;
    /**
     * Value that goes with printPagesMode; it is kept as a String, so any parsing into page
     * numbers happens wherever it is read.
     */
    public String printPages;
    //打印次数权限
    public int printCopiesMode;
    /**
     * Value that goes with printCopiesMode, stored as text like printPages.
     */
    public String printCopies;

    //有导出权限
    public int export;

    //添加批注权限
    public int annotation;
    //编辑批注权限
    public int editComment;

    /**
     * Unlike the print fields, signature, readMode and steganography are lone ints with no paired
     * String value.
     */
    public int signature;
    public int readMode;
    public int readTimeMode;
    public String readTime;
    /**
     * Starts at -1 instead of the default 0, so an object whose remaining time was never set can
     * be told apart from one with 0 left.
     */
    public long leftReadTime = -1;

    public int viewsMode;
    public String views;

    /**
     * 隐水印算法
     */
    public String algoName;

    /**
     * Mode flag whose value is carried in machineCode below.
     */
    public int devicLimitMode;

    public String machineCode;

    /**
     * textCoverMode and pageControlMode each pair with the String field that follows them.
     */
    public int textCoverMode;

    public String textCover;

    public int pageControlMode;

    public String pageControl;

    public int steganography;

    public String getAlgoName() {
        return algoName;
    }

    public int getAnnotation() {
        return annotation;
    }

    public int getDevicLimitMode() {
        return devicLimitMode;
    }

    public int getEditComment() {
        return editComment;
    }

    public int getExport() {
        return export;
    }

    /**
     * Returns -1 until setLeftReadTime or a direct field write replaces the initial value.
     */
    public long getLeftReadTime() {
        return leftReadTime;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public String getPageControl() {
        return pageControl;
    }

    public int getPageControlMode() {
        return pageControlMode;
    }

    public String getPrintCopies() {
        return printCopies;
    }

    public int getPrintCopiesMode() {
        return printCopiesMode;
    }

    public int getPrintMode() {
        return printMode;
    }

    public String getPrintPages() {
        return printPages;
    }

    public int getPrintPagesMode() {
        return printPagesMode;
    }

    public int getReadMode() {
        return readMode;
    }

    public String getReadTime() {
        return readTime;
    }

    public int getReadTimeMode() {
        return readTimeMode;
    }

    public int getSignature() {
        return signature;
    }

    public int getSteganography() {
        return steganography;
    }

    public String getTextCover() {
        return textCover;
    }

    public int getTextCoverMode() {
        return textCoverMode;
    }

    public String getViews() {
        return views;
    }

    public int getViewsMode() {
        return viewsMode;
    }

    public void setAlgoName(String algoName) {
        this.algoName = algoName;
    }

    public void setAnnotation(int annotation) {
        this.annotation = annotation;
    }

    public void setDevicLimitMode(int devicLimitMode) {
        this.devicLimitMode = devicLimitMode;
    }

    public void setEditComment(int editComment) {
        this.editComment = editComment;
    }

    public void setExport(int export) {
        this.export = export;
    }

    public void setLeftReadTime(long leftReadTime) {
        this.leftReadTime = leftReadTime;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public void setPageControl(String pageControl) {
        this.pageControl = pageControl;
    }

    public void setPageControlMode(int pageControlMode) {
        this.pageControlMode = pageControlMode;
    }

    public void setPrintCopies(String printCopies) {
        this.printCopies = printCopies;
    }

    public void setPrintCopiesMode(int printCopiesMode) {
        this.printCopiesMode = printCopiesMode;
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    public void setPrintPages(String printPages) {
        this.printPages = printPages;
    }

    public void setPrintPagesMode(int printPagesMode) {
        this.printPagesMode = printPagesMode;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setReadTimeMode(int readTimeMode) {
        this.readTimeMode = readTimeMode;
    }

    public void setSignature(int signature) {
        this.signature = signature;
    }

    public void setSteganography(int steganography) {
        this.steganography = steganography;
    }

    public void setTextCover(String textCover) {
        this.textCover = textCover;
    }

    public void setTextCoverMode(int textCoverMode) {
        this.textCoverMode = textCoverMode;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setViewsMode(int viewsMode) {
        this.viewsMode = viewsMode;
    }

}
