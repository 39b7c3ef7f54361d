/*
 * Takes a snapshot of one annotation's properties so they can be used for undo and redo. The
 * constructors store the SDK annotation, the view control and optionally the change type, and
 * loadAnnot then copies values from the annotation into public fields, branching on its runtime
 * subclass. For stamps, composite images and file attachments, loadAnnot also writes image or file
 * data to cache paths on disk and keeps those paths. createTypeInfo and getTypeInfo return
 * inner-class views that implement AnnotBase subtypes; their getters read the enclosing fields at
 * call time through the static accessors. loadAnnot needs annot set, and for carets, composites,
 * stamps and attachments it also needs viewCtrl.
 */
package annot.undoredo;

import ui.annot.freetext.tool.AnnotBase;
import app.ofd.ui.annots.selection.TextSelection;
import app.ofd.ui.annots.selection.QuadAnnotItem;
import app.ui.ext.module.item.NoteAnnotContent;
import app.ofd.reader.annot.base.AnnotDataSource;
import app.annot.fileattachment.AttachmentSettings;
import app.annot.geometry.InkLineSource;
import app.annot.line.controller.LinePointsSource;
import annot.stamp.appearance.AnnotRectInfo;
import annot.stamp.appearance.PsiBitmapUtil;
import ui.annot.freetext.typewriter.handler.FreeTextAnnotContent;
import ui.annot.freetext.typewriter.image.ImageFreeTextAnnotContent;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.DefaultAppearance;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.SkipField;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Caret;
import com.mivabex.sdk.pdf.annots.FileAttachment;
import com.mivabex.sdk.pdf.annots.FreeText;
import com.mivabex.sdk.pdf.annots.Highlight;
import com.mivabex.sdk.pdf.annots.Composite;
import com.mivabex.sdk.pdf.annots.Ink;
import com.mivabex.sdk.pdf.annots.Line;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.sdk.pdf.annots.Note;
import com.mivabex.sdk.pdf.annots.QuadPoints;
import com.mivabex.sdk.pdf.annots.Squiggly;
import com.mivabex.sdk.pdf.annots.Stamp;
import com.mivabex.sdk.pdf.annots.StrikeOut;
import com.mivabex.sdk.pdf.annots.Underline;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.BitmapUtils;
import com.mivabex.sdk.utils.MD5Utils;
import com.mivabex.uiextensions.utils.AppAnnotUtil;
import com.mivabex.uiextensions.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The fields marked SkipField hold live objects (the type view, the SDK annotation, a selection
 * and the view control), while the other fields hold values that loadAnnot copies from the
 * annotation.
 */
public class AnnotInfo {

    public static final String LOG_TAG = "i1llllllllllllliJllllllJ.i1llllllllllllliJllllllJ.i1llllllllllllliJllllllJ.i1illllll1Jlllllllll1lllllll.i1llllllllllllliJllllllJ.i1llllllllllllliJllllllJ";
    /**
     * Stays -1 until loadAnnot runs, so a getTypeInfo call before loading caches a
     * CommonAnnotInfo.
     */
    public int type = -1;
    /**
     * Only Note annotations set this, to "Note"; for every other type it stays empty.
     */
    public String typeLabel = "";
    @SkipField
    public AnnotBase typeInfo;
    @SkipField
    public Annot annot;
    public String uniqueId;
    public int pageIndex;
    public RectF bbox;
    public float borderWidth;
    public int borderColor;
    public DateTime modifiedDate;
    public DateTime creationDate;
    public String intent;
    public int pageRotation;
    /**
     * One inner list per stroke, built from the Ink path; stays null for non-Ink annotations.
     */
    public ArrayList<ArrayList<PointF>> inkPaths;
    /**
     * Kept on a 0 to 255 scale: a markup opacity of 0.5 becomes 127.5, which
     * CommonAnnotInfo.getOpacity truncates to 127.
     */
    public float opacity;
    public String subject;
    /**
     * Each loadQuadPoints call replaces this array; it is empty for annotations that are not
     * highlight, strikeout, underline or squiggly.
     */
    public QuadPoints[] quadPoints;
    /**
     * Only set when loadQuadPoints sees a StrikeOut, including the strikeout linked to a replace
     * caret.
     */
    public RectF rect;
    @SkipField
    public TextSelection popupInfo;
    public String content;
    /**
     * Holds the start point and then the end point; a null point is left out, so the list has zero
     * to two entries.
     */
    public ArrayList<PointF> linePoints;
    public boolean replaceCaret = false;
    /**
     * Holds the starting style and then the ending style, each left out when null, so a single
     * entry does not show which end it belongs to.
     */
    public ArrayList<String> lineEndingStyles;
    public String fontName;

    public float fontSize;
    public long textColor;

    /**
     * The callout fields below are only set for FreeText annotations that have exactly three
     * callout points.
     */
    public String calloutLineEndingStyle;
    public PointF startPoint;
    public PointF endPoint;
    public PointF kneePoint;

    /**
     * Path of the PNG written from a Composite annotation's bitmap into the app's temporary
     * directory.
     */
    public String tmpImagePath;
    public int showWidth;
    public int showHeight;

    public String iconName;
    /**
     * Cache path of the image for a stamp whose content is not "psiBitmap".
     */
    public String imagePath;
    /**
     * Filled only for stamps whose content is "psiBitmap", and loaded only once per instance.
     */
    public ArrayList<AnnotRectInfo> stampImages;

    /**
     * Empty string when a FileAttachment has no FileSpec, and null when the annotation is not an
     * attachment.
     */
    public String attachmentPath;

    @SkipField
    public OFDViewCtrl viewCtrl;

    /**
     * Stays null when the two-argument constructor is used, until setAction is called.
     */
    public ChangeType action;

    /**
     * These static accessors take the instance explicitly; the inner view classes call them with
     * AnnotInfo.this, so each read returns the field's current value.
     */
    public static float getBorderWidth(AnnotInfo info) {
        return info.borderWidth;
    }

    public static int getBorderColor(AnnotInfo info) {
        return info.borderColor;
    }

    public static DateTime getModifiedDate(AnnotInfo info) {
        return info.modifiedDate;
    }

    public static String getSubject(AnnotInfo info) {
        return info.subject;
    }

    public static String getIntent(AnnotInfo info) {
        return info.intent;
    }

    public static int getType(AnnotInfo info) {
        return info.type;
    }

    public static float getOpacity(AnnotInfo info) {
        return info.opacity;
    }

    public static int getPageIndex(AnnotInfo info) {
        return info.pageIndex;
    }

    public static RectF getBbox(AnnotInfo info) {
        return info.bbox;
    }

    public static String getContent(AnnotInfo info) {
        return info.content;
    }

    public static int getPageRotation(AnnotInfo info) {
        return info.pageRotation;
    }

    public static String getUniqueId(AnnotInfo info) {
        return info.uniqueId;
    }

    public static DateTime getCreationDate(AnnotInfo info) {
        return info.creationDate;
    }

    public static RectF getRect(AnnotInfo info) {
        return info.rect;
    }

    public static ArrayList getLinePoints(AnnotInfo info) {
        return info.linePoints;
    }

    public static ArrayList getLineEndingStyles(AnnotInfo info) {
        return info.lineEndingStyles;
    }

    public static String getFontName(AnnotInfo info) {
        return info.fontName;
    }

    public static String getCalloutLineEndingStyle(AnnotInfo info) {
        return info.calloutLineEndingStyle;
    }

    public static PointF getStartPoint(AnnotInfo info) {
        return info.startPoint;
    }

    public static PointF getEndPoint(AnnotInfo info) {
        return info.endPoint;
    }

    public static PointF getKneePoint(AnnotInfo info) {
        return info.kneePoint;
    }

    public static float getFontSize(AnnotInfo info) {
        return info.fontSize;
    }

    public static long getTextColor(AnnotInfo info) {
        return info.textColor;
    }

    public static String getTmpImagePath(AnnotInfo info) {
        return info.tmpImagePath;
    }

    public static int getShowWidth(AnnotInfo info) {
        return info.showWidth;
    }

    public static int getShowHeight(AnnotInfo info) {
        return info.showHeight;
    }

    public static String getTypeLabel(AnnotInfo info) {
        return info.typeLabel;
    }

    public static String getIconName(AnnotInfo info) {
        return info.iconName;
    }

    public static String getImagePath(AnnotInfo info) {
        return info.imagePath;
    }

    public static ArrayList getStampImages(AnnotInfo info) {
        return info.stampImages;
    }

    public static String getAttachmentPath(AnnotInfo info) {
        return info.attachmentPath;
    }

    public static ArrayList getInkPaths(AnnotInfo info) {
        return info.inkPaths;
    }

    /**
     * Kind of change this snapshot records; the value is only stored and returned by this class.
     */
    public enum ChangeType {

        ADD,

        DELETE,

        MODIFY;


        ChangeType() {}
    }

    /**
     * Stores references only; no annotation property is read until loadAnnot is called.
     */
    public AnnotInfo(OFDViewCtrl pdfViewCtrl, Annot annot, ChangeType changeType) {
        this.annot = annot;
        this.action = changeType;
        this.viewCtrl = pdfViewCtrl;
    }

    /**
     * Leaves action null, so setAction must be called if the change kind matters.
     */
    public AnnotInfo(OFDViewCtrl pdfViewCtrl, Annot annot) {
        this.annot = annot;
        this.viewCtrl = pdfViewCtrl;
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Each call returns a new instance of an inner class bound to this AnnotInfo. Its getters read
     * the enclosing fields live, so later changes to those fields show through. Several codes
     * share QuadAnnotInfo, stamps and pressure-ink stamps (13, 16) share StampAnnotInfo, and any
     * unlisted code, including the default -1, gets CommonAnnotInfo.
     */
    public AnnotBase createTypeInfo(int type) {
        // ImageFreeTextAnnotInfo for code 27 extends FreeTextAnnotInfo, so it exposes the callout
        // and font getters as well as the image ones.
        if (type == 17) {
            return new FileAttachmentAnnotInfo();
        }
        if (type == 1) {
            return new NoteAnnotInfo();
        }
        if (type == 27) {
            return new ImageFreeTextAnnotInfo();
        }
        if (type == 3) {
            return new FreeTextAnnotInfo();
        }
        if (type == 4) {
            return new LineAnnotInfo();
        }
        if (type == 15) {
            return new InkAnnotInfo();
        }
        if (type == 9) {
            return new QuadAnnotInfo();
        }
        if (type == 14) {
            return new QuadAnnotInfo();
        }
        if (type == 12 || type == 10 || type == 11) {
            return new QuadAnnotInfo();
        }
        if (type == 13 || type == 16) {
            return new StampAnnotInfo();
        }
        return new CommonAnnotInfo();
    }

    /**
     * Caches the view on first use and never rebuilds it, so a later change to type has no effect
     * here; loadAnnot replaces the cached view directly.
     */
    public AnnotBase getTypeInfo() {
        if (this.typeInfo == null) {
            this.typeInfo = createTypeInfo(getType());
        }
        return this.typeInfo;
    }

    public int getType() {
        return this.type;
    }

    public void setAnnot(Annot annot) {
        this.annot = annot;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }


    /**
     * Runs one block of common reads and then independent instanceof blocks, so an annotation that
     * matches several classes gets each matching block. An OFDException stops the remaining steps
     * but keeps the fields already set. A second call overwrites most fields, but stampImages is
     * kept when it is already loaded.
     */
    public void loadAnnot() {
        try {
            // Uses annot.getType() instead of the type field, because that field is only assigned
            // a few lines later and would still be -1 on the first load.
            this.typeInfo = createTypeInfo(this.annot.getType());
            this.pageIndex = this.annot.getPage().getIndex();
            // Constructing a new RectF copies the coordinates, so later changes to the rect the
            // SDK returned do not move bbox.
            this.bbox = new RectF(this.annot.getRect());
            LogUtil.d(LOG_TAG, "bbox=" + this.bbox);
            this.type = this.annot.getType();
            LogUtil.d(LOG_TAG, "type========" + this.type);
            this.pageRotation = this.annot.getPage().getRotation();
            this.borderColor = (int) this.annot.getBorderColor();
            this.modifiedDate = this.annot.getModifiedDateTime();
            // String.valueOf turns a null content into the four-character string "null", not a
            // null reference.
            this.content = String.valueOf(this.annot.getContent());
            LogUtil.d(LOG_TAG, "content=====" + this.content);
            this.uniqueId = this.annot.getUniqueID();
            LogUtil.d(LOG_TAG, "uniqueID==" + this.uniqueId);
            if (this.annot instanceof Markup) {
                Markup markup = (Markup) this.annot;
                this.opacity = markup.getOpacity() * 255.0f;
                this.subject = markup.getSubject();
                LogUtil.d(LOG_TAG, "mSubject======" + this.subject);
                this.intent = markup.getIntent();
                LogUtil.d(LOG_TAG, "intent======" + this.intent);
            }
            // Without border info, borderWidth keeps its earlier value, which is 0 on a first
            // load.
            if (this.annot.getBorderInfo() != null) {
                this.borderWidth = this.annot.getBorderInfo().getWidth();
            }
            if (this.annot instanceof Ink) {
                PDFPath pdfPath = ((Ink) this.annot).getInkList();
                LogUtil.d(LOG_TAG, "pdfPath==" + pdfPath);
                LogUtil.d(LOG_TAG, "pdfPath.getPointCount()==" + pdfPath.getPointCount());
                this.inkPaths = new ArrayList<>();
                // path tracks the stroke being built and stays null until the first type-1 point.
                ArrayList<PointF> path = null;
                // point type 1 starts a new stroke, type 2 continues the current one
                for (int i = 0; i < pdfPath.getPointCount(); i++) {
                    int pointType = pdfPath.getPointType(i);
                    if (pointType == 1) {
                        path = new ArrayList<>();
                        path.add(pdfPath.getPoint(i));
                        this.inkPaths.add(path);
                    } else if (!(path == null || pointType != 2 || path == null)) {
                        path.add(pdfPath.getPoint(i));
                    }
                }
                LogUtil.d(LOG_TAG, this.inkPaths.size() + "条线。");
            }
            // Runs for every annotation; for types without quad points it leaves quadPoints as an
            // empty array.
            loadQuadPoints(this.annot);
            if (this.annot instanceof Caret) {
                this.creationDate = ((Caret) this.annot).getCreationDateTime();
                // Decides between the two caret intents; the check depends on whether the document
                // is OFD.
                boolean isReplaceCaret = AppAnnotUtil.isReplaceCaret(this.viewCtrl.getDoc().isOFD(), this.annot);
                LogUtil.d(LOG_TAG, "replaceCaret====" + isReplaceCaret);
                this.intent = ((Caret) this.annot).getIntent();
                if (isReplaceCaret) {
                    // For a replace caret, the quad points and rect come from the strikeout linked
                    // to the caret, replacing what the previous call loaded.
                    loadQuadPoints(AppAnnotUtil.getStrikeOutOfCaret(this.viewCtrl.getDoc().isOFD(), this.annot));
                    // Overwrites the intent read from the caret two steps earlier, so a caret's
                    // stored intent is always either "Replace" or "Insert Text".
                    this.intent = "Replace";
                    this.replaceCaret = true;
                } else {
                    this.intent = "Insert Text";
                    this.replaceCaret = false;
                }
            }
            if (this.annot instanceof Line) {
                Line line = (Line) this.annot;
                this.linePoints = new ArrayList<>();
                PointF startPointF = line.getStartPoint();
                PointF endPointF = line.getEndPoint();
                if (startPointF != null) {
                    this.linePoints.add(startPointF);
                }
                if (endPointF != null) {
                    this.linePoints.add(endPointF);
                }
                LogUtil.d(LOG_TAG, "getStartPoint=" + startPointF + ",getEndPoint=" + endPointF);
                this.lineEndingStyles = new ArrayList<>();
                String lineStartingStyle = line.getLineStartingStyle();
                if (lineStartingStyle != null) {
                    this.lineEndingStyles.add(lineStartingStyle);
                }
                String lineEndingStyle = line.getLineEndingStyle();
                if (lineEndingStyle != null) {
                    this.lineEndingStyles.add(lineEndingStyle);
                }
                LogUtil.d(LOG_TAG, "LineStartingStyle=" + lineStartingStyle + ",getLineEndingStyle=" + lineEndingStyle);
            }
            // When the default appearance is null, fontSize and textColor keep their earlier
            // values, and fontName also stays unchanged when there is no font.
            if (this.annot instanceof FreeText) {
                FreeText freeText = (FreeText) this.annot;
                DefaultAppearance defaultAppearance = freeText.getDefaultAppearance();
                if (defaultAppearance != null && defaultAppearance.getFont() != null) {
                    this.fontName = defaultAppearance.getFont().getName();
                }
                LogUtil.d(LOG_TAG, "fontName=" + this.fontName);
                if (defaultAppearance != null) {
                    this.fontSize = defaultAppearance.getFontSize();
                    LogUtil.d(LOG_TAG, "fontSize=" + this.fontSize);
                    this.textColor = defaultAppearance.getTextColor();
                }
                this.calloutLineEndingStyle = freeText.getCalloutLineEndingStyle();
                LogUtil.d(LOG_TAG, "callOutLineEndingStyle=" + this.calloutLineEndingStyle);
                LogUtil.d(LOG_TAG, "freeText.getCalloutLinePointCount()=" + freeText.getCalloutLinePointCount());
                // The callout points are read by index: 0 is the start, 1 is the knee and 2 is the
                // end. Any other count leaves all three fields untouched.
                if (freeText.getCalloutLinePointCount() == 3) {
                    this.startPoint = freeText.getCalloutLinePoint(0);
                    LogUtil.d(LOG_TAG, "startPointF=" + this.startPoint);
                    this.kneePoint = freeText.getCalloutLinePoint(1);
                    LogUtil.d(LOG_TAG, "kneePointF=" + this.kneePoint);
                    this.endPoint = freeText.getCalloutLinePoint(2);
                    LogUtil.d(LOG_TAG, "endingPointF=" + this.endPoint);
                }
            }
            if (this.annot instanceof Composite) {
                Composite imageFreeText = (Composite) this.annot;
                imageFreeText.getImage();
                Bitmap bitmaps = imageFreeText.getBitmap();
                LogUtil.d(LOG_TAG, "bitmap=" + bitmaps);
                if (bitmaps != null) {
                    // The file name comes from the unique ID, so reloading the same annotation
                    // overwrites the same temporary PNG.
                    String imagePathTmp = AppStorageManager.getTmpFileStr(this.viewCtrl.getContext()) + "/typeWriteImage_" + imageFreeText.getUniqueID() + ".png";
                    LogUtil.d(LOG_TAG, "tmpImagePath=" + imagePathTmp);
                    if (!bitmaps.isRecycled()) {
                        BitmapUtils.saveBitmap(bitmaps, imagePathTmp);
                        // The bitmap is recycled right after it is saved, so only the file on disk
                        // can be used afterwards.
                        bitmaps.recycle();
                    }
                    // The path and display size are set whenever a bitmap was returned, even when
                    // it was already recycled and no file was written.
                    this.tmpImagePath = imagePathTmp;
                    this.showWidth = imageFreeText.getShowWidth();
                    this.showHeight = imageFreeText.getShowHeight();
                }
            }
            if (this.annot instanceof Note) {
                this.iconName = ((Note) this.annot).getIconName();
                LogUtil.d(LOG_TAG, "noteIcon===" + this.iconName);
                this.typeLabel = "Note";
            }
            if (this.annot instanceof Stamp) {
                Stamp stamp = (Stamp) this.annot;
                this.iconName = stamp.getIconName();
                // For stamps, subject is replaced by the icon name, overwriting the value read in
                // the Markup block.
                this.subject = this.iconName;
                LogUtil.d(LOG_TAG, "iconName==" + this.iconName);
                // A "psiBitmap" content selects the multi-image loading in loadStampImages instead
                // of a single cached image.
                if ("psiBitmap".equals(stamp.getContent())) {
                    if (this.stampImages == null) {
                        this.stampImages = loadStampImages(stamp);
                    }
                } else {
                    // The cache key is an MD5 of the page index joined to the unique ID as text:
                    // page 2 and ID "a1" hash the string "2a1". Documents opened from a file also
                    // put the file path in front.
                    if (this.viewCtrl.getDoc().isOpenFileStream()) {
                        this.imagePath = AppStorageManager.getStampPicCachePath(this.viewCtrl.getContext(), "" + MD5Utils.getMD5(this.annot.getPage().getIndex() + this.annot.getUniqueID()));
                    } else {
                        String md5 = MD5Utils.getMD5(this.viewCtrl.getDoc().getFilePath() + this.annot.getPage().getIndex() + this.annot.getUniqueID());
                        this.imagePath = AppStorageManager.getStampPicCachePath(this.viewCtrl.getContext(), md5);
                    }
                    LogUtil.d(LOG_TAG, this.imagePath);
                    // An existing cache file is reused. Otherwise an OFD document writes the
                    // stamp's raw image bytes, and other documents save a rendered bitmap from the
                    // view control.
                    if (!new File(this.imagePath).exists()) {
                        if (this.viewCtrl.getDoc().isOFD()) {
                            byte[] bytes = stamp.getImageData();
                            if (bytes != null) {
                                FileUtils.saveFile(this.imagePath, bytes);
                            } else {
                                LogUtil.e(LOG_TAG, "stamp 获取的图片信息为空！！！！");
                            }
                        } else {
                            Bitmap annotBitmap = this.viewCtrl.getAnnotImage(this.annot);
                            BitmapUtils.saveBitmap(annotBitmap, this.imagePath);
                            annotBitmap.recycle();
                        }
                    } else {
                        LogUtil.d(LOG_TAG, "图片已存在！！！");
                    }
                }
            }
            // Attachments use the same MD5 key scheme as stamps, and the file is only written when
            // nothing exists at the cache path yet.
            if (this.annot instanceof FileAttachment) {
                FileAttachment attachment = (FileAttachment) this.annot;
                this.iconName = attachment.getIconName();
                FileSpec fileSpec = attachment.getFileSpec();
                if (fileSpec != null) {
                    if (this.viewCtrl.getDoc().isOpenFileStream()) {
                        //根据前面的字符串生成 MD5 。
                        String md5 = MD5Utils.getMD5((this.annot.getPage().getIndex() + attachment.getUniqueID()));
                        this.attachmentPath = AppStorageManager.getFileAttachmentsCachePath(this.viewCtrl.getContext(), md5, fileSpec);
                    } else {
                        String md5 = MD5Utils.getMD5(this.viewCtrl.getDoc().getFilePath() + this.annot.getPage().getIndex() + attachment.getUniqueID());
                        this.attachmentPath = AppStorageManager.getFileAttachmentsCachePath(this.viewCtrl.getContext(), md5, fileSpec);
                    }
                    LogUtil.d(LOG_TAG, "filePath==" + this.attachmentPath);
                    if (!new File(this.attachmentPath).exists()) {
                        LogUtil.d(LOG_TAG, "文件不存在，保存到本地");
                        FileUtils.saveFile(this.attachmentPath, fileSpec);
                    }
                } else {
                    this.attachmentPath = "";
                }
            }
        } catch (OFDException e) {
            // The exception is logged and not rethrown, so callers get a partly filled object
            // without any signal.
            LogUtil.exception(LOG_TAG, e);
        }
    }

    public void setAction(ChangeType action) {
        this.action = action;
    }

    public Annot getAnnot() {
        return this.annot;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public RectF getBbox() {
        return this.bbox;
    }

    /**
     * The count comes from whichever of the four markup types matches and is 0 otherwise, so
     * quadPoints is always replaced, by an empty array when nothing matches. Only the StrikeOut
     * branch also sets rect.
     */
    public final void loadQuadPoints(Annot annot) throws OFDException {
        int quadPointCount;
        boolean isHighlight = annot instanceof Highlight;
        if (isHighlight) {
            quadPointCount = ((Highlight) annot).getQuadPointsCount();
        } else {
            quadPointCount = 0;
        }
        boolean isStrikeOut = annot instanceof StrikeOut;
        if (isStrikeOut) {
            StrikeOut strikeOut = (StrikeOut) annot;
            quadPointCount = strikeOut.getQuadPointsCount();
            this.rect = new RectF(strikeOut.getRect());
        }
        boolean isUnderline = annot instanceof Underline;
        if (isUnderline) {
            quadPointCount = ((Underline) annot).getQuadPointsCount();
        }
        boolean isSquiggly = annot instanceof Squiggly;
        if (isSquiggly) {
            quadPointCount = ((Squiggly) annot).getQuadPointsCount();
        }
        this.quadPoints = new QuadPoints[quadPointCount];
        for (int i = 0; i < quadPointCount; i++) {
            QuadPoints points = null;
            if (isHighlight) {
                points = ((Highlight) annot).getQuadPoints(i);
            } else if (isSquiggly) {
                points = ((Squiggly) annot).getQuadPoints(i);
            } else if (isUnderline) {
                points = ((Underline) annot).getQuadPoints(i);
            } else if (isStrikeOut) {
                points = ((StrikeOut) annot).getQuadPoints(i);
            }
            this.quadPoints[i] = points;
        }
    }

    /**
     * Base view that every type code gets. It maps the AnnotBase getters to the shared fields, and
     * getSecondaryText and getFallbackText always return null.
     */
    public class CommonAnnotInfo implements AnnotBase {
        @Override
        public float getLineWidth() {
            return AnnotInfo.getBorderWidth(AnnotInfo.this);
        }

        @Override
        public int getColor() {
            return AnnotInfo.getBorderColor(AnnotInfo.this);
        }

        @Override
        public DateTime getModifiedDate() {
            return AnnotInfo.getModifiedDate(AnnotInfo.this);
        }

        @Override
        public String getSubject() {
            return AnnotInfo.getSubject(AnnotInfo.this);
        }

        @Override
        public String getIntent() {
            return AnnotInfo.getIntent(AnnotInfo.this);
        }

        @Override
        public int getType() {
            return AnnotInfo.getType(AnnotInfo.this);
        }

        /**
         * Truncates the 0 to 255 float toward zero, so a stored 127.5 is returned as 127.
         */
        @Override
        public int getOpacity() {
            return (int) AnnotInfo.getOpacity(AnnotInfo.this);
        }

        @Override
        public int getPageIndex() {
            return AnnotInfo.getPageIndex(AnnotInfo.this);
        }

        @Override
        public RectF getBBox() {
            return AnnotInfo.getBbox(AnnotInfo.this);
        }

        @Override
        public String getSecondaryText() {
            return null;
        }

        @Override
        public String getFallbackText() {
            return null;
        }

        @Override
        public String getContents() {
            return AnnotInfo.getContent(AnnotInfo.this);
        }

        @Override
        public int getRotation() {
            return AnnotInfo.getPageRotation(AnnotInfo.this);
        }

        @Override
        public String getUniqueID() {
            return AnnotInfo.getUniqueId(AnnotInfo.this);
        }

    }

    /**
     * Used for codes 9, 10, 11, 12 and 14. getPopupInfo returns popupInfo, which loadAnnot never
     * fills, so it is whatever a caller assigned, or null.
     */
    public class QuadAnnotInfo extends CommonAnnotInfo implements QuadAnnotItem {
        public QuadAnnotInfo() {
            super();
        }

        @Override
        public QuadPoints[] getQuadPoints() {
            return AnnotInfo.this.quadPoints;
        }

        @Override
        public DateTime getCreationDate() {
            return AnnotInfo.getCreationDate(AnnotInfo.this);
        }

        public RectF getRect() {
            return AnnotInfo.getRect(AnnotInfo.this);
        }

        @Override
        public TextSelection getPopupInfo() {
            return AnnotInfo.this.popupInfo;
        }
    }

    /**
     * Exposes the per-stroke point lists built from the Ink path, which are null for non-Ink
     * annotations.
     */
    public class InkAnnotInfo extends CommonAnnotInfo implements InkLineSource {
        public InkAnnotInfo() {
            super();
        }

        @Override
        public ArrayList<ArrayList<PointF>> getPointGroups() {
            return AnnotInfo.getInkPaths(AnnotInfo.this);
        }
    }

    /**
     * Returns the point and style lists that loadAnnot builds for Line annotations; both may have
     * fewer than two entries.
     */
    public class LineAnnotInfo extends CommonAnnotInfo implements LinePointsSource {
        public LineAnnotInfo() {
            super();
        }

        @Override
        public ArrayList<String> getLineEndingStyles() {
            return AnnotInfo.getLineEndingStyles(AnnotInfo.this);
        }

        @Override
        public ArrayList<PointF> getLinePoints() {
            return AnnotInfo.getLinePoints(AnnotInfo.this);
        }
    }

    /**
     * Gives the Note icon name and the "Note" label set in loadAnnot.
     */
    public class NoteAnnotInfo extends CommonAnnotInfo implements NoteAnnotContent {
        public NoteAnnotInfo() {
            super();
        }

        @Override
        public String getIcon() {
            return AnnotInfo.getIconName(AnnotInfo.this);
        }

        @Override
        public String getTypeLabel() {
            return AnnotInfo.getTypeLabel(AnnotInfo.this);
        }
    }

    /**
     * Adds the saved composite image path and display size to the FreeText getters; the width and
     * height are 0 when no bitmap was returned.
     */
    public class ImageFreeTextAnnotInfo extends FreeTextAnnotInfo implements ImageFreeTextAnnotContent {
        public ImageFreeTextAnnotInfo() {
            super();
        }

        @Override
        public int getSignPicHeight() {
            return AnnotInfo.getShowHeight(AnnotInfo.this);
        }

        @Override
        public String getSignPicPath() {
            return AnnotInfo.getTmpImagePath(AnnotInfo.this);
        }

        @Override
        public int getSignPicWidth() {
            return AnnotInfo.getShowWidth(AnnotInfo.this);
        }
    }

    /**
     * Maps FreeTextAnnotContent onto the loaded fields: the anchor is the knee point, getLabel
     * gives the callout ending style, getStrokeWidth gives fontSize, getTimestamp gives textColor
     * and getToolName gives fontName.
     */
    public class FreeTextAnnotInfo extends CommonAnnotInfo implements FreeTextAnnotContent {
        public FreeTextAnnotInfo() {
            super();
        }

        @Override
        public PointF getAnchorPoint() {
            return AnnotInfo.getKneePoint(AnnotInfo.this);
        }

        @Override
        public PointF getEndPoint() {
            return AnnotInfo.getEndPoint(AnnotInfo.this);
        }

        @Override
        public String getLabel() {
            return AnnotInfo.getCalloutLineEndingStyle(AnnotInfo.this);
        }

        @Override
        public PointF getStartPoint() {
            return AnnotInfo.getStartPoint(AnnotInfo.this);
        }

        @Override
        public float getStrokeWidth() {
            return AnnotInfo.getFontSize(AnnotInfo.this);
        }

        @Override
        public long getTimestamp() {
            return AnnotInfo.getTextColor(AnnotInfo.this);
        }

        @Override
        public String getToolName() {
            return AnnotInfo.getFontName(AnnotInfo.this);
        }
    }

    /**
     * Returns the cached attachment path, which is empty when the attachment had no FileSpec.
     */
    public class FileAttachmentAnnotInfo extends CommonAnnotInfo implements AttachmentSettings {
        public FileAttachmentAnnotInfo() {
            super();
        }

        @Override
        public String getFilePath() {
            return AnnotInfo.getAttachmentPath(AnnotInfo.this);
        }

        @Override
        public String getIconName() {
            return AnnotInfo.getIconName(AnnotInfo.this);
        }
    }

    /**
     * Exposes both stamp forms: a single cached image path for ordinary stamps, or per-rectangle
     * images for psiBitmap stamps. Only one of the two is filled by a given load.
     */
    public class StampAnnotInfo extends CommonAnnotInfo implements AnnotDataSource {
        public StampAnnotInfo() {
            super();
        }

        @Override
        public String getImagePath() {
            return AnnotInfo.getImagePath(AnnotInfo.this);
        }

        @Override
        public ArrayList<AnnotRectInfo> getRectInfos() {
            return AnnotInfo.getStampImages(AnnotInfo.this);
        }
    }

    /**
     * Builds one entry for each image index whose rect is non-null and skips null rects. A count
     * of zero or less returns an empty list.
     */
    public final ArrayList<AnnotRectInfo> loadStampImages(Stamp stamp) throws OFDException {
        ArrayList<AnnotRectInfo> images = new ArrayList<>();
        int stampImageCount = stamp.getImageObjectCount();
        if (stampImageCount > 0) {
            for (int i = 0; i < stampImageCount; i++) {
                RectF imageRect = stamp.getStampImageRectByIndex(i);
                if (imageRect != null) {
                    // The file name comes from the image rect, so two images whose rects give the
                    // same key share one file, and a file from an earlier load is reused.
                    String bitmapPath = AppStorageManager.getPsiBitmapPath(this.viewCtrl.getContext()) + "/" + PsiBitmapUtil.rectKey(imageRect) + ".png";
                    AnnotRectInfo annotRectBitmap = new AnnotRectInfo();
                    annotRectBitmap.rect = imageRect;
                    if (new File(bitmapPath).exists()) {
                        annotRectBitmap.filePath = bitmapPath;
                    } else {
                        // When the stamp returns no bytes, the entry is still added but its
                        // filePath stays unset.
                        byte[] imageData = stamp.getStampImageByIndex(i);
                        if (imageData != null) {
                            FileUtils.saveFile(bitmapPath, imageData, false);
                            annotRectBitmap.filePath = bitmapPath;
                        }
                    }
                    images.add(annotRectBitmap);
                }
            }
        }
        return images;
    }

    /**
     * Returns null unless a change type was given to the constructor or to setAction.
     */
    public ChangeType getAction() {
        return this.action;
    }
}
