/*
 * Ink annotation model that keeps its ink-specific state in the inherited mDatas map under the
 * DATA_ keys, reading and writing it through InkDataHelper. New strokes are built with create,
 * which stamps identity, style, author and dates before storing the point and pressure lists. Undo
 * items restore an annotation in two steps: they construct it with the saved ink type, then call
 * setProperties(item, bUndo), which picks the old or current snapshot and copies in only the
 * fields present there. In this class the PSI path and its flags are set by clone, by
 * setProperties from an undo item and by ndkSetSpecialInfo, but not by create.
 */
package com.ralderia.annot.ink;

import android.graphics.PointF;

import com.ralderia.app.common.AppParams;
import com.ralderia.app.util.RectFConverter;
import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.doc.model.DM_Page;
import com.ralderia.doc.model.DM_RectF;
import com.ralderia.doc.model.DM_UndoItem;

import java.util.ArrayList;

public class IA_Annot extends DM_Annot {

    /**
     * Keys into mDatas, each followed by a note of the value type stored under it.
     */
    protected static final int DATA_INKTYPE = 1;
    // int inkType; 1 means PSI
    protected static final int DATA_PRESSURELIST = 2;
    // ArrayList<ArrayList<Float>> pressureList;
    protected static final int DATA_PSIPATH = 3;
    // ArrayList<PointF> psiPath;
    protected static final int DATA_PSIPATHFLAGS = 4;
    // ArrayList<Integer> psiPathFlags;
    protected static final int DATA_INKLIST = 9;
    // ArrayList<ArrayList<PointF>> inkList;

    protected int mPageIndex = -1;

    /**
     * Builds a new annotation on the given page. The NM comes from RectFConverter.createNM and the
     * author from the document, and the modified date equals the creation date, so a new stroke
     * starts unmodified.
     */
    protected static IA_Annot create(DM_Document doc,
            DM_Page page, DM_RectF rect, int color, int opacity,
            float lineWidth, int inkType,
            ArrayList<ArrayList<PointF>> inkList,
            ArrayList<ArrayList<Float>> pressureList) {
        IA_Annot annot = new IA_Annot(page, inkType);
        annot.setNM(RectFConverter.createNM(null));
        annot.setBBox(rect);
        annot.setColor(color);
        annot.setOpacity(opacity);
        annot.setLineWidth(lineWidth);
        annot.setAuthor(RectFConverter.getAuthor(doc));
        annot.setCreationDate(RectFConverter.getCurrentDate());
        annot.setModifiedDate(annot.getCreationDate());

        // The caller's lists pass through the copy helpers before being stored; the PSI path and
        // flags stay unset here.
        annot.setInkList(InkDataHelper.copyInkList(inkList));
        annot.setPressureList(InkDataHelper.copyPressureList(pressureList));
        return annot;
    }

    public IA_Annot(DM_Page page, int inkType) {
        super(page, "Ink");
        // Storing the ink type at construction lets getInkType work before any other ink data is
        // set; the superclass always gets the type name "Ink".
        mDatas.setValue(DATA_INKTYPE, inkType);
    }

    @Override
    public DM_Annot clone() {
        // The clone shares mPage and gets the ink type through the constructor; the general fields
        // are then copied in a single ndkSetGeneralInfo call.
        IA_Annot clone = new IA_Annot(mPage, this.getInkType());
        clone.ndkSetGeneralInfo(mType, mRect, mColor, mLineWidth, mFlags,
                mSubject, mNM, mAuthor, mCreationDate, mModifiedDate,
                mContents, mIntent, mBorderStyle, mDashes, mReplyTo,
                mReplyType, mCacheImage);

        clone.mDatas.setValue(DATA_INKTYPE, this.getInkType());
        clone.setInkList(InkDataHelper.copyInkList(this.getInkList()));

        // Pressure, PSI path and flags are copied only for PSI ink. A clone of any other ink type
        // carries just the ink list, even though create stores a pressure list for every type.
        if (this.getInkType() == 1) {
            clone.setPressureList(InkDataHelper.copyPressureList(this.getPressureList()));
            clone.setPsiPath(InkDataHelper.copyPsiPath(this.getPsiPath()));
            clone.setPsiPathFlags(this.getPsiPathFlags());
        }
        return clone;
    }

    public ArrayList<ArrayList<PointF>> getInkList() {
        return InkDataHelper.getInkList(mDatas);
    }

    protected int getInkType() {
        return InkDataHelper.getInkType(mDatas);
    }

    protected ArrayList<ArrayList<Float>> getPressureList() {
        return InkDataHelper.getPressureList(mDatas);
    }

    protected ArrayList<PointF> getPsiPath() {
        return InkDataHelper.getPsiPath(mDatas);
    }

    protected ArrayList<Integer> getPsiPathFlags() {
        return InkDataHelper.getPsiPathFlags(mDatas);
    }

    /**
     * Unlike setProperties from an undo item, this sets all four values even when some are null,
     * replacing whatever was stored.
     */
    protected void ndkSetSpecialInfo(ArrayList<ArrayList<PointF>> inkList,
            ArrayList<ArrayList<Float>> pressureList,
            ArrayList<PointF> psiPath, ArrayList<Integer> psiPathFlags) {
        setInkList(inkList);
        setPressureList(pressureList);
        setPsiPath(psiPath);
        setPsiPathFlags(psiPathFlags);
    }

    public void setInkList(ArrayList<ArrayList<PointF>> inkList) {
        InkDataHelper.setInkList(mDatas, inkList);
    }

    protected void setInkType(int inkType) {
        InkDataHelper.setInkType(mDatas, inkType);
    }

    protected void setPressureList(ArrayList<ArrayList<Float>> pressureList) {
        InkDataHelper.setPressureList(mDatas, pressureList);
    }

    /**
     * Base properties are applied first. The ink list is the only ink field that can come from
     * InkProperties, and only when its supplied bit is set, so pressure and PSI data are left
     * alone.
     */
    @Override
    public void setProperties(AnnotProperties properties) {
        super.setProperties(properties);
        if (properties instanceof InkProperties) {
            InkProperties props = (InkProperties) properties;
            // bit set when the ink list is supplied
            if ((properties.suppliedProperties()
                    & 0x200000000L) != 0L) {
                this.setInkList(InkDataHelper.copyInkList(props.getInkList()));
            }
        }
    }

    @Override
    public void setProperties(DM_UndoItem undoItem, boolean bUndo) {
        super.setProperties(undoItem, bUndo);
        // bUndo true restores the state before the change (mOldDatas) and false the state after it
        // (mDatas). For example, IA_DeleteUndoItem.undo passes true and IA_AddUndoItem.redo passes
        // false.
        AppParams datas = bUndo ? undoItem.mOldDatas : undoItem.mDatas;
        // Each field is copied only when the snapshot holds it, so a snapshot with no PSI path
        // keeps this annotation's existing path. The ink type is not copied and has to be given to
        // the constructor.
        if (InkDataHelper.getInkList(datas) != null)
            this.setInkList(InkDataHelper.copyInkList(InkDataHelper.getInkList(datas)));
        if (InkDataHelper.getPressureList(datas) != null)
            this.setPressureList(InkDataHelper
                    .copyPressureList(InkDataHelper.getPressureList(datas)));
        if (InkDataHelper.getPsiPath(datas) != null)
            this.setPsiPath(InkDataHelper.copyPsiPath(InkDataHelper
                    .getPsiPath(datas)));
        if (InkDataHelper.getPsiPathFlags(datas) != null)
            this.setPsiPathFlags(InkDataHelper.getPsiPathFlags(datas));
    }

    protected void setPsiPath(ArrayList<PointF> psiPath) {
        InkDataHelper.setPsiPath(mDatas, psiPath);
    }

    protected void setPsiPathFlags(ArrayList<Integer> psiPathFlags) {
        InkDataHelper.setPsiPathFlags(mDatas, psiPathFlags);
    }
}
