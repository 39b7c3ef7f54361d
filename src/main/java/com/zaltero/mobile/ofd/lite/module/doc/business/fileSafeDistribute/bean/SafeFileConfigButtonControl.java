/*
 * Flat set of viewer control settings, one public String field per toolbar button, page box or
 * reading option, each with a plain getter and setter. No field is parsed, defaulted or checked
 * here, so each value is whatever text was assigned, or null if nothing was. Interpreting the
 * strings is left to the code that reads them. It is reached through the button_control field of
 * SafeFileConfigData.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean;

public class SafeFileConfigButtonControl {

    /**
     * Every field starts as null; no default enables or disables a control.
     */
    public String attachmentBtn;
    public String checkElecSignatureBtn;
    public String commentListBtn;
    public String commentsBtn;
    public String cover;
    public String drawingAnnotBtn;
    public String elecSignatureBtn;
    public String exportBtn;
    public String goToPageBox;
    public String handToolBtn;
    public String head;
    public String heightLightBtn;
    /**
     * Text, not a boolean: getIsImplicit returns the raw string with no conversion.
     */
    public String isImplicit;
    /**
     * onlineReadBeginTime and onlineReadTime are raw strings; any time arithmetic must parse them
     * first.
     */
    public String onlineReadBeginTime;
    public String onlineReadTime;
    public String openFileBtn;
    public String outlineBtn;
    public String pageLayoutBtn;
    /**
     * A single string; any range syntax inside it is neither split nor validated here.
     */
    public String pageRange;
    public String pencilBtn;
    public String preCover;
    public String printBtn;
    public String rotateSwitchBtn;
    public String saveBtn;
    public String searchBtn;
    public String semanticTreeBtn;
    public String textSelectBtn;
    public String thumbnailBtn;
    /**
     * Kept as text, with no mapping to constants.
     */
    public String timeModel;
    public String underlineBtn;
    public String zoomPageBox;
    public String permission;

    /**
     * Getters return the stored string with no fallback, unlike the name and type getters of
     * CloudFile.
     */
    public String getAttachmentBtn() {
        return this.attachmentBtn;
    }

    public String getCheckElecSignatureBtn() {
        return this.checkElecSignatureBtn;
    }

    public String getCommentListBtn() {
        return this.commentListBtn;
    }

    public String getCommentsBtn() {
        return this.commentsBtn;
    }

    public String getCover() {
        return this.cover;
    }

    public String getDrawingAnnotBtn() {
        return this.drawingAnnotBtn;
    }

    public String getElecSignatureBtn() {
        return this.elecSignatureBtn;
    }

    public String getExportBtn() {
        return this.exportBtn;
    }

    public String getGoToPageBox() {
        return this.goToPageBox;
    }

    public String getHandToolBtn() {
        return this.handToolBtn;
    }

    public String getHead() {
        return this.head;
    }

    /**
     * Accessor names follow the field names exactly, including heightLightBtn.
     */
    public String getHeightLightBtn() {
        return this.heightLightBtn;
    }

    /**
     * Returns the stored text unchanged; checking it against a true/false value is up to the
     * caller.
     */
    public String getIsImplicit() {
        return this.isImplicit;
    }

    /**
     * No clock is consulted; the value is returned as stored.
     */
    public String getOnlineReadBeginTime() {
        return this.onlineReadBeginTime;
    }

    public String getOnlineReadTime() {
        return this.onlineReadTime;
    }

    public String getOpenFileBtn() {
        return this.openFileBtn;
    }

    public String getOutlineBtn() {
        return this.outlineBtn;
    }

    public String getPageLayoutBtn() {
        return this.pageLayoutBtn;
    }

    /**
     * Returns the whole range text; splitting it into page numbers is left to the caller.
     */
    public String getPageRange() {
        return this.pageRange;
    }

    public String getPencilBtn() {
        return this.pencilBtn;
    }

    public String getPreCover() {
        return this.preCover;
    }

    public String getPrintBtn() {
        return this.printBtn;
    }

    public String getRotateSwitchBtn() {
        return this.rotateSwitchBtn;
    }

    public String getSaveBtn() {
        return this.saveBtn;
    }

    public String getSearchBtn() {
        return this.searchBtn;
    }

    public String getSemanticTreeBtn() {
        return this.semanticTreeBtn;
    }

    public String getTextSelectBtn() {
        return this.textSelectBtn;
    }

    public String getThumbnailBtn() {
        return this.thumbnailBtn;
    }

    /**
     * Returns the stored text as is; no lookup translates it.
     */
    public String getTimeModel() {
        return this.timeModel;
    }

    public String getUnderlineBtn() {
        return this.underlineBtn;
    }

    public String getZoomPageBox() {
        return this.zoomPageBox;
    }


    /**
     * Setters store the argument as given, null included; nothing trims or checks it.
     */
    public void setAttachmentBtn(String attachmentBtn) {
        this.attachmentBtn = attachmentBtn;
    }

    public void setCheckElecSignatureBtn(String checkElecSignatureBtn) {
        this.checkElecSignatureBtn = checkElecSignatureBtn;
    }

    public void setCommentListBtn(String commentListBtn) {
        this.commentListBtn = commentListBtn;
    }

    public void setCommentsBtn(String commentsBtn) {
        this.commentsBtn = commentsBtn;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDrawingAnnotBtn(String drawingAnnotBtn) {
        this.drawingAnnotBtn = drawingAnnotBtn;
    }

    public void setElecSignatureBtn(String elecSignatureBtn) {
        this.elecSignatureBtn = elecSignatureBtn;
    }

    public void setExportBtn(String exportBtn) {
        this.exportBtn = exportBtn;
    }

    public void setGoToPageBox(String goToPageBox) {
        this.goToPageBox = goToPageBox;
    }

    public void setHandToolBtn(String handToolBtn) {
        this.handToolBtn = handToolBtn;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setHeightLightBtn(String heightLightBtn) {
        this.heightLightBtn = heightLightBtn;
    }

    /**
     * Accepts any text; a value that is not a recognisable flag is stored all the same.
     */
    public void setIsImplicit(String isImplicit) {
        this.isImplicit = isImplicit;
    }

    /**
     * Any string is accepted, including one in a format the reader cannot parse.
     */
    public void setOnlineReadBeginTime(String onlineReadBeginTime) {
        this.onlineReadBeginTime = onlineReadBeginTime;
    }

    public void setOnlineReadTime(String onlineReadTime) {
        this.onlineReadTime = onlineReadTime;
    }

    public void setOpenFileBtn(String openFileBtn) {
        this.openFileBtn = openFileBtn;
    }

    public void setOutlineBtn(String outlineBtn) {
        this.outlineBtn = outlineBtn;
    }

    public void setPageLayoutBtn(String pageLayoutBtn) {
        this.pageLayoutBtn = pageLayoutBtn;
    }

    /**
     * The range text is stored as a single value and not checked against a page count.
     */
    public void setPageRange(String pageRange) {
        this.pageRange = pageRange;
    }

    public void setPencilBtn(String pencilBtn) {
        this.pencilBtn = pencilBtn;
    }

    public void setPreCover(String preCover) {
        this.preCover = preCover;
    }

    public void setPrintBtn(String printBtn) {
        this.printBtn = printBtn;
    }

    public void setRotateSwitchBtn(String rotateSwitchBtn) {
        this.rotateSwitchBtn = rotateSwitchBtn;
    }

    public void setSaveBtn(String saveBtn) {
        this.saveBtn = saveBtn;
    }

    public void setSearchBtn(String searchBtn) {
        this.searchBtn = searchBtn;
    }

    public void setSemanticTreeBtn(String semanticTreeBtn) {
        this.semanticTreeBtn = semanticTreeBtn;
    }

    public void setTextSelectBtn(String textSelectBtn) {
        this.textSelectBtn = textSelectBtn;
    }

    public void setThumbnailBtn(String thumbnailBtn) {
        this.thumbnailBtn = thumbnailBtn;
    }

    /**
     * Stored without checking against a fixed set of values.
     */
    public void setTimeModel(String timeModel) {
        this.timeModel = timeModel;
    }

    public void setUnderlineBtn(String underlineBtn) {
        this.underlineBtn = underlineBtn;
    }

    /**
     * Same plain assignment as the other setters; setting null restores the initial state.
     */
    public void setZoomPageBox(String zoomPageBox) {
        this.zoomPageBox = zoomPageBox;
    }

}
