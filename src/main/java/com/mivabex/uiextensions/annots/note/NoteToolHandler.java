/*
 * Places a text note where the user taps a page. onTouchEvent declines every touch so the view's
 * gesture handling can report a confirmed tap. onSingleTapConfirmed then converts the tap to page
 * space and shows a dialog with a text field. Only OK calls addNote. addNote builds content with a
 * zero-size box at the point, adds it through DocumentManager, records a successful add in the
 * module's undo history, and ends the tool unless continuous create is on.
 */
package com.mivabex.uiextensions.annots.note;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import annot.undoredo.AnnotInfo;
import app.common.AnnotHolder;
import app.ui.ext.module.item.NoteAnnotContent;

/**
 * The note tool: a tap on a page asks for the note's text and puts a note there.
 */
public class NoteToolHandler extends AbstractToolHandler {
    public final NoteModule module;
    public String dialogTitle;
    /**
     * Holds the most recently shown dialog; each tap replaces the reference.
     */
    public AlertDialog dialog;

    public NoteToolHandler(Context context, ViewGroup parent, OFDViewCtrl viewCtrl, NoteModule module) {
        super(context, parent, viewCtrl, "Note Module", "NOTE");
        this.module = module;
    }

    @Override
    public String getType() {
        return "Note Tool";
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        // The press is left to the view, whose gesture detector then reports the tap.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        // A page that fails the check gets no dialog, and the tap is reported as unhandled.
        if (!checkPageIndex(pageIndex)) {
            return false;
        }
        // The point is converted and captured at tap time, so scrolling before OK does not move
        // the note.
        final PointF point = AppAnnotUtil.getPdfPoint(mOfdViewCtrl, pageIndex, motionEvent);
        final int notePage = pageIndex;
        final EditText input = new EditText(mContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(dialogTitle != null ? dialogTitle : mContext.getString(R.string.fx_string_note));
        builder.setView(input);
        // Cancel only closes the dialog, and no note is added.
        builder.setNegativeButton(R.string.fx_string_cancel, null);
        builder.setPositiveButton(R.string.fx_string_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The text is read when OK is pressed; an empty field still adds a note with empty
                // contents.
                addNote(notePage, point, input.getText().toString());
            }
        });
        dialog = builder.show();
        return true;
    }

    /**
     * Puts a note with this text at the point (page space) and records it for undo.
     */
    public void addNote(final int pageIndex, final PointF point, final String text) {
        NoteAnnotContent content = new NoteAnnotContent() {
            @Override
            public String getIcon() {
                return "Comment";
            }

            @Override
            public int getType() {
                return 1;
            }

            @Override
            public int getPageIndex() {
                return pageIndex;
            }

            @Override
            public RectF getBBox() {
                // The box is zero-sized, the point-like shape NoteAnnotHandler.addAnnot widens
                // into an icon square.
                return new RectF(point.x, point.y, point.x, point.y);
            }

            @Override
            public int getColor() {
                return NoteToolHandler.this.getColor();
            }

            @Override
            public int getOpacity() {
                // Opacity is kept on a 0 to 100 scale and reported converted to 0 to 255.
                return AppDmUtil.opacity100To255(NoteToolHandler.this.getOpacity());
            }

            @Override
            public String getContents() {
                return text;
            }
        };
        try {
            // On success the note is recorded for undo; the tool then ends unless continuous
            // create is on, whether or not the add succeeded.
            DocumentManager.getInstance().addAnnot(mOfdViewCtrl, mOfdViewCtrl.getDoc().getPage(pageIndex), content, new AnnotHolder.SelectionListener() {
                @Override
                public void onSelectionChanged(AnnotHolder holder, boolean success) {
                    if (success && holder != null && holder.annot != null) {
                        recordAdded(module, holder.annot);
                    }
                    endUnlessContinuous();
                }
            });
        } catch (OFDException e) {
            // A failure to get the page or add the note is only logged, and the dialog has already
            // closed.
            LogUtil.exception(TAG, e);
        }
    }
}
