/*
 * Creates note annotations of type 1 and turns a point-sized box into an icon square before the
 * base class adds the note. addAnnot swaps the content for a NoteContent wrapper when the box is
 * null or has zero width or height, and passes any other box through unchanged. applyContent runs
 * the base update first, then copies a non-empty icon name onto the Note.
 */
package com.mivabex.uiextensions.annots.note;

import android.content.Context;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Note;

import app.common.AnnotHolder;
import app.ui.ext.module.item.NoteAnnotContent;
import app.ui.view.annots.base.AnnotHandlerBase;
import ui.annot.freetext.tool.AnnotBase;

/**
 * The note annotations' handler (type 1): a note is an icon of NOTE_SIZE points at its point,
 * with its text as content.
 */
public class NoteAnnotHandler extends AnnotHandlerBase {
    /**
     * The side of the icon square, in page units.
     */
    public static final float NOTE_SIZE = 20;

    public NoteAnnotHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
        super(context, viewCtrl, parent, 1);
    }

    @Override
    public void addAnnot(int pageIndex, final AnnotBase content, AnnotHolder.SelectionListener result) {
        RectF box = content.getBBox();
        // One zero side is enough to replace the whole box. For example, a box of
        // (100,300,100,300) becomes (100,300,120,280), growing rightward and down to a smaller
        // bottom y. A null box becomes an empty RectF.
        if (box == null || box.width() == 0 || box.height() == 0) {
            final RectF icon = box == null ? new RectF() : new RectF(box.left, box.top, box.left + NOTE_SIZE, box.top - NOTE_SIZE);
            super.addAnnot(pageIndex, new NoteContent(content, icon), result);
            return;
        }
        super.addAnnot(pageIndex, content, result);
    }

    @Override
    public void applyContent(Annot annot, AnnotBase content) throws OFDException {
        super.applyContent(annot, content);
        // The icon is set only when the annotation is a Note and the content supplies a non-empty
        // icon name; otherwise the base update stands alone.
        if (annot instanceof Note && content instanceof NoteAnnotContent && ((NoteAnnotContent) content).getIcon() != null
                && ((NoteAnnotContent) content).getIcon().length() > 0) {
            ((Note) annot).setIconName(((NoteAnnotContent) content).getIcon());
        }
    }

    /**
     * A note's content with the icon's box in place of its point.
     */
    public static class NoteContent implements NoteAnnotContent {
        public final AnnotBase content;
        public final RectF box;

        public NoteContent(AnnotBase content, RectF box) {
            this.content = content;
            this.box = box;
        }

        @Override
        public String getIcon() {
            // Content that is not a NoteAnnotContent gets the "Comment" icon.
            return content instanceof NoteAnnotContent ? ((NoteAnnotContent) content).getIcon() : "Comment";
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getPageIndex() {
            return content.getPageIndex();
        }

        @Override
        public RectF getBBox() {
            return box;
        }

        @Override
        public int getColor() {
            return content.getColor();
        }

        @Override
        public int getOpacity() {
            return content.getOpacity();
        }

        @Override
        public String getContents() {
            return content.getContents();
        }
    }
}
