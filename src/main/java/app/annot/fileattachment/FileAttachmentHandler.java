/*
 * Manages file-attachment annotations in the document view. It creates them with an embedded file,
 * selects them with a popup menu, drags them, edits their color, opacity and icon through a
 * property bar, extracts the embedded file and deletes them. Touch input arrives through
 * onTouchEvent, onSingleTapConfirmed and onLongPress. These reuse the current annotation from
 * DocumentManager or look one up at the touch point. Edits flow through updateAnnot into
 * applyAnnotChange, which writes the properties, notifies DocumentManager and repaints the union
 * of the old and new bounds. State shared across calls includes the selected annotation, a
 * snapshot of its properties taken on selection, a modified flag and the down and move points of
 * the current drag.
 */
package app.annot.fileattachment;

import ui.annot.freetext.tool.AnnotBase;
import app.ui.view.annots.base.AnnotHandlerBase;
import annot.undoredo.AnnotInfo;
import app.common.AnnotHolder;
import app.common.AnnotUtil;
import app.common.ThreadPools;
import app.common.ToastUtil;
import app.ui.view.propertybar.menu.AnnotMenu;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.FileAttachment;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;
import com.mivabex.uiextensions.modules.attachment.AttachmentAddCallback;
import com.mivabex.uiextensions.utils.AppAnnotUtil;
import com.mivabex.uiextensions.utils.AppUtil;
import com.mivabex.uiextensions.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * FileAttachment注释处理类：用于封装对FileAttachment注释的操作。
 */

public class FileAttachmentHandler extends AnnotHandlerBase {
    public static String TAG = "FileAttachmentAnnoteHandler";
    public OFDViewCtrl viewCtrl;
    public ViewGroup container;
    public Context context;

    /**
     * Supplies the FileObtainCallback used in handleTap and the tool handler that picks an icon
     * from a file name.
     */
    public FileAttachmentModule module;
    /**
     * Paints in onDraw, and only for the page stored in pageIndex.
     */
    public AnnotDrawer drawer;

    public PropertyBar propertyBar;
    /**
     * Display-view bounds of the current annotation, refreshed by onDrawForControls and used as
     * the anchor when the property bar is opened from the menu.
     */
    public RectF propertyBarRect = new RectF(0, 0, 0, 0);
    /**
     * True while the property bar is open from the menu; drags hide and re-show the bar based on
     * it, and onAnnotDeselected clears it.
     */
    public boolean usePropertyBar;

    /**
     * Page-view points of the current drag: downPoint is set on ACTION_DOWN and movePoint follows
     * each accepted move. Their difference is the offset drawn in onDrawForControls, and both are
     * reset to (0,0) when the gesture ends or is cancelled.
     */
    public PointF downPoint;
    public PointF movePoint;
    /**
     * Set only when ACTION_DOWN lands on the current annotation; ACTION_MOVE and ACTION_UP act on
     * the drag only while it is true.
     */
    public boolean dragging = false;

    public AnnotMenu annotMenu;
    /**
     * Menu item codes, cleared and rebuilt on each selection in onAnnotSelected.
     */
    public ArrayList<Integer> menuItems;

    /**
     * Padding in page-view pixels, read once in the constructor and added around repaint regions
     * during a drag.
     */
    public int hitTolerance;

    /**
     * Set in onAnnotSelected and cleared in onAnnotDeselected.
     */
    public Annot selectedAnnot;//选中的annot

    /**
     * Snapshot of the annotation as it was when selected, with opacity stored on a 0–255 scale.
     * onAnnotDeselected compares the annotation against it or writes it back.
     */
    public int originalColor;
    public int originalOpacity;
    public RectF originalRect;
    public String originalContent;
    public String originalIconName;
    /**
     * Set by applyAnnotChange after it writes properties; cleared on selection and on deselection.
     */
    public boolean modified;
    /**
     * Name from the embedded file spec of the selected annotation, used when icon index 0 asks for
     * an icon chosen by file name.
     */
    public String fileName;

    public String tmpDirPath;
    public MotionEvent longPressEvent;
    public int pageIndex ;

    /**
     * Each listener receives the raw icon index after an icon change made through onValueChanged.
     */
    public final ArrayList<AbstractToolHandler.IconTypeChangeListener> mIconTypeChangeListeners = new ArrayList<>();

    public int getHitTolerance() {
        return hitTolerance;
    }

    public Annot getCurrentAnnot() {
        return selectedAnnot;
    }

    /**
     * Changes the icon of DocumentManager's current annotation and records a MODIFY undo step
     * first. The icon name is also written as the content. Nothing happens when the name is
     * unchanged or no annotation is current.
     */
    public void updateIconName(String IconName) {
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        try {

            FileAttachment fileAttachment = (FileAttachment) annot;
            if (annot != null && !TextUtils.equals(IconName, ((FileAttachment) annot).getIconName())) {
                addUndo(annot, AnnotInfo.ChangeType.MODIFY);
                updateAnnot(annot, (int) annot.getBorderColor(), fileAttachment.getOpacity(),
                        IconName, annot.getRect(), IconName);
            }

        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }

    }

    /**
     * Passes a non-empty type, so applyAnnotChange writes every property, resets the appearance
     * stream and notifies DocumentManager. The listener handed over does nothing.
     */
    public void updateAnnot(Annot annot, int color, float opacity, String iconName, RectF rect, String content) {
        applyAnnotChange(annot, color, opacity, iconName, content, rect, true, "FileAttachment", new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder annotHolder, boolean refresh) {

            }
        });
    }


    public PointF getMovePoint() {
        return movePoint;
    }

    public PointF getDownPoint() {
        return downPoint;
    }


    public FileAttachmentHandler(Context context, OFDViewCtrl viewCtrl, FileAttachmentModule module, ViewGroup parent) {
        // Passes 17, the same code getType returns, to the base class. The two point objects are
        // created once and reused by every drag, so they are reset later rather than replaced.
        super(context, parent, viewCtrl, 17);
        setBaseModule(module);
        this.context = context;
        this.viewCtrl = viewCtrl;
        this.container = parent;
        this.module = module;
        drawer = new AnnotDrawer(viewCtrl, this);
        downPoint = new PointF();
        movePoint = new PointF();

        menuItems = new ArrayList<>();

        propertyBar = new PropertyBarImpl(context, viewCtrl, parent);
        annotMenu = new AnnotMenuImpl(context, parent, viewCtrl);

        hitTolerance = AppAnnotUtil.getAnnotBBoxSpace();

        selectedAnnot = null;
        tmpDirPath = Environment.getExternalStorageDirectory() + "/MivabexOFD/AttaTmp/";
    }

    public AttachmentAddCallback attachmentCallback;

    /**
     * 设置附件回调。
     *
     * @param callback 回调。
     */
    public void setAttachmentCallback(AttachmentAddCallback callback) {
        attachmentCallback = callback;

    }

    /**
     * 添加FileAttachment注释对象。
     *
     * @param pageIndex  注释对象所在页面索引。
     * @param settings   建立FileAttachment注释对象所需的设置信息。
     * @param addSuccess 添加FileAttachment注释对象后的回调简述。
     */
    @Override
    public void addAnnot(int pageIndex, AnnotBase settings, AnnotHolder.SelectionListener addSuccess) {
        // Casts settings to AttachmentSettings, so callers must pass that type.
        AttachmentSettings attachmentSettings = (AttachmentSettings) settings;
        try {
            PDFPage page = mOfdViewCtrl.getDoc().getPage(pageIndex);

            // Creates the annotation with type code 17 at the settings' bounding box, in PDF
            // coordinates.
            Annot annot = page.addAnnot(17, attachmentSettings.getBBox());
            LogUtil.d(TAG, "annot==" + annot);
            // Reports failure to the listener with a null holder and false.
            if (annot == null && addSuccess != null) {
                addSuccess.onSelectionChanged(null, false);
            }

            FileAttachment fileAttachment = (FileAttachment) annot;

            fileAttachment.setTitle(mOfdViewCtrl.getAnnotAuthor());

            if (!TextUtils.isEmpty(mOfdViewCtrl.getNodeName())) {
                fileAttachment.setUserNameNodeName(mOfdViewCtrl.getAnnotAuthor(), mOfdViewCtrl.getNodeName());
            }
            fileAttachment.setCreationDateTime(AppDmUtil.currentDateToDocumentDate());
            annot.setUniqueID(attachmentSettings.getUniqueID());

            annot.setFlags(28L);

            annot.setBorderColor(attachmentSettings.getColor());

            // The file is embedded from its full path, and the spec's file name is the last path
            // segment; for example, a path ending in /docs/report.txt gives report.txt.
            File file = new File(attachmentSettings.getFilePath());
            LogUtil.d(TAG, "mOfdViewCtrl.getDoc()=" + mOfdViewCtrl.getDoc());
            FileSpec fileSpec = FileSpec.create(mOfdViewCtrl.getDoc());
            fileSpec.embed(attachmentSettings.getFilePath());
            fileSpec.setFileName(file.getName());
            DateTime dateTime = new DateTime();
            dateTime = attachmentSettings.getModifiedDate();
            fileSpec.setModifiedDateTime(dateTime);
            fileAttachment.setFileSpec(fileSpec);

            // Settings opacity is on a 0–255 scale, while the annotation stores a fraction: 204
            // becomes 0.8.
            fileAttachment.setOpacity(attachmentSettings.getOpacity() / 255f);
            LogUtil.d(TAG, "getIconType()==" + attachmentSettings.getIconName());
            fileAttachment.setIconName(attachmentSettings.getIconName());
            // The content is set to the icon name, the same pairing updateIconName keeps later.
            fileAttachment.setContent(attachmentSettings.getIconName());

            DocumentManager.getInstance().onAnnotAdded(page, annot);
            // The file spec handle is released only after DocumentManager has been told about the
            // new annotation.
            fileSpec.release();

            //页面刷新的需要
            RectF annotRect = annot.getRect();
            // Repaints the page-view bounds rounded outward to whole pixels and grown by 10 pixels
            // on each side. For example, (100.2, 50.7, 120.5, 70.1) rounds to (100, 50, 121, 71)
            // and insets to (90, 40, 131, 81).
            RectF frameRect = new RectF();
            mOfdViewCtrl.convertPdfRectToPageViewRect(annotRect,
                    frameRect, pageIndex);
            Rect extraVisibleRect = new Rect();
            frameRect.roundOut(extraVisibleRect);
            extraVisibleRect.inset(-10, -10);

            mOfdViewCtrl.refresh(pageIndex, extraVisibleRect);

            // On success the listener receives the new annotation in a holder, with refresh true.
            if (addSuccess != null) {
                AnnotHolder annotHolder = new AnnotHolder();
                annotHolder.annot = fileAttachment;
                addSuccess.onSelectionChanged(annotHolder, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.exception(TAG, e);
        }

    }

    /**
     * Returns the annotation's rectangle in PDF coordinates, or null when reading it throws.
     */
    @Override
    public RectF getAnnotBBox(Annot annot) {
        RectF annotRectF = null;
        try {
            annotRectF = annot.getRect();
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return annotRectF;
    }

    @Override
    public AnnotMenu getAnnotMenu() {
        return annotMenu;
    }

    @Override
    public PropertyBar getPropertyBar() {
        return propertyBar;
    }


    /**
     * 修改文件注释的颜色、透明度、图标、内容和位置，并刷新显示。
     *
     * @param annot     需要修改的文件注释。
     * @param listener  修改后的回调。
     */
    public void applyAnnotChange(Annot annot, int color, float opacity, String iconName, String content, RectF rect, boolean needPost, String type, AnnotHolder.SelectionListener listener) {
        // Works in two modes chosen by type. An empty type (from modifyAnnot) writes color,
        // opacity, icon, content, date and position only when needPost is true, without resetting
        // the appearance stream or calling onAnnotModified. A non-empty type (from updateAnnot)
        // always writes them, resets the appearance stream and calls onAnnotModified.
        try {
            int pageIndex = annot.getPage().getIndex();
            // With needPost true, the repaint region is computed here from the rectangle read
            // before and after the empty-type write, and the non-empty branch skips its own
            // repaint.
            if (needPost) {
                RectF oldRect = annot.getRect();
                if (type.equals("")) {
                    ((FileAttachment) annot).setBorderColor(color);
                    ((FileAttachment) annot).setOpacity(opacity);
                    ((FileAttachment) annot).setIconName(iconName);
                    ((FileAttachment) annot).setContent(content);
                    ((FileAttachment) annot).setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
                    ((FileAttachment) annot).move(rect);
                    modified = true;
                }

                RectF viewRect = annot.getRect();

                viewCtrl.convertPdfRectToPageViewRect(viewRect, viewRect, pageIndex);
                viewCtrl.convertPdfRectToPageViewRect(oldRect, oldRect, pageIndex);
                // Repaints the union of the old and new page-view bounds, grown by the
                // bounding-box space plus 3 pixels on each side, so the icon's old and new spots
                // are both redrawn.
                viewRect.union(oldRect);
                viewRect.inset(-AppAnnotUtil.getAnnotBBoxSpace() - 3, -AppAnnotUtil.getAnnotBBoxSpace() - 3);
                viewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(viewRect));

            }

            if (!type.equals("")) {
                RectF oldRect = ((FileAttachment) annot).getRect();
                ((FileAttachment) annot).setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
                ((FileAttachment) annot).setBorderColor(color);
                ((FileAttachment) annot).setOpacity(opacity);

                ((FileAttachment) annot).setIconName(iconName);

                // A null content leaves the existing content in place, whereas the empty-type path
                // writes it unconditionally.
                if (content != null) {
                    ((FileAttachment) annot).setContent(content);
                }
                ((FileAttachment) annot).move(rect);

                ((FileAttachment) annot).setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
                ((FileAttachment) annot).resetAppearanceStream();
                DocumentManager.getInstance().onAnnotModified(annot.getPage(), (FileAttachment) annot);
                modified = true;

                if (!needPost) {
                    RectF viewRect = annot.getRect();
                    viewCtrl.convertPdfRectToPageViewRect(viewRect, viewRect, pageIndex);
                    viewCtrl.convertPdfRectToPageViewRect(oldRect, oldRect, pageIndex);
                    viewRect.union(oldRect);
                    viewRect.inset(-AppAnnotUtil.getAnnotBBoxSpace() - 3, -AppAnnotUtil.getAnnotBBoxSpace() - 3);
                    viewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(viewRect));
                }
            }
            // The listener is called in both modes once all writes succeed; an exception skips it.
            if (listener != null) {
                AnnotHolder annotHolder = new AnnotHolder();
                annotHolder.annot = annot;
                listener.onSelectionChanged(annotHolder, true);
            }
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
            // Error code 10 makes the view call recoverForOOM.
            if (e.getLastError() == 10) {
                viewCtrl.recoverForOOM();
            }
        }
    }

    /**
     * 删除注释对象。
     *
     * @param annot         待删除注释对象。
     * @param deleteSuccess 删除注释对象后回调简述。
     */
    public final void deleteAnnot(OFDViewCtrl viewCtrl, Annot annot, AnnotHolder.SelectionListener deleteSuccess) {
        // Deselects the annotation first when it is the current one. That dismisses the menu and
        // property bar, and may restore or recommit its original properties.
        boolean select = (annot == DocumentManager.getInstance().getCurrentAnnot()) ? true : false;
        if (select)
            onAnnotDeselected(annot, false);

        try {

            PDFPage pdfPage = annot.getPage();
            // An annotation that is no longer on a page reports failure with null and false.
            if (pdfPage == null) {
                if (deleteSuccess != null)
                    deleteSuccess.onSelectionChanged(null, false);
                return;
            }
            // The embedded file spec is removed before the annotation itself.
            FileSpec fileSpec = ((FileAttachment) annot).getFileSpec();
            if (fileSpec != null) {
                fileSpec.remove();
            }

            // The bounds are read before removal because the repaint afterwards still needs them.
            RectF rectF = annot.getRect();
            // DocumentManager is told before and after removal, and the replies are cleared in
            // between.
            DocumentManager.getInstance().onAnnotWillDelete(pdfPage, annot);
            ((Markup) annot).removeAllReplies();
            pdfPage.removeAnnot(annot);
            DocumentManager.getInstance().onAnnotDeleted(pdfPage);

            // The current annotation is cleared only after the page no longer holds it.
            if (select)
                DocumentManager.getInstance().setCurrentAnnot(this.viewCtrl, null, false);

            viewCtrl.convertPdfRectToPageViewRect(rectF, rectF, pdfPage.getIndex());
            viewCtrl.refresh(pdfPage.getIndex(), AppDmUtil.rectFToRect(rectF));

            if (deleteSuccess != null)
                deleteSuccess.onSelectionChanged(null, true);

        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
            if (e.getLastError() == 10) {
                this.viewCtrl.recoverForOOM();
            }
        }
    }

    /**
     * 查找选中的注释对象。
     *
     * @param pageIndex 查找的页面索引。
     * @param motionEvent    触摸事件。
     */

    public final boolean handleTap(final int pageIndex, MotionEvent motionEvent) {
        // Returns false on every path. The callback is read once up front, and the worker task
        // captures that value.
        final FileAttachmentModule.FileObtainCallback callback = module.getFileObtainCallback();
        LogUtil.d(TAG, "callback===" + callback);
        // The tap is taken from display to page-view coordinates for hit testing, then on to PDF
        // coordinates for the page lookup.
        PointF point = AppAnnotUtil.getPageViewPoint(viewCtrl, pageIndex, motionEvent);
        PointF pdfPoint = new PointF();
        viewCtrl.convertPageViewPtToPdfPt(point, pdfPoint, pageIndex);

        try {
            PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
            Annot annot = null;
            // A current file attachment is reused even if the tap missed it; any other current
            // annotation falls through to a lookup at the tap position.
            if (DocumentManager.getInstance().getCurrentAnnot() instanceof FileAttachment) {
                annot = DocumentManager.getInstance().getCurrentAnnot();
            } else {
                annot = pdfPage.getAnnotAtPos(pdfPoint, DocumentManager.getInstance().getAnnotHitTolerance());
            }
            // Tapping the already-current annotation keeps it selected only if the tap hits its
            // bounds on its own page; otherwise the selection is cleared.
            if (annot == DocumentManager.getInstance().getCurrentAnnot()) {
                if (pageIndex != annot.getPage().getIndex() || !isHitAnnot(annot, point)) {
                    DocumentManager.getInstance().setCurrentAnnot(viewCtrl, null);
                }
            } else {
                // If DocumentManager refuses the new selection, the method stops. When a null
                // annotation is accepted, the file_open_fail toast is shown instead of extracting
                // anything.
                if (!DocumentManager.getInstance().setCurrentAnnot(viewCtrl, annot))
                    return false;

                if (annot != null) {
                    FileAttachment fileAttachment = (FileAttachment) annot;
                    // 记录注释的原始属性
                    originalColor = (int) annot.getBorderColor();
                    // Opacity is rounded onto 0–255, so 0.6 gives 0.6 × 255 + 0.5 = 153.5,
                    // truncated to 153.
                    originalOpacity = (int) (fileAttachment.getOpacity() * 0xFF + 0.5f);
                    originalIconName = fileAttachment.getIconName();
                    originalRect = annot.getRect();
                    originalContent = annot.getContent();

                    final FileSpec fileSpec = fileAttachment.getFileSpec();
                    if (fileSpec != null) {
                        // The cache path is derived from the annotation's unique ID and its file
                        // spec, and the embedded file is written there on a worker thread.
                        final String tmpFilePath = AppStorageManager.getFileAttachmentsCachePath(context, fileAttachment.getUniqueID(), fileSpec);
                        LogUtil.d(TAG, "tmpFile==" + tmpFilePath);
                        LogUtil.d(TAG, "fileSpec.getFileName==" + fileSpec.getFileName());
                        // The done and error callbacks run on the worker thread. The start
                        // callback below runs on the calling thread right after the task is
                        // queued.
                        ThreadPools.getWorkerPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LogUtil.d(TAG, "保存文件前");
                                    FileUtils.saveFile(tmpFilePath, fileSpec);
                                    LogUtil.d(TAG, "保存文件后");
                                    LogUtil.d(TAG, "callback==" + callback);
                                    if (callback != null) {
                                        callback.onAttachmentFileObtainDone(tmpFilePath);
                                    }

                                } catch (OFDException e) {
                                    if (callback != null) {
                                        callback.onAttachmentFileObtainError("failed!===" + tmpFilePath, e);
                                    }
                                }

                            }
                        });
                        if (callback != null) {
                            callback.onAttachmentFileObtainStart(tmpFilePath);
                        }
                    }
                } else {
                    ToastUtil.showToast((Activity) mContext, mContext.getResources().getString(R.string.file_open_fail));
                }

                // The menu is dismissed whenever the selection changes through this branch.
                annotMenu.dismiss();
            }
        } catch (Exception e) {
            LogUtil.exception(TAG, e);
        }

        return false;
    }

    /**
     * 命中判断。
     *
     * @param annot 指定注释对象。
     * @param point    指定位置point。
     * @return 若注释范围内包含指定的位置point则返回true，否则返回false。
     */
    @Override
    public boolean isHitAnnot(Annot annot, PointF point) {
        // The point must be in page-view coordinates. The PDF rectangle is converted to that space
        // before the containment test, and a failed conversion leaves it in PDF coordinates.
        LogUtil.d(TAG, "isHitAnnot");
        RectF annotRect = getAnnotBBox(annot);
        if (annotRect == null)
            return false;
        try {
            int pageIndex = annot.getPage().getIndex();
            viewCtrl.convertPdfRectToPageViewRect(annotRect, annotRect, pageIndex);
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return annotRect.contains(point.x, point.y);
    }


    /**
     * 修改注释对象。
     *
     * @param annot         待修改注释对象。
     * @param annotBase        修改设置信息。
     * @param modifySuccess 修改后回调简述。
     */
    @Override
    public void modifyAnnot(Annot annot, AnnotBase annotBase, AnnotHolder.SelectionListener modifySuccess) {
        try {
            // Keeps the current icon unless the settings are AttachmentSettings. It then applies
            // the change through the empty-type path of applyAnnotChange, converting opacity from
            // 0–255 to a fraction.
            String icontype = ((com.mivabex.sdk.pdf.annots.FileAttachment) annot).getIconName();
            if (annotBase instanceof AttachmentSettings) {
                AttachmentSettings attachSettings = (AttachmentSettings) annotBase;
                icontype = attachSettings.getIconName();
            }
            applyAnnotChange(annot, annotBase.getColor(), annotBase.getOpacity() / 255f, icontype, annotBase.getContents(), annotBase.getBBox(), true, "", modifySuccess);
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消文件注释选中状态。
     *
     * @param annot 被取消选中的文件注释对象。
     */
    @Override
    public void onAnnotDeselected(Annot annot, boolean toolAutoExit) {
        LogUtil.d(TAG, "onAnnotDeselected is called!");
        // The menu and property bar close before anything else, so they close even if reading the
        // annotation fails.
        annotMenu.dismiss();
        if (usePropertyBar) {
            usePropertyBar = false;
        }
        propertyBar.dismiss();
        try {

            PDFPage pdfPage = annot.getPage();
            RectF annotRectF = annot.getRect();
            // A copy of the bounds taken before any restore, used for the repaint when the tool
            // exits automatically.
            RectF viewRect = new RectF(annotRectF.left, annotRectF.top, annotRectF.right, annotRectF.bottom);
            FileAttachment fileAttachment = (FileAttachment) annot;

            // With modified set and an automatic tool exit, the annotation goes back through
            // updateAnnot with its current values if color, opacity, rectangle and icon name
            // compare equal to the snapshot. Otherwise, when modified is set, the snapshot is
            // written back directly, without undo, notification or repaint.
            if (modified && toolAutoExit) {
                if (originalColor == annot.getBorderColor()
                        && originalOpacity == (int) (((FileAttachment) annot).getOpacity() * 0xFF + 0.5f)
                        && originalRect.equals(annot.getRect()) && originalIconName == ((FileAttachment) annot).getIconName()) {
                    updateAnnot(annot, (int) annot.getBorderColor(), fileAttachment.getOpacity(),
                            fileAttachment.getIconName(), annot.getRect(), annot.getContent());
                }
            } else if (modified) {
                annot.setBorderColor(originalColor);
                fileAttachment.setOpacity(originalOpacity / 255f);
                fileAttachment.setIconName(originalIconName);
                annot.move(originalRect);
                annot.setContent(originalContent);
            }
            modified = false;
            // Only an automatic tool exit repaints the old bounds. Both exits clear selectedAnnot,
            // but an exception returns without clearing it.
            if (toolAutoExit) {
                viewCtrl.convertPdfRectToPageViewRect(viewRect, viewRect, pdfPage.getIndex());
                viewCtrl.refresh(pdfPage.getIndex(), AppDmUtil.rectFToRect(viewRect));
                selectedAnnot = null;
                return;
            }

        } catch (OFDException e) {
            if (e.getLastError() == 10) {
                viewCtrl.recoverForOOM();
            }
            return;
        }
        selectedAnnot = null;
    }

    /**
     * 选中注释，进行相关操作。
     *
     * @param annot        被选中的注释。
     */
    @Override
    public void onAnnotSelected(final Annot annot, boolean menuFlag) {
        LogUtil.d(TAG, "onAnnotSelected is called!");
        try {
            // Takes the snapshot of original properties that onAnnotDeselected later compares
            // against or restores.
            originalColor = (int) annot.getBorderColor();
            originalOpacity = (int) (((FileAttachment) annot).getOpacity() * 0xFF + 0.5f);
            originalIconName = ((FileAttachment) annot).getIconName();
            originalRect = annot.getRect();
            originalContent = annot.getContent();
            if (((FileAttachment) annot).getFileSpec() != null) {
                fileName = ((FileAttachment) annot).getFileSpec().getFileName();
            }
            selectedAnnot = annot;
            originalColor = (int) annot.getBorderColor();
            annotMenu.dismiss();
            menuItems.clear();
            // 菜单项：3 打开附件，6 属性，2 删除
            if (!DocumentManager.getInstance().canAddAnnot(viewCtrl)) {
                menuItems.add(3);
            } else {
                menuItems.add(3);
                menuItems.add(6);
                menuItems.add(2);
            }
            annotMenu.setAnnotTypes(menuItems);
            annotMenu.setListener(new AnnotMenu.SelectionMenuItemListener() {
                @Override
                public void onMenuItemClick(int menuItem) {
                    annotMenu.dismiss();
                    if (menuItem == 3) {
                        // Clears the selection so handleTap takes its select-and-extract path with
                        // a tap on the middle of the annotation where it now lies (the menu is
                        // also shown after a drag or a selection from the annotation list).
                        try {
                            RectF tapRect = new RectF(annot.getRect());
                            int annotPage = annot.getPage().getIndex();
                            viewCtrl.convertPdfRectToPageViewRect(tapRect, tapRect, annotPage);
                            viewCtrl.convertPageViewRectToDisplayViewRect(tapRect, tapRect, annotPage);
                            DocumentManager.getInstance().setCurrentAnnot(viewCtrl, null);
                            // The synthetic ACTION_UP event carries display-view coordinates,
                            // which handleTap converts back exactly as it does for a real tap.
                            handleTap(annotPage, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tapRect.centerX(), tapRect.centerY(), 0));
                        } catch (OFDException e) {
                            LogUtil.exception(TAG, e);
                        }

                    } else if (menuItem == 2) {
                        // The undo step is recorded before deletion, while the annotation's state
                        // is still readable.
                        addUndo(annot, AnnotInfo.ChangeType.DELETE);
                        deleteAnnot(viewCtrl, annot, null);
                    } else if (menuItem == 6) {
                        // Marks the bar as open, so drags and onDrawForControls keep it positioned
                        // over the annotation.
                        usePropertyBar = true;

                        // The text color palette is copied into a new array before being handed to
                        // the bar.
                        int[] COLORS = PropertyBar.PB_COLORS_TEXT;
                        int[] colors = new int[COLORS.length];
                        System.arraycopy(COLORS, 0, colors, 0,
                                colors.length);
                        colors[0] = PropertyBar.PB_COLORS_TEXT[0];


                        propertyBar.setColors(colors);
                        try {
                            // Seeds the bar with the current values under the same property codes
                            // onValueChanged handles. Opacity goes from a fraction to 0–255 and
                            // then to 0–100.
                            propertyBar.setProperty(1L, (int) annot.getBorderColor());
                            propertyBar.setProperty(2L, AppDmUtil.opacity255To100((int) (((FileAttachment) annot).getOpacity() * 0xFF + 0.5f)));

                            String string = ((FileAttachment) annot).getIconName();
                            propertyBar.setProperty(268435456L, string);

                        } catch (OFDException e) {
                            e.printStackTrace();
                        }
                        propertyBar.setPropertyChangeListener(FileAttachmentHandler.this);
                        propertyBar.setArrowVisible(false);
                        // 1 | 2 | 268435456
                        propertyBar.reset(268435459L);

                        // The bar is shown at propertyBarRect, which onDrawForControls keeps at
                        // the annotation's display bounds.
                        propertyBar.show(propertyBarRect, false);
                    }
                }
            });

            // Uses two copies of the bounds: one is taken to display coordinates to place the
            // menu, and one stays in page-view coordinates for the repaint.
            RectF viewRect = new RectF(annot.getRect());
            RectF annotBBox = new RectF(viewRect);
            int pageIndex = annot.getPage().getIndex();
            viewCtrl.convertPdfRectToPageViewRect(viewRect, viewRect, pageIndex);
            viewCtrl.convertPageViewRectToDisplayViewRect(viewRect, viewRect, pageIndex);
            annotMenu.showPopup(viewRect);
            viewCtrl.convertPdfRectToPageViewRect(annotBBox, annotBBox, pageIndex);
            viewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(annotBBox), false);

            if (annot == DocumentManager.getInstance().getCurrentAnnot()) {
                selectedAnnot = annot;
            }
            String string = ((FileAttachment) annot).getIconName();
            // Tells the property bar which icon index matches the annotation's icon name; with no
            // match, the bar's type is left as it was.
            List<String> iconList = java.util.Arrays.asList(PropertyBar.FILE_ATTACHMENT_ICON_NAMES_BY_CLASS);
            for (int i = 0; i < iconList.size(); i++) {
                if (string.equals(iconList.get(i))) {
                    ((PropertyBarImpl) propertyBar).setFileAttachmentType(i);
                }
            }
            // Each selection starts with no recorded edits.
            modified = false;
        } catch (OFDException e) {
            e.printStackTrace();
        }

    }

    public void onColorValueChanged(int color) {
        // Acts on DocumentManager's current annotation and records a MODIFY undo step only when
        // the color differs, keeping opacity, icon, bounds and content as they are.
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        if (annot == null) {
            return;
        }
        try {
            if (annot != null && color != annot.getBorderColor()) {
                addUndo(annot, AnnotInfo.ChangeType.MODIFY);
                FileAttachment fileAttachment = (FileAttachment) annot;
                updateAnnot(annot, color, fileAttachment.getOpacity(),
                        fileAttachment.getIconName(), annot.getRect(),
                        fileAttachment.getContent());
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制注释图标。
     *
     * @param pageIndex 要绘制的注释所在页面索引。
     * @param canvas    画布。
     */
    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        if (this.pageIndex == pageIndex) {
            drawer.drawAnnot(pageIndex, canvas);
        }
    }

    /**
     * Keeps the menu, and the property bar when open, attached to the current annotation during a
     * drag. The page-view bounds are shifted by movePoint minus downPoint, which is zero outside a
     * drag, then converted to display coordinates. Annotations owned by another handler and pages
     * that are not visible are skipped.
     */
    @Override
    public void onDrawForControls(Canvas canvas) {
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        if (annot == null) {
            return;
        }
        try {
            if (AnnotUtil.getAnnotHandler((UIExtensionsManager) viewCtrl.getUIExtensionsManager(), annot.getType()) != this) {
                return;
            }

            int pageIndex = annot.getPage().getIndex();
            if (!viewCtrl.isPageVisible(pageIndex)) {
                return;
            }

            RectF viewRect = annot.getRect();
            viewCtrl.convertPdfRectToPageViewRect(viewRect, viewRect, annot.getPage().getIndex());
            viewRect.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);

            viewCtrl.convertPageViewRectToDisplayViewRect(viewRect, viewRect, annot.getPage().getIndex());

            annotMenu.update(viewRect);
            propertyBarRect.set(viewRect);
            if (usePropertyBar) {
                ((PropertyBarImpl) propertyBar).update(propertyBarRect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        // Selects or deselects using the same rules as handleTap, without extracting the file, and
        // always returns true.
        LogUtil.d(TAG, "onLongPress is called!");
        longPressEvent = motionEvent;
        PointF point = AppAnnotUtil.getPageViewPoint(viewCtrl, pageIndex, motionEvent);
        PointF pdfPoint = new PointF();
        viewCtrl.convertPageViewPtToPdfPt(point, pdfPoint, pageIndex);
        try {
            PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
            Annot annot = null;
            if (DocumentManager.getInstance().getCurrentAnnot() instanceof FileAttachment) {
                annot = DocumentManager.getInstance().getCurrentAnnot();
            } else {
                annot = pdfPage.getAnnotAtPos(pdfPoint, DocumentManager.getInstance().getAnnotHitTolerance());
            }
            if (annot == DocumentManager.getInstance().getCurrentAnnot()) {
                if (pageIndex != annot.getPage().getIndex() || !isHitAnnot(annot, point)) {
                    DocumentManager.getInstance().setCurrentAnnot(viewCtrl, null);
                }
            } else {
                DocumentManager.getInstance().setCurrentAnnot(viewCtrl, annot);

            }

        } catch (OFDException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void onOpacityValueChanged(int opacity) {
        // The opacity arrives on a 0–100 scale and is converted to 0–255 and then to a fraction
        // before being compared with the stored value. Only a difference records undo and updates
        // the annotation.
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        try {

            FileAttachment fileAttachment = (FileAttachment) annot;
            if (annot != null && AppDmUtil.opacity100To255(opacity) / 255f != fileAttachment.getOpacity()) {
                addUndo(annot, AnnotInfo.ChangeType.MODIFY);
                updateAnnot(annot, (int) annot.getBorderColor(), AppDmUtil.opacity100To255(opacity) / 255f, fileAttachment.getIconName(),
                        annot.getRect(), fileAttachment.getContent());
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        // A tap within the fast double-click window is consumed without any action.
        if (AppUtil.isFastDoubleClick()) {
            return true;
        }

        return handleTap(pageIndex, motionEvent);
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent event) {
        LogUtil.d(TAG, "onTouchEvent is called!");
        // Remembered for onDraw, which paints only on the page of the latest touch.
        this.pageIndex = pageIndex;
        // Each event goes from display to page-view coordinates (viewPoint, used for dragging) and
        // on to PDF coordinates (pvPoint, used for the lookup).
        int action = event.getActionMasked();
        RectF viewRect;
        RectF rect;
        PointF point = new PointF(event.getX(), event.getY()); // Display view
        // point
        float pointX, pointY;
        PointF viewPoint = new PointF();
        viewCtrl.convertDisplayViewPtToPageViewPt(point, viewPoint, pageIndex);
        point = new PointF(viewPoint.x, viewPoint.y);
        PointF pvPoint = new PointF();
        viewCtrl.convertPageViewPtToPdfPt(point, pvPoint, pageIndex);
        try {
            PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
            pointX = viewPoint.x;
            pointY = viewPoint.y;
            Annot annot = null;
            if (DocumentManager.getInstance().getCurrentAnnot() instanceof FileAttachment) {
                annot = DocumentManager.getInstance().getCurrentAnnot();
            } else {
                annot = pdfPage.getAnnotAtPos(pvPoint, DocumentManager.getInstance().getAnnotHitTolerance());
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        // A drag starts only on a hit of the current annotation on its own page,
                        // and returning true claims the gesture.
                        if (annot == DocumentManager.getInstance().getCurrentAnnot() && pageIndex == annot.getPage().getIndex()
                                && isHitAnnot(annot, viewPoint)) {
                            downPoint.set(pointX, pointY);
                            movePoint.set(pointX, pointY);
                            dragging = true;
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    try {
                        // Moves are ignored unless a drag is active and the document allows adding
                        // annotations.
                        if (dragging && annot == DocumentManager.getInstance().getCurrentAnnot() && pageIndex == annot.getPage().getIndex()
                                && DocumentManager.getInstance().canAddAnnot(viewCtrl)) {

                            // An unchanged position is consumed without repainting.
                            if (pointX == movePoint.x && pointY == movePoint.y) {
                                return true;
                            }
                            // viewRect becomes the bounds at the previous move and rect the bounds
                            // under the finger. Both are offset from the stored page-view bounds
                            // by their delta from downPoint.
                            viewRect = annot.getRect();
                            viewCtrl.convertPdfRectToPageViewRect(viewRect, viewRect, pageIndex);
                            rect = new RectF(viewRect);
                            viewRect.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                            rect.offset(pointX - downPoint.x, pointY - downPoint.y);

                            float offsetX = 0.0f;
                            float offsetY = 0.0f;

                            // Clamping keeps rect on the page, and a right or bottom overrun
                            // overrides a left or top one. With a page 600 wide, rect.left = -12
                            // gives offsetX = 12, while rect.right = 610 gives offsetX = -10.
                            offsetX = rect.left < 0.0f ? -rect.left
                                    : offsetX;
                            offsetY = rect.top < 0.0f ? -rect.top : offsetY;
                            offsetX = rect.right > viewCtrl.getPageViewWidth(pageIndex) ? viewCtrl
                                    .getPageViewWidth(pageIndex) - rect.right
                                    : offsetX;
                            offsetY = rect.bottom > viewCtrl.getPageViewHeight(pageIndex) ? viewCtrl
                                    .getPageViewHeight(pageIndex) - rect.bottom
                                    : offsetY;
                            rect.offset(offsetX, offsetY);
                            // Invalidates the union of the previous and new bounds, padded by
                            // hitTolerance plus 3, in display coordinates.
                            viewRect.union(rect);
                            viewRect.inset(-hitTolerance - 3, -hitTolerance - 3);

                            viewCtrl.convertPageViewRectToDisplayViewRect(viewRect, viewRect, pageIndex);
                            viewCtrl.invalidate(AppDmUtil.rectFToRect(viewRect));

                            RectF propertyRect = new RectF(rect);
                            viewCtrl.convertPageViewRectToDisplayViewRect(propertyRect, propertyRect, pageIndex);
                            // The menu and bar are hidden while moving and brought back on
                            // ACTION_UP.
                            if (annotMenu.isShowing()) {
                                annotMenu.dismiss();
                                annotMenu.update(propertyRect);
                            }
                            if (usePropertyBar) {
                                propertyBar.dismiss();
                            }
                            // movePoint gets the same clamp offset, so the next delta starts from
                            // where the icon was actually drawn.
                            movePoint.set(pointX, pointY);
                            movePoint.offset(offsetX, offsetY);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture ends the drag without writing anything to the
                    // annotation.
                    dragging = false;
                    downPoint.set(0, 0);
                    movePoint.set(0, 0);
                    break;

                case MotionEvent.ACTION_UP:
                    // The drop is applied only if the touched page is the view's current page;
                    // otherwise the drag state is cleared with no write.
                    if (dragging && annot == DocumentManager.getInstance().getCurrentAnnot() && viewCtrl.getCurrentPage() == pageIndex
                            && DocumentManager.getInstance().canAddAnnot(viewCtrl)) {
                        RectF annotRect = annot.getRect();
                        viewRect = new RectF();
                        viewCtrl.convertPdfRectToPageViewRect(annotRect, viewRect, pageIndex);
                        RectF oldRect = new RectF(viewRect);
                        rect = new RectF(viewRect);
                        // oldRect is where the icon was last drawn and rect is the clamped final
                        // bounds; their padded union is refreshed.
                        oldRect.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                        rect.offset(pointX - downPoint.x, pointY - downPoint.y);

                        // 保持注释在页面范围内
                        float offsetX = rect.left < 0.0f ? -rect.left : 0.0f;
                        float offsetY = rect.top < 0.0f ? -rect.top : 0.0f;
                        rect.offset(rect.right > viewCtrl.getPageViewWidth(pageIndex)
                                        ? viewCtrl.getPageViewWidth(pageIndex) - rect.right : offsetX,
                                rect.bottom > viewCtrl.getPageViewHeight(pageIndex)
                                        ? viewCtrl.getPageViewHeight(pageIndex) - rect.bottom : offsetY);
                        oldRect.union(rect);
                        oldRect.inset(-hitTolerance - 3, -hitTolerance - 3);
                        viewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(oldRect));

                        RectF propertyRect = new RectF(rect);
                        RectF displayRect = new RectF();
                        viewCtrl.convertPageViewRectToDisplayViewRect(propertyRect, displayRect, pageIndex);
                        // The property bar takes priority when it was opened; otherwise the menu
                        // is updated or shown at the new bounds.
                        if (usePropertyBar) {
                            if (propertyBar.isShowing()) {
                                propertyBar.update(displayRect);
                            } else {
                                propertyBar.show(displayRect, false);
                            }
                        } else if (annotMenu.isShowing()) {
                            annotMenu.update(displayRect);
                        } else {
                            annotMenu.showPopup(displayRect);
                        }


                        // The final clamped page-view bounds are converted back to PDF coordinates
                        // for the write.
                        RectF pdfRect = new RectF();
                        viewCtrl.convertPageViewRectToPdfRect(rect, pdfRect, pageIndex);

                        // An undo step and the move are written only when at least one move was
                        // accepted, which leaves movePoint different from downPoint.
                        if (!downPoint.equals(movePoint.x, movePoint.y)) {
                            addUndo(annot, AnnotInfo.ChangeType.MODIFY);
                            updateAnnot(annot, (int) annot.getBorderColor(), ((FileAttachment) annot).getOpacity(),
                                    ((FileAttachment) annot).getIconName(), pdfRect, annot.getContent());
                        }
                        dragging = false;
                        downPoint.set(0, 0);
                        movePoint.set(0, 0);
                        return true;
                    }
                    // Any other release clears the drag state and lets the event pass on.
                    dragging = false;
                    downPoint.set(0, 0);
                    movePoint.set(0, 0);

                    break;
            }
        } catch (OFDException e) {
            if (e.getLastError() == 10) {
                viewCtrl.recoverForOOM();
            }
            // An exception from the document consumes the event.
            return true;
        }
        return false;
    }

    /**
     * 属性改变后，对注释对象的相关属性进行相应的修改。
     *
     * @param property ：更改的属性标识。
     * @param value    ：更改的属性的值。
     */

    @Override
    public void onValueChanged(long property, int value) {
        // Routes property codes: 1 or 128 to color, 2 to opacity on a 0–100 scale, and 268435456
        // to the icon. Each case then notifies its listeners with the raw value.
        LogUtil.d(TAG, "property==" + property);
        if (property == 1L || property == 128L) {
            onColorValueChanged(value);
            if (mColorChangeListeners.size() > 0) {
                for (AbstractToolHandler.ColorChangeListener changeListener : mColorChangeListeners) {
                    changeListener.onColorChange(value);
                }
            }
        } else if (property == 2L) {
            onOpacityValueChanged(value);
            if (mOpacityChangeListeners.size() > 0) {
                for (AbstractToolHandler.OpacityChangeListener changeListener : mOpacityChangeListeners) {
                    changeListener.onOpacityChange(value);
                }
            }
        } else if (property == 268435456L) {
            LogUtil.d(TAG, "IconType-------value=====" + value);
            String IconName;
            // Index 0 picks an icon from the selected file's name through the tool handler; any
            // other value indexes FILE_ATTACHMENT_ICON_NAMES_BY_CLASS.
            if (value == 0) {
                IconName = module.getAttachmentToolHandler().getIconNameByFileName(fileName);
            } else {
                IconName = PropertyBar.FILE_ATTACHMENT_ICON_NAMES_BY_CLASS[value];
            }
            updateIconName(IconName);
            if (mIconTypeChangeListeners.size() > 0) {
                for (AbstractToolHandler.IconTypeChangeListener changeListener : mIconTypeChangeListeners) {
                    changeListener.onIconTypeChange(value);
                }
            }
        }
    }

    /**
     * Float and string property changes are ignored by this handler.
     */
    @Override
    public void onValueChanged(long property, float value) {

    }

    @Override
    public void onValueChanged(long property, String value) {

    }

    /**
     * Deletes through deleteAnnot without recording an undo step.
     */
    @Override
    public void removeAnnot(Annot annot, AnnotHolder.SelectionListener removeSuccess) {
        deleteAnnot(viewCtrl, annot, removeSuccess);
    }

    @Override
    public boolean annotCanAnswer(Annot annot) {
        return true;
    }

    /**
     * Advertises no properties here; the property bar is configured directly in onAnnotSelected.
     */
    @Override
    public long getSupportedProperties() {
        return 0;
    }

    /**
     * Matches the type code passed in the constructor and used in addAnnot.
     */
    @Override
    public int getType() {
        return 17;
    }
}
