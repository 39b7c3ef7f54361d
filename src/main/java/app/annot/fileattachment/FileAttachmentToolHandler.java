/*
 * Places file attachment annotations where the user taps. The tap is turned into a page point, a
 * file picker opens, and the chosen path goes to addAttachment. addAttachment builds an
 * AttachmentSettings and passes it to the module's annotation handler. The icon comes from
 * iconType, except that the first entry of the icon-name list means the icon is picked from the
 * file's extension. addAttachments is a separate path that adds files to the document itself and
 * reports on each one.
 */
package app.annot.fileattachment;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.filebrowser.FileBrowser;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import com.mivabex.uiextensions.modules.attachment.AttachmentAddCallback;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import annot.undoredo.AnnotInfo;
import app.common.AnnotHolder;

/**
 * The file attachment tool: a tap on a page asks for a file and puts an attachment annotation
 * with it there; the icon is chosen in the property bar, or from the file's kind.
 */
public class FileAttachmentToolHandler extends AbstractToolHandler {
    /** The annotation's icon size (PDF units). */
    public static final float ICON_SIZE = 24;
    public FileAttachmentModule module;
    /**
     * The first icon name is the default, and addAttachment treats it as a request to choose the
     * icon by file name.
     */
    public String iconType = PropertyBar.FILE_ATTACHMENT_ICON_NAMES_BY_CLASS[0];

    public FileAttachmentToolHandler(Context context, OFDViewCtrl viewCtrl, FileAttachmentModule module, ViewGroup parent) {
        super(context, parent, viewCtrl, "File attachment Module", "FILE_ATTACH");
        this.module = module;
    }

    @Override
    public String getType() {
        return "FileAttachment Tool";
    }

    @Override
    public long getSupportedProperties() {
        return PropertyBar.PROPERTY_COLOR | PropertyBar.PROPERTY_OPACITY | PropertyBar.PROPERTY_ICONTYPE;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public boolean isIconTypeSupported(String iconType) {
        return Arrays.asList(PropertyBar.FILE_ATTACHMENT_ICON_NAMES_BY_CLASS).contains(iconType);
    }

    /**
     * The icon for a file of this name: a picture as "Graph", a document as "Paperclip", other
     * files as "PushPin".
     */
    public String getIconNameByFileName(String fileName) {
        // Lower-casing with Locale.ROOT makes the check case-blind in any locale, so PHOTO.JPG
        // gives Graph; a null name becomes empty and falls through to PushPin.
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".bmp") || name.endsWith(".gif")) {
            return "Graph";
        } else if (name.endsWith(".ofd") || name.endsWith(".pdf") || name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".txt")) {
            return "Paperclip";
        }
        return "PushPin";
    }

    @Override
    public void onValueChanged(long property, int value) {
        if (property == PropertyBar.PROPERTY_ICONTYPE) {
            // The property bar sends the icon as an index into the icon-name list, so value must
            // lie within that list; all other properties go to the base.
            iconType = PropertyBar.FILE_ATTACHMENT_ICON_NAMES_BY_CLASS[value];
            return;
        }
        super.onValueChanged(property, value);
    }

    /**
     * Attaches the files to the document (not to a page); the callback hears of each.
     */
    public void addAttachments(ArrayList<RD_AttachmentItem> items, AttachmentAddCallback callback) {
        for (RD_AttachmentItem item : items) {
            // A failed add, whether a false return or an OFDException, reaches the callback as
            // false with a message, and one failure does not stop the remaining items.
            boolean added = false;
            try {
                added = mOfdViewCtrl.getDoc().addAttachment(item.mFilePath);
            } catch (OFDException e) {
                LogUtil.exception(TAG, e);
            }
            if (callback != null) {
                callback.onAttachmentAdded(added, item, added ? null : "add attachment failed");
            }
        }
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        // The press is left to the view, whose gesture detector then reports the tap.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(final int pageIndex, MotionEvent motionEvent) {
        if (!checkPageIndex(pageIndex)) {
            return false;
        }
        // The point is taken now, from this event, because the file is only chosen later, in the
        // dialog's callback.
        final PointF point = AppAnnotUtil.getPdfPoint(mOfdViewCtrl, pageIndex, motionEvent);
        FileBrowser.showSingleFileSelectDialog(mContext, new FileBrowser.Callback() {
            @Override
            public void onSingleFileSelected(String filePath) {
                addAttachment(pageIndex, point, filePath);
            }
        });
        // Returning true consumes the tap whether or not a file is then chosen.
        return true;
    }

    /**
     * Puts the file at the point (page space) of the page, recorded for undo.
     */
    public void addAttachment(final int pageIndex, PointF point, final String filePath) {
        // The icon box hangs right and down from the point in page space: a point (100, 200) gives
        // left 100, top 200, right 124 and bottom 176.
        final RectF box = new RectF(point.x, point.y, point.x + ICON_SIZE, point.y - ICON_SIZE);
        // Only the file's name, not its folder, is matched against the extensions.
        final String icon = PropertyBar.FILE_ATTACHMENT_ICON_NAMES_BY_CLASS[0].equals(iconType) ? getIconNameByFileName(new File(filePath).getName()) : iconType;
        AttachmentSettings settings = new AttachmentSettings() {
            @Override
            public String getFilePath() {
                return filePath;
            }

            @Override
            public String getIconName() {
                return icon;
            }

            @Override
            public int getType() {
                return 17;
            }

            @Override
            public int getPageIndex() {
                return pageIndex;
            }

            @Override
            public RectF getBBox() {
                return new RectF(box);
            }

            @Override
            public int getColor() {
                return FileAttachmentToolHandler.this.getColor();
            }

            @Override
            public int getOpacity() {
                return AppDmUtil.opacity100To255(FileAttachmentToolHandler.this.getOpacity());
            }

            @Override
            public String getUniqueID() {
                // AppDmUtil.randomUUID is called on every call, and nothing is cached here.
                return AppDmUtil.randomUUID(null);
            }
        };
        module.annotHandler.addAnnot(pageIndex, settings, new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder holder, boolean success) {
                if (success && holder != null && holder.annot != null) {
                    recordAdded(module, holder.annot);
                }
                // The tool ends (unless it runs continuously) whether or not the add succeeded;
                // only a success is recorded for undo.
                endUnlessContinuous();
            }
        });
    }
}
