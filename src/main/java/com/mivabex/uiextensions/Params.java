/*
 * Holds the settings for opening and showing a document in the UI layer: license values, the
 * document source (a path or an in-memory byte array), feature switches, annotation brush
 * defaults, print, seal, signature and layout options. Almost every member is a public field with
 * a plain getter and setter, so a caller can write a field directly or use its accessor, and both
 * reach the same state. A few setters do more than assign. setLibFeature passes the feature on to
 * Library, setSaveClipModelEnable clears the stored clip settings keyed by filePath, and
 * setInkSignPicsPath creates a folder. setAnnotDataList turns off the default annotation list,
 * setReviewEnable also overwrites annotateEnable, and the toolbar colour accessors replace 0 and
 * -1 with a resource colour. Because setSaveClipModelEnable reads filePath, set filePath before
 * calling it.
 */
package com.mivabex.uiextensions;

import android.content.Context;
import android.view.View;

import com.mivabex.sdk.common.LibFeature;
import com.mivabex.sdk.common.Library;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.pdf.signature.SealInfo;
import com.mivabex.sdk.utils.LocalSettingsUtils;
import com.mivabex.sdk.waterMarker.ImageWaterMarker;
import com.mivabex.sdk.waterMarker.TextWaterMarker;
import com.mivabex.uiextensions.annots.fileAttachment.FileAttachmentCallback;
import com.mivabex.uiextensions.annots.freetext.TypeWriterCallback;
import com.mivabex.uiextensions.fragment.bean.ReviewAnnotData;
import com.mivabex.uiextensions.inksign.InkSignModule;
import com.mivabex.uiextensions.modules.threedimen.ThreeDimenFileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class parameter configuration.
 */
public class Params {

    // library feature
    public LibFeature libFeature;

    // sn
    public String sn;

    // license ID
    public String id;

    // license IP
    public String ip;

    //license port
    public int port;

    /**
     * Path of the document. setSaveClipModelEnable uses it as the key for the stored clip status
     * and clip rectangle, reading whatever value it holds at that moment.
     */
    public String filePath;
    public String fileName;
    /**
     * In-memory document data. The setter keeps the caller's array reference, so later changes to
     * that array show up through getFileBytes.
     */
    public byte[] fileBytes;
    /**
     * Format code that goes with fileBytes. It starts at 0 and is stored exactly as given, with no
     * check in this class.
     */
    public int fileBytesFormat = 0;
    /**
     * Held as a long, but setTimeout takes an int, so a value outside the int range can only be
     * set by writing this field directly. The default is -1.
     */
    public long timeout = -1;

    /**
     * Document password. It is null until set, and this class neither checks nor changes it.
     */
    public String password;
    /**
     * Starting page index. It is a primitive int, so it defaults to 0 when never set.
     */
    public int pageIndex;

    //watermark
    public TextWaterMarker textWaterMarker;
    /**
     * Image watermark. It sits beside textWaterMarker, each has its own accessor pair, and nothing
     * here stops both from being set at once.
     */
    public ImageWaterMarker imageWaterMarker;

    //noteDialog
    public String noteDialogTitle;

    /**
     * Read through isDebug. Per the setDebug javadoc, it controls logcat output.
     */
    public boolean debug = false; //log
    /**
     * Primitive field with no initializer, so it is false until setCache(true) is called.
     */
    public boolean cache; //whether need cache

    // Configure font path
    public String extFontPath;

    // Whether using HTTPS for online requests
    public boolean httpsProtocol = false;

    // Set local environment Test
    public boolean localEnvTest = false;

    /**
     * Font file value kept apart from extFontPath. Each has its own accessors, and neither setter
     * touches the other.
     */
    public String finalFontFile;
    /**
     * Typewriter callback. It is null until setTypewriterCallback is called, so anything reading
     * it must allow for null.
     */
    public TypeWriterCallback typewriterCallback;

    // 3D annotation callback
    public ThreeDimenFileCallback threeDimenCallback;

    // Annotate properties
    // Available editing permissions
    public boolean annotateEnable = true;
    // Annotation data list, used to display annotation menu
    public List<ReviewAnnotData> annotDataList = new ArrayList<>();
    // Whether to display the default annotation list: default true
    public boolean defaultAnnotFunList = true;

    // FileAttachment
    public FileAttachmentCallback fileAttachmentCallback;

    // Mark properties
    // Whether review marks can be edited
    public boolean reviewEnable = false;
    // Name of comment marker
    public String reviewName;

    // Text reflows properties
    public View.OnClickListener textReflowClickListener;
    // Whether to enter text reflows mode after opening a document
    public boolean readTextReflowEnable = false;
    // Name of text reflow filename
    public String textReflowName;

    // Undo properties
    public boolean undoEnable = false;
    public boolean readEnable = false;
    public boolean textReflowEnable = false;

    // Redo properties
    public boolean redoEnable = false;

    /**
     * Defaults to false, so navigation stays off unless setNavigationEnable(true) is called or the
     * field is written.
     */
    public boolean navigationEnable = false;

    /**
     * Two flags with plain accessor pairs, both defaulting to false.
     */
    public boolean propertyMore = false;
    public boolean moreBottomEnable = false;

    /**
     * Each feature switch in this group defaults to false and has a plain is/set pair with no side
     * effects.
     */
    public boolean readModuleEnable = false;
    public boolean signEnable = false;
    public boolean bookmarkEnable = false;
    public boolean printEnable = false;
    public boolean shareEnable = false;
    public boolean searchEnable = false;

    /**
     * Separate switches for the top save action and the inner save action. Both start false and
     * are set independently.
     */
    public boolean readTopSaveEnable = false;
    public boolean readInnerSaveEnable = false;
    // Whether to display the more menu on the top bar of the reading page
    public boolean readTopMoreEnable = false;
    // Reading thumbnails
    public boolean readThumbnailEnable = true;


    // Note supplementary parameters
    // Text reflow zoom (default: 100)
    public int textReflowZoom = 100;
    // true: Display note tips textview at the top after entering reading
    public boolean topTipsEnable = false;
    // Whether the document is SOFD
    public boolean sofd = false;
    /**
     * Read and written through getSOFDRight and setSOFDRight. It is null until set.
     */
    public String sofdRight;
    // Is the pop-up menu automatically displayed when choosing a note?
    public boolean showPopupWhenSelectedAnnot = true;

    // Whether to display the license information. Default false;
    public boolean showLicenseInfo = false;

    // Enter seal preview. Default false
    public boolean sealPreview = false;
    /**
     * The seal JSON, the SealInfo object and the callback are three independent fields. No setter
     * keeps them in step with one another.
     */
    public String sealJson;
    public SealInfo seal;
    public SealCallback sealCallback;
    /**
     * Set through setSignatureEnable. It is separate from signEnable and inkSignEnable, and no
     * setter here ties these together.
     */
    public boolean signatureEnable = false;
    // Whether to save automatically at regular intervals (default false)
    public boolean autoSaveEnable = false;
    // Automatic save time cycle. Default: -1
    public long autoSaveTimeDuration = -1;

    // Whether annotations are rendered when printing (Default: true)
    public boolean printRenderAnnotEnabled = true;
    // Print copies
    public int printCopies = -1;
    // Print pages
    public String printPages;
    /**
     * Starts true, unlike most switches in this class, so export stays on unless
     * setExportEnable(false) is called.
     */
    public boolean exportEnable = true;

    /**
     * Path string for the original SOFD document. It is null until setOriginalSOFDPath is called.
     */
    public String originalSOFDPath;

    // Signature picture
    public String signPicPath;
    /**
     * Display size for the signature picture. Both ints default to 0 and are set one at a time,
     * with no range check.
     */
    public int signPicShowWidth;
    public int signPicShowHeight;
    /**
     * Kept as a String exactly as given. No date parsing or formatting is done here.
     */
    public String signTime;
    // Handwritten signature pictures path
    public String inkSignPicsPath;
    public String inkSignName;
    /**
     * Ink signature module interface. It is null until setInkSignModuleInter is called.
     */
    public InkSignModule.InkSignModuleInter inkSignModuleInter;
    public boolean inkSignEnable = false;

    public String readName;

    /**
     * Float position values that default to 0, with getXPos/setXPos and getYPos/setYPos accessors.
     */
    public float xPos = 0;
    public float yPos = 0;
    /**
     * A boxed Boolean that starts as FALSE. setNightMode accepts null, so unboxing getNightMode()
     * into a boolean throws NullPointerException if null was stored.
     */
    public Boolean nightMode = Boolean.FALSE;
    /**
     * Starts true. It is toggled only through setPatchLoadEnable or a direct field write.
     */
    public boolean patchLoadEnable = true;
    /**
     * Null until setTypeWriterCommendList is called. The setter keeps the caller's list reference,
     * not a copy.
     */
    public List<String> typeWriterCommendList;
    /**
     * Defaults to false.
     */
    public boolean typeWriterInclusionImage = false;
    /**
     * Image path that goes with mixPicTime. The two are set independently.
     */
    public String mixPicTimeImgPath;

    /**
     * Defaults to false. It has no link to pageIndex in this class.
     */
    public boolean latestPageIndexEnable = false;
    // Whether to parse 3D files
    public boolean parse3DFileEnable = false;
    /**
     * Starts true.
     */
    public boolean autoCloseActivity = true;
    /**
     * Primitive with no initializer, so it starts false. Accessed as
     * isSOFDFromLocal/setSOFDFromLocal.
     */
    public boolean sofdFromLocal;
    // Annotation menu orientation
    public int annotMenuOrientation = 0;
    /**
     * Both flags default to false and have plain accessor pairs.
     */
    public boolean showRightAnnotList = false;
    public boolean saveBgImageCacheFile = false;

    /**
     * Starts as an empty, non-null list. setPageControlList replaces the reference outright and
     * accepts null.
     */
    public ArrayList<Integer> pageControlList = new ArrayList<>();
    // Annotation selection tolerance value
    public float annotSelectTolerance = 10;
    // Whether the clip mode is kept in the local settings
    public boolean saveClipModelEnable = true;
    /**
     * Both flags start true. Their setters assign the value and do nothing else.
     */
    public boolean saveOriginalFileAllowed = true;
    public boolean doubleClickZoomEnable = true;

    // Whether to turn pages by sliding, default true
    public boolean slideTurnPage = true;
    // Turn pages automatically while speaking
    public boolean autoPageWhenSpeak = true;
    // Speak in the background
    public boolean backgroundSpeak = true;
    // Whether reading aloud is enabled
    public boolean readSpeakEnable = true;
    // Close after saving
    public boolean saveAutoClose = true;

    // Color property
    // Annotation color
    public int color = 0xFF000000;
    // Brush opacity
    public int opacity = 0xFF;
    // Brush thickness
    public float thickness = 1;

    /**
     * The toolbar is visible by default.
     */
    public boolean topToolBarVisible = true;
    /**
     * The value 0 means unset. getTopToolBarBgColor turns both 0 and -1 into the ux_color_white
     * resource when read.
     */
    public int topToolBarBgColor = 0;
    /**
     * Top and bottom margins are written together by setContainerMargin. There is no setter for
     * one alone.
     */
    public int containerMarginTop = 0;
    public int containerMarginBottom = 0;

    // Screen rotation
    public boolean readScreenRotateEnable = true;
    // Single page-flip mode
    public boolean readSinglePageTabEnable = true;
    // Continuous page-flip mode
    public boolean readContinuePageTabEnable = true;
    // System brightness
    public boolean readSystemLightEnable = true;
    // Background color
    public boolean readBackcolorEnable = true;
    // Cropping interface
    public boolean readClipEnable = false;

    /**
     * Page number display defaults to on.
     */
    public boolean pageNumberEnable = true;

    /**
     * Both flags default to false and are set independently.
     */
    public boolean mixPicTime = false;
    public boolean press = false;

    /**
     * A boxed Boolean with no initializer, so it starts null. Readers get three states (null,
     * TRUE, FALSE), and unboxing a null throws.
     */
    public Boolean userSwitchNightDayMode;


    // Whether to display loading dialogs during saving documents
    public boolean showSaveLoadingDialog = true;

    // Background image zoom
    public float backImageZoom = 1;


    /**
     * Backing field defaults to true.
     */
    public boolean isShowPopupWhenSelectedAnnot() {
        return showPopupWhenSelectedAnnot;
    }

    /**
     * Plain assignment with no side effects.
     */
    public void setShowPopupWhenSelectedAnnot(boolean showPopupWhenSelectedAnnot) {
        this.showPopupWhenSelectedAnnot = showPopupWhenSelectedAnnot;
    }

    /**
     * Defaults to true.
     */
    public boolean isAutoPageWhenSpeak() {
        return autoPageWhenSpeak;
    }

    public void setAutoPageWhenSpeak(boolean autoPageWhenSpeak) {
        this.autoPageWhenSpeak = autoPageWhenSpeak;
    }

    /**
     * Defaults to true. The matching setter is setBackgroundSpeak, further down.
     */
    public boolean isBackgroundSpeak() {
        return backgroundSpeak;
    }

    /**
     * Returns the stored reference. It is null unless set.
     */
    public ImageWaterMarker getImageWaterMarker() {
        return imageWaterMarker;
    }

    public void setImageWaterMarker(ImageWaterMarker imageWaterMarker) {
        this.imageWaterMarker = imageWaterMarker;
    }

    public void setBackgroundSpeak(boolean backgroundSpeak) {
        this.backgroundSpeak = backgroundSpeak;
    }

    /**
     * Defaults to true.
     */
    public boolean isDoubleClickZoomEnable() {
        return doubleClickZoomEnable;
    }

    public void setDoubleClickZoomEnable(boolean doubleClickZoomEnable) {
        this.doubleClickZoomEnable = doubleClickZoomEnable;
    }

    public boolean isSaveClipModelEnable() {
        return saveClipModelEnable;
    }

    /**
     * Turning this on only stores the flag. Turning it off also overwrites this document's stored
     * clip data through LocalSettingsUtils. Nothing previously cleared is restored when it is
     * turned back on.
     */
    public void setSaveClipModelEnable(Context context, boolean saveClipModelEnable) {
        this.saveClipModelEnable = saveClipModelEnable;
        // Reset the stored clip state of the current document
        if (saveClipModelEnable == false) {
            // Writes the fixed status value 1000 under the key filePath. If filePath changes
            // later, settings stored under the new path are not touched.
            LocalSettingsUtils.setDocClipStatus(context, filePath, 1000);
            // Clears the stored clip rectangle for the same path by writing null.
            LocalSettingsUtils.setDocClipRectF(context, filePath, null);
        }
    }

    public boolean isSaveOriginalFileAllowed() {
        return saveOriginalFileAllowed;
    }

    /**
     * @param saveOriginalFileAllowed Whether saving the original file is allowed
     */
    public void setSaveOriginalFileAllowed(boolean saveOriginalFileAllowed) {
        // Only assigns. No stored file or setting is touched here.
        this.saveOriginalFileAllowed = saveOriginalFileAllowed;
    }

    public boolean isReadInnerSaveEnable() {
        return readInnerSaveEnable;
    }

    public void setReadInnerSaveEnable(boolean readInnerSaveEnable) {
        this.readInnerSaveEnable = readInnerSaveEnable;
    }

    public boolean isPropertyMore() {
        return propertyMore;
    }

    public void setPropertyMore(boolean propertyMore) {
        this.propertyMore = propertyMore;
    }

    public boolean isMoreBottomEnable() {
        return moreBottomEnable;
    }

    public void setMoreBottomEnable(boolean moreBottomEnable) {
        this.moreBottomEnable = moreBottomEnable;
    }

    public boolean isSaveBgImageCacheFile() {
        return saveBgImageCacheFile;
    }

    public void setSaveBgImageCacheFile(boolean saveBgImageCacheFile) {
        this.saveBgImageCacheFile = saveBgImageCacheFile;
    }

    public boolean isReadModuleEnable() {
        return readModuleEnable;
    }

    public void setReadModuleEnable(boolean readModuleEnable) {
        this.readModuleEnable = readModuleEnable;
    }

    public boolean isSignEnable() {
        return signEnable;
    }

    public void setSignEnable(boolean signEnable) {
        this.signEnable = signEnable;
    }

    public boolean isBookmarkEnable() {
        return bookmarkEnable;
    }

    public void setBookmarkEnable(boolean bookmarkEnable) {
        this.bookmarkEnable = bookmarkEnable;
    }

    public boolean isPrintEnable() {
        return printEnable;
    }

    public void setPrintEnable(boolean printEnable) {
        this.printEnable = printEnable;
    }

    public boolean isShareEnable() {
        return shareEnable;
    }

    public void setShareEnable(boolean shareEnable) {
        this.shareEnable = shareEnable;
    }

    public boolean isSearchEnable() {
        return searchEnable;
    }

    public void setSearchEnable(boolean searchEnable) {
        this.searchEnable = searchEnable;
    }

    public boolean isReadTopSaveEnable() {
        return readTopSaveEnable;
    }

    public void setReadTopSaveEnable(boolean readTopSaveEnable) {
        this.readTopSaveEnable = readTopSaveEnable;
    }

    public boolean isReadTopMoreEnable() {
        return readTopMoreEnable;
    }

    public void setReadTopMoreEnable(boolean readTopMoreEnable) {
        this.readTopMoreEnable = readTopMoreEnable;
    }

    public boolean isReadThumbnailEnable() {
        return readThumbnailEnable;
    }

    public void setReadThumbnailEnable(boolean readThumbnailEnable) {
        this.readThumbnailEnable = readThumbnailEnable;
    }

    public boolean isPatchLoadEnable() {
        return patchLoadEnable;
    }

    public void setPatchLoadEnable(boolean patchLoadEnable) {
        this.patchLoadEnable = patchLoadEnable;
    }

    // Whether to turn pages by sliding, default true
    public boolean isSlideTurnPage() {
        // Backing field defaults to true.
        return slideTurnPage;
    }

    /**
     * Set whether to turn pages by sliding, default true
     *
     * @param slideTurnPage
     */
    public void setSlideTurnPage(boolean slideTurnPage) {
        // Plain assignment. Nothing is re-read or refreshed here.
        this.slideTurnPage = slideTurnPage;
    }

    /**
     * Color of the annotation brush
     *
     * @return
     */
    public int getColor() {
        // Defaults to 0xFF000000. The int is returned exactly as stored.
        return color;
    }

    /**
     * No alpha handling. The separate opacity field is neither read nor changed here.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Defaults to 0xFF, which is 255. It is stored apart from any alpha bits inside color.
     */
    public int getOpacity() {
        return opacity;
    }

    /**
     * No range check, so values outside 0 to 255 are kept as given.
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * Defaults to 1.
     */
    public float getThickness() {
        return thickness;
    }

    /**
     * Stored with no lower or upper bound.
     */
    public void setThickness(float thickness) {
        this.thickness = thickness;
    }


    /**
     * Set custom font load path
     *
     * @param path Font file path
     */
    public void setExtFontPath(String path) {
        // Only records the path. Nothing is loaded or checked for existence here.
        this.extFontPath = path;
    }

    public String getExtFontPath() {
        return this.extFontPath;
    }

    public List<String> getTypeWriterCommendList() {
        return typeWriterCommendList;
    }

    public void setTypeWriterCommendList(List<String> typeWriterCommendList) {
        // Keeps the caller's list reference, so later changes to that list show through the
        // getter.
        this.typeWriterCommendList = typeWriterCommendList;
    }

    public boolean isTypeWriterInclusionImage() {
        return typeWriterInclusionImage;
    }

    public void setTypeWriterInclusionImage(boolean typeWriterInclusionImage) {
        this.typeWriterInclusionImage = typeWriterInclusionImage;
    }

    /**
     * Starts at 100.
     */
    public int getTextReflowZoom() {
        return textReflowZoom;
    }

    /**
     * @param zoom Text reflow zoom
     */
    public void setTextReflowZoom(int zoom) {
        // Stored without clamping, so 0 or negative values are kept as given.
        this.textReflowZoom = zoom;
    }

    public boolean isExportEnable() {
        return this.exportEnable;
    }

    /**
     * Turn on document modification via export.
     *
     * @param exportEnable
     */
    public void setExportEnable(boolean exportEnable) {
        // Plain assignment. Export is on by default.
        this.exportEnable = exportEnable;
    }

    public boolean isTopTipsEnable() {
        return this.topTipsEnable;
    }

    /**
     * true: Display note tips textview at the top after entering reading
     *
     * @param topTipsEnable
     */
    public void setTopTipsEnable(boolean topTipsEnable) {
        // Plain assignment. The flag is off by default.
        this.topTipsEnable = topTipsEnable;
    }

    public TypeWriterCallback getTypewriterCallback() {
        return this.typewriterCallback;
    }

    /**
     * @param typewriterCallback
     */
    public void setTypewriterCallback(TypeWriterCallback typewriterCallback) {
        // Accepts null, which clears a callback set earlier.
        this.typewriterCallback = typewriterCallback;
    }

    public ThreeDimenFileCallback getThreeDimenCallback() {
        return threeDimenCallback;
    }

    /**
     * Set the threeDimenFileCallback of the three-dimensional annotation.
     *
     * @param threeDimenCallback Three-dimensional annotation callback interface.
     */
    public void setThreeDimenCallback(ThreeDimenFileCallback threeDimenCallback) {
        // Accepts null. The parse3DFileEnable flag is set separately.
        this.threeDimenCallback = threeDimenCallback;
    }

    public FileAttachmentCallback getFileAttachmentCallback() {
        return fileAttachmentCallback;
    }

    /**
     * Set FileAttachmentCallback corresponding to the file attachment
     *
     * @param fileAttachmentCallback Attachment callback interface
     */
    public void setFileAttachmentCallback(FileAttachmentCallback fileAttachmentCallback) {
        // Accepts null, which clears a callback set earlier.
        this.fileAttachmentCallback = fileAttachmentCallback;
    }

    public View.OnClickListener getTextReflowClickListener() {
        return this.textReflowClickListener;
    }

    /**
     * @param clickListener Click listener of the text reflow
     */
    public void setTextReflowClickListener(View.OnClickListener clickListener) {
        // Stores the listener only. It is not attached to any View here.
        this.textReflowClickListener = clickListener;
    }

    public String getNoteDialogTitle() {
        return noteDialogTitle;
    }

    /**
     * @param title Corresponding to note popup dialog title
     */
    public void setNoteDialogTitle(String title) {
        // Stores the title string as given. It may be null.
        this.noteDialogTitle = title;
    }

    public boolean isCache() {
        // Reads the primitive field, so it returns false if never set.
        return cache;
    }

    /**
     * @param cache
     */
    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * May return null if setNightMode(null) was called, even though the field starts as
     * Boolean.FALSE.
     */
    public Boolean getNightMode() {
        return nightMode;
    }

    public void setNightMode(Boolean nightMode) {
        // No null check, so null replaces the FALSE default.
        this.nightMode = nightMode;
    }

    public Boolean getUserSwitchNightDayMode() {
        // Returns null until the setter is called.
        return userSwitchNightDayMode;
    }

    public void setUserSwitchNightDayMode(Boolean userSwitchNightDayMode) {
        this.userSwitchNightDayMode = userSwitchNightDayMode;
    }

    /**
     * Page selection string, null by default. It is not parsed or validated here.
     */
    public String getPrintPages() {
        return printPages;
    }

    public void setPrintPages(String printPages) {
        this.printPages = printPages;
    }

    /**
     * Returns -1 until set.
     */
    public int getPrintCopies() {
        return printCopies;
    }

    public void setPrintCopies(int printCopies) {
        // Stored as given, including 0 and negative values.
        this.printCopies = printCopies;
    }

    public boolean isPrintRenderAnnotEnabled() {
        // Defaults to true.
        return printRenderAnnotEnabled;
    }

    /**
     * @param printRenderAnnotEnabled Whether annotations are rendered when printing
     */
    public void setPrintRenderAnnotEnabled(boolean printRenderAnnotEnabled) {
        this.printRenderAnnotEnabled = printRenderAnnotEnabled;
    }

    /**
     * Defaults to false.
     */
    public boolean isShowLicenseInfo() {
        return showLicenseInfo;
    }

    public void setShowLicenseInfo(boolean showLicenseInfo) {
        this.showLicenseInfo = showLicenseInfo;
    }

    /**
     * Defaults to false.
     */
    public boolean isSealPreview() {
        return sealPreview;
    }

    public void setSealPreview(boolean sealPreview) {
        this.sealPreview = sealPreview;
    }

    /**
     * Returned as stored. It is independent of the seal object.
     */
    public String getSealJson() {
        return sealJson;
    }

    /**
     * @param sealJson JSON string of the seal
     */
    public void setSealJson(String sealJson) {
        this.sealJson = sealJson;
    }

    /**
     * Returns the SealInfo exactly as passed. It is not built from sealJson.
     */
    public SealInfo getSeal() {
        return seal;
    }

    /**
     * @param seal Seal information
     */
    public void setSeal(SealInfo seal) {
        this.seal = seal;
    }

    /**
     * Null until set.
     */
    public SealCallback getSealCallback() {
        return sealCallback;
    }

    /**
     * @param sealCallback Seal callback
     */
    public void setSealCallback(SealCallback sealCallback) {
        this.sealCallback = sealCallback;
    }

    public boolean isSignatureEnable() {
        // Defaults to false.
        return signatureEnable;
    }

    /**
     * @param signatureEnable Whether signature is enabled
     */
    public void setSignatureEnable(boolean signatureEnable) {
        this.signatureEnable = signatureEnable;
    }

    public boolean isLocalEnvTest() {
        // Defaults to false.
        return localEnvTest;
    }

    public void setLocalEnvTest(boolean localEnvTest) {
        this.localEnvTest = localEnvTest;
    }

    /**
     * Defaults to false.
     */
    public boolean isAutoSaveEnable() {
        return autoSaveEnable;
    }

    /**
     * Returns -1 until setAutoSaveEnable supplies a duration.
     */
    public long getAutoSaveTimeDuration() {
        return autoSaveTimeDuration;
    }

    /**
     * Sets whether to enable automatic document saving at regular intervals
     *
     * @param autoSaveEnable       Whether automatic saving is enabled
     * @param autoSaveTimeDuration Automatic save time cycle
     */

    public void setAutoSaveEnable(boolean autoSaveEnable, long autoSaveTimeDuration) {
        // The flag and period are always written together, so turning auto-save off also
        // overwrites the duration. For example, setAutoSaveEnable(false, -1) resets both fields to
        // their defaults.
        this.autoSaveEnable = autoSaveEnable;
        // Stored without checks, so passing true with a duration of -1 leaves the flag on but the
        // period at -1.
        this.autoSaveTimeDuration = autoSaveTimeDuration;
    }

    /**
     * Starts true, as do the other read-page switches below except readClipEnable.
     */
    public boolean isReadScreenRotateEnable() {
        return readScreenRotateEnable;
    }

    public void setReadScreenRotateEnable(boolean readScreenRotateEnable) {
        this.readScreenRotateEnable = readScreenRotateEnable;
    }

    public boolean isReadSinglePageTabEnable() {
        return readSinglePageTabEnable;
    }

    public void setReadSinglePageTabEnable(boolean readSinglePageTabEnable) {
        this.readSinglePageTabEnable = readSinglePageTabEnable;
    }

    public boolean isReadContinuePageTabEnable() {
        return readContinuePageTabEnable;
    }

    public void setReadContinuePageTabEnable(boolean readContinuePageTabEnable) {
        this.readContinuePageTabEnable = readContinuePageTabEnable;
    }

    public boolean isReadSystemLightEnable() {
        return readSystemLightEnable;
    }

    public void setReadSystemLightEnable(boolean readSystemLightEnable) {
        this.readSystemLightEnable = readSystemLightEnable;
    }

    public boolean isReadBackcolorEnable() {
        return readBackcolorEnable;
    }

    public void setReadBackcolorEnable(boolean readBackcolorEnable) {
        this.readBackcolorEnable = readBackcolorEnable;
    }

    /**
     * Defaults to false, unlike its neighbouring read-page switches.
     */
    public boolean isReadClipEnable() {
        return readClipEnable;
    }

    public void setReadClipEnable(boolean readClipEnable) {
        this.readClipEnable = readClipEnable;
    }

    /**
     * Defaults to true.
     */
    public boolean isPageNumberEnable() {
        return pageNumberEnable;
    }

    public void setPageNumberEnable(boolean pageNumberEnable) {
        this.pageNumberEnable = pageNumberEnable;
    }

    /**
     * Returns a float, but setAnnotSelectTolerance takes an int. For example, a tolerance of 7.5
     * can only be set by writing the field directly. The default is 10.
     */
    public float getAnnotSelectTolerance() {
        return annotSelectTolerance;
    }

    /**
     * The int argument widens to float, so setAnnotSelectTolerance(12) stores 12.0f.
     */
    public void setAnnotSelectTolerance(int annotSelectTolerance) {
        this.annotSelectTolerance = annotSelectTolerance;
    }

    /**
     * Defaults to 0. No constant set here limits which values are allowed.
     */
    public int getAnnotMenuOrientation() {
        return annotMenuOrientation;
    }

    public void setAnnotMenuOrientation(int annotMenuOrientation) {
        this.annotMenuOrientation = annotMenuOrientation;
    }

    public boolean isShowRightAnnotList() {
        // Defaults to false.
        return showRightAnnotList;
    }

    /**
     * Whether the comment menu shows the annotation list of the right module
     *
     * @param showRightAnnotList
     */
    public void setShowRightAnnotList(boolean showRightAnnotList) {
        this.showRightAnnotList = showRightAnnotList;
    }

    /**
     * Defaults to true.
     */
    public boolean isShowSaveLoadingDialog() {
        return showSaveLoadingDialog;
    }

    public void setShowSaveLoadingDialog(boolean showSaveLoadingDialog) {
        this.showSaveLoadingDialog = showSaveLoadingDialog;
    }

    /**
     * Defaults to 1.
     */
    public float getBackImageZoom() {
        return backImageZoom;
    }

    /**
     * Stored without bounds, so 0 or negative zoom values are kept.
     */
    public void setBackImageZoom(float backImageZoom) {
        this.backImageZoom = backImageZoom;
    }

    /**
     * Defaults to true.
     */
    public boolean isReadSpeakEnable() {
        return readSpeakEnable;
    }

    public void setReadSpeakEnable(boolean readSpeakEnable) {
        this.readSpeakEnable = readSpeakEnable;
    }

    /**
     * Defaults to true.
     */
    public boolean isSaveAutoClose() {
        return saveAutoClose;
    }

    public void setSaveAutoClose(boolean saveAutoClose) {
        this.saveAutoClose = saveAutoClose;
    }

    /**
     * Both margins default to 0.
     */
    public int getContainerMarginTop() {
        return containerMarginTop;
    }
    public int getContainerMarginBottom() {
        return containerMarginBottom;
    }
    /**
     * Sets both margins at once. To change only the top margin, pass the current
     * getContainerMarginBottom() as the second argument.
     */
    public void setContainerMargin(int containerMarginTop,int containerMarginBottom){
        this.containerMarginTop=containerMarginTop;
        this.containerMarginBottom=containerMarginBottom;
    }

    /**
     * Defaults to true.
     */
    public boolean isTopToolBarVisible() {
        return topToolBarVisible;
    }

    public void setTopToolBarVisible(boolean topToolBarVisible) {
        this.topToolBarVisible = topToolBarVisible;
    }

    /**
     * Treats 0 and -1 as unset and returns the resolved ux_color_white resource. For example, a
     * field value of 0 returns the white resource, while 0xFF3366CC is returned unchanged. The
     * Context is used only in the unset case.
     */
    public int getTopToolBarBgColor(Context context) {
        // Checks both sentinel values because the setter stores 0 as given and the field itself
        // starts at 0.
        if (topToolBarBgColor == 0 || topToolBarBgColor == -1) {
            return context.getResources().getColor(R.color.ux_color_white);
        } else {
            return topToolBarBgColor;
        }
    }

    /**
     * Resolves -1 to the white resource as soon as it is stored, but stores 0 as is. A later
     * getter call then turns that 0 into the same white. A Context is required even when it goes
     * unused.
     */
    public void setTopToolBarBgColor(Context context,int topToolBarBgColor) {
        // Only -1 is replaced here. Every other value, including 0, is kept unchanged.
        if (topToolBarBgColor==-1){
            this.topToolBarBgColor = context.getResources().getColor(R.color.ux_color_white);
        }else {
            this.topToolBarBgColor = topToolBarBgColor;
        }
    }

    /**
     * Defaults to true. setReviewEnable can overwrite it.
     */
    public boolean isAnnotateEnable() {
        return annotateEnable;
    }

    public void setAnnotateEnable(boolean annotateEnable) {
        this.annotateEnable = annotateEnable;
    }

    /**
     * Defaults to false.
     */
    public boolean isReviewEnable() {
        return reviewEnable;
    }

    /**
     * Also overwrites annotateEnable, so call order matters. setAnnotateEnable(true) followed by
     * setReviewEnable(false) leaves annotation off.
     */
    @Deprecated
    public void setReviewEnable(boolean reviewEnable) {
        this.reviewEnable = reviewEnable;
        // Copies the same value into annotateEnable, so the two flags match after this call.
        annotateEnable = reviewEnable;
    }

    public boolean isReadTextReflowEnable() {
        return readTextReflowEnable;
    }

    public void setReadTextReflowEnable(boolean readTextReflowEnable) {
        this.readTextReflowEnable = readTextReflowEnable;
    }

    /**
     * Defaults to false.
     */
    public boolean isDebug() {
        return debug;
    }

    public boolean isHttpsProtocol() {
        return httpsProtocol;
    }

    /**
     * Plain assignment. The flag is off by default.
     */
    public void setHttpsProtocol(boolean httpsProtocol) {
        this.httpsProtocol = httpsProtocol;
    }

    /**
     * @param debug show logcat logs
     */
    public void setDebug(boolean debug) {
        // Plain assignment. It does not read or change any log settings itself.
        this.debug = debug;
    }

    public String getFinalFontFile() {
        return this.finalFontFile;
    }

    /**
     * Does not touch extFontPath.
     */
    public void setFinalFontFile(String fontFile) {
        this.finalFontFile = fontFile;
    }

    /**
     * Defaults to true. setAnnotDataList clears it.
     */
    public boolean isDefaultAnnotFunList() {
        return defaultAnnotFunList;
    }

    public void setDefaultAnnotFunList(boolean defaultAnnotFunList) {
        this.defaultAnnotFunList = defaultAnnotFunList;
    }

    /**
     * Returns the live list reference. It is empty, not null, unless replaced through the setter.
     */
    public List<ReviewAnnotData> getAnnotDataList() {
        return annotDataList;
    }

    /**
     * Set the annotation data list, customize the annotation menu display.
     * Setting it turns off the default annotation list.
     *
     * @param annotDataList Data that provides the annotation menu list
     */

    public void setAnnotDataList(List<ReviewAnnotData> annotDataList) {
        // Cleared before the list is stored, whatever the argument is, including an empty list or
        // null. To bring the default list back, call setDefaultAnnotFunList(true) after this.
        defaultAnnotFunList = false;
        // Keeps the caller's list reference, so later edits to that list show through
        // getAnnotDataList.
        this.annotDataList = annotDataList;
    }

    /**
     * Returns the live list. Adding to it changes this object's state.
     */
    public ArrayList<Integer> getPageControlList() {
        return pageControlList;
    }

    /**
     * Replaces the reference. A null argument makes getPageControlList return null.
     */
    public void setPageControlList(ArrayList<Integer> pageControlList) {
        this.pageControlList = pageControlList;
    }

    public float getXPos() {
        return xPos;
    }

    /**
     * Plain assignment with no bounds.
     */
    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    public float getYPos() {
        return yPos;
    }

    public void setYPos(float yPos) {
        this.yPos = yPos;
    }

    /**
     * Stores only the path. No file is checked or created here, unlike setInkSignPicsPath.
     */
    public void setSignPicPath(String signPicPath) {
        this.signPicPath = signPicPath;
    }


    public String getSignPicPath() {
        return signPicPath;
    }

    public int getSignPicShowWidth() {
        return signPicShowWidth;
    }

    /**
     * Stored without a check for 0 or negative values.
     */
    public void setSignPicShowWidth(int showWidth) {
        this.signPicShowWidth = showWidth;
    }

    public int getSignPicShowHeight() {
        return signPicShowHeight;
    }

    public void setSignPicShowHeight(int showHeight) {
        this.signPicShowHeight = showHeight;
    }

    public String getSignTime() {
        return signTime;
    }

    /**
     * Stored as the raw string.
     */
    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getInkSignPicsPath() {
        return inkSignPicsPath;
    }

    // Sets the handwritten signature pictures path and creates the folder if needed
    public void setInkSignPicsPath(String inkSignPicsPath) {
        this.inkSignPicsPath = inkSignPicsPath;
        // new File throws NullPointerException on a null path, and by then the field has already
        // been assigned.
        File file = new File(inkSignPicsPath);
        // Skips creation when anything already exists at the path, whether a directory or a
        // regular file.
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
    }

    public String getInkSignName() {
        return inkSignName;
    }

    /**
     * @param inkSignName
     */
    @Deprecated
    public void setInkSignName(String inkSignName) {
        // Plain assignment behind a @Deprecated marker.
        this.inkSignName = inkSignName;
    }

    public InkSignModule.InkSignModuleInter getInkSignModuleInter() {
        return inkSignModuleInter;
    }

    /**
     * @param inkSignModuleInter
     */
    public void setInkSignModuleInter(InkSignModule.InkSignModuleInter
                                              inkSignModuleInter) {
        // Accepts null, which clears an interface set earlier.
        this.inkSignModuleInter = inkSignModuleInter;
    }

    public boolean isInkSignEnable() {
        return this.inkSignEnable;
    }

    /**
     * @param inkSignEnable true: enable whiteboard handwriting, false: disable whiteboard handwriting
     */
    @Deprecated
    public void setInkSignEnable(boolean inkSignEnable) {
        // Deprecated setter. isInkSignEnable is not deprecated and still reads the field.
        this.inkSignEnable = inkSignEnable;
    }

    public String getReadName() {
        return readName;
    }

    /**
     * @param readName
     */
    @Deprecated
    public void setReadName(String readName) {
        // Plain assignment behind a @Deprecated marker.
        this.readName = readName;
    }

    public String getReviewName() {
        return reviewName;
    }

    /**
     * @param reviewName
     */
    @Deprecated
    public void setReviewName(String reviewName) {
        // Plain assignment behind a @Deprecated marker.
        this.reviewName = reviewName;
    }

    public String getTextReflowName() {
        return textReflowName;
    }

    /**
     * @param textReflowName
     */
    @Deprecated
    public void setTextReflowName(String textReflowName) {
        // Plain assignment behind a @Deprecated marker.
        this.textReflowName = textReflowName;
    }

    public boolean isSOFD() {
        return this.sofd;
    }

    /**
     * Only sets the flag. sofdRight, sofdFromLocal and originalSOFDPath are each set separately.
     */
    public void setSOFD(boolean isSofd) {
        this.sofd = isSofd;
    }

    public boolean isSOFDFromLocal() {
        return sofdFromLocal;
    }

    public void setSOFDFromLocal(boolean sofdFromLocal) {
        this.sofdFromLocal = sofdFromLocal;
    }

    public boolean isNavigationEnable() {
        return navigationEnable;
    }

    /**
     * @param navigationEnable Whether navigation is enabled
     */
    public void setNavigationEnable(boolean navigationEnable) {
        // Plain assignment.
        this.navigationEnable = navigationEnable;
    }

    public boolean isTextReflowEnable() {
        return textReflowEnable;
    }

    @Deprecated
    public void setTextReflowEnable(boolean textReflowEnable) {
        // Plain assignment. It does not touch readTextReflowEnable.
        this.textReflowEnable = textReflowEnable;
    }

    public boolean isReadEnable() {
        return readEnable;
    }

    @Deprecated
    public void setReadEnable(boolean readEnable) {
        // Plain assignment. It does not touch readModuleEnable.
        this.readEnable = readEnable;
    }

    public boolean isUndoEnable() {
        return undoEnable;
    }

    public void setUndoEnable(boolean undoEnable) {
        // Independent of redoEnable. Each has its own setter.
        this.undoEnable = undoEnable;
    }

    public boolean isRedoEnable() {
        return redoEnable;
    }

    public void setRedoEnable(boolean redoEnable) {
        this.redoEnable = redoEnable;
    }

    public LibFeature getLibFeature() {
        // Returns the stored value only. It does not query Library.
        return this.libFeature;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        // Plain assignment of the license value.
        this.sn = sn;
    }

    public String getId() {
        return this.id;
    }

    /**
     * @param id License ID
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIp() {
        return this.ip;
    }

    /**
     * @param ip License address
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * @param port License port
     */
    public void setPort(int port) {
        // Stored without range checks.
        this.port = port;
    }

    public String getOriginalSOFDPath() {
        return originalSOFDPath;
    }

    public void setOriginalSOFDPath(String originalSOFDPath) {
        this.originalSOFDPath = originalSOFDPath;
    }

    /**
     * Use this setter rather than writing the libFeature field directly. Only the setter also
     * passes the value to Library.setFeature.
     */
    public void setLibFeature(LibFeature libFeature) {
        this.libFeature = libFeature;
        // Runs after the field is assigned, so the field and the value passed on match after the
        // call.
        Library.setFeature(libFeature);
    }

    public String getFilePath() {
        return this.filePath;
    }

    /**
     * @param filePath The physical full path of the document
     */
    public void setFilePath(String filePath) {
        // Changing the path does not move or clear clip settings already written under the old
        // path by setSaveClipModelEnable.
        this.filePath = filePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * @param fileName Document name
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getFileBytes() {
        return this.fileBytes;
    }

    /**
     * @param fileBytes Document data
     */
    public void setFileBytes(byte[] fileBytes) {
        // Keeps the array reference, not a copy.
        this.fileBytes = fileBytes;
    }

    public int getFileBytesFormat() {
        return this.fileBytesFormat;
    }

    /**
     * @param fileBytesFormat Document format
     */
    public void setFileBytesFormat(int fileBytesFormat) {
        // Plain assignment with no validation of the code.
        this.fileBytesFormat = fileBytesFormat;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * @param password Document password
     */
    public void setPassword(String password) {
        // Stored as given. It may be null.
        this.password = password;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * @param timeout Timeout
     */
    public void setTimeout(int timeout) {
        // The int is widened to long, so -1 is stored as -1L.
        this.timeout = timeout;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * @param pageIndex The page number where the document was previously read
     */
    public void setPageIndex(int pageIndex) {
        // Stored without checking it against the page count.
        this.pageIndex = pageIndex;
    }

    public TextWaterMarker getTextWaterMarker() {
        return textWaterMarker;
    }

    /**
     * @param textWaterMarker Set text watermark
     */
    public void setTextWaterMarker(TextWaterMarker textWaterMarker) {
        // Does not clear imageWaterMarker. Both watermarks can be set at once.
        this.textWaterMarker = textWaterMarker;
    }

    public boolean isMixPicTime() {
        return mixPicTime;
    }

    /**
     *
     * @param mixPicTime
     */
    public void setMixPicTime(boolean mixPicTime) {
        // Does not set mixPicTimeImgPath.
        this.mixPicTime = mixPicTime;
    }

    public String getMixPicTimeImgPath() {
        return mixPicTimeImgPath;
    }

    public void setMixPicTimeImgPath(String mixPicTimeImgPath) {
        this.mixPicTimeImgPath = mixPicTimeImgPath;
    }

    /**
     * Defaults to false. Its setter appears after the latestPageIndexEnable accessors.
     */
    public boolean isPress() {
        return press;
    }

    public boolean isLatestPageIndexEnable() {
        return latestPageIndexEnable;
    }

    /**
     * Plain assignment.
     */
    public void setLatestPageIndexEnable(boolean latestPageIndexEnable) {
        this.latestPageIndexEnable = latestPageIndexEnable;
    }

    /**
     * Plain assignment.
     */
    public void setPress(boolean press) {
        this.press = press;
    }

    public boolean isParse3DFileEnable() {
        return parse3DFileEnable;
    }

    /**
     * Independent of threeDimenCallback.
     */
    public void setParse3DFileEnable(boolean parse3DFileEnable) {
        this.parse3DFileEnable = parse3DFileEnable;
    }

    public boolean isAutoCloseActivity() {
        return autoCloseActivity;
    }

    /**
     * Defaults to true.
     */
    public void setAutoCloseActivity(boolean autoCloseActivity) {
        this.autoCloseActivity = autoCloseActivity;
    }

    public String getSOFDRight() {
        return sofdRight;
    }

    /**
     * Stored as the raw string. It is not checked against the sofd flag.
     */
    public void setSOFDRight(String sofdRight) {
        this.sofdRight = sofdRight;
    }
}
