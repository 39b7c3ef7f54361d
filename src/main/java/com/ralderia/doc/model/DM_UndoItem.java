/*
 * Holds an annotation's property values from two moments, the plain fields and the mOld-prefixed
 * fields that mirror them one to one. Each pair of setters fills one side either from an
 * AnnotProperties, copying only the properties flagged in its supplied-properties mask, or from a
 * DM_Annot, copying all of them. Page index, type and NM belong to neither side and are
 * overwritten by whichever setter runs last. The boxed and object fields have no initializer, so
 * they stay null until a setter assigns them.
 */
package com.ralderia.doc.model;

import com.ralderia.app.common.AppParams;

import java.util.ArrayList;

public abstract class DM_UndoItem implements IDM_UndoItem {
    private static final long serialVersionUID = 1;
    public AppParams mDatas = new AppParams();
    public int mOpType;
    public int mPageIndex;
    public int mTag;
    public String mType;
    public AppParams mOldDatas = new AppParams();

    /**
     * Current-side values; from an AnnotProperties each is set only when its bit is in the mask,
     * so a field whose bit is not flagged keeps any earlier value.
     */
    public String mNM;
    public DM_RectF mBBox;
    public Integer mColor;
    public Integer mOpacity;
    public Float mLineWidth;
    public Integer mFlags;
    public String mSubject;
    public String mAuthor;
    public String mCreationDate;
    public String mModifiedDate;
    public String mContents;
    public String mIntent;
    public String mBorderStyle;
    public ArrayList<Float> mDashes;
    public String mReplyTo;
    public String mReplyType;

    /**
     * Old-side mirrors of the fields above, filled by the setOldValue overloads under the same bit
     * rules.
     */
    public DM_RectF mOldBBox;
    public Integer mOldColor;
    public Integer mOldOpacity;
    public Float mOldLineWidth;
    public Integer mOldFlags;
    public String mOldSubject;
    public String mOldAuthor;
    public String mOldCreationDate;
    public String mOldModifiedDate;
    public String mOldContents;
    public String mOldIntent;
    public String mOldBorderStyle;
    public ArrayList<Float> mOldDashes;
    public String mOldReplyTo;
    public String mOldReplyType;

    /**
     * Bits read from the mask: 2 bbox, 4 color, 8 opacity, 16 line width, 32 flags, 64 subject,
     * 256 author, 512 creation date, 1024 modified date, 4096 contents, 8192 intent, 16384 border
     * style, 32768 dashes, 65536 reply-to, 131072 reply type; bits 1, 128 and 2048 are not read.
     * For example, a mask of 6 sets only mBBox and mColor.
     */
    public void setCurrentValue(AnnotProperties property) {
        // Page index, type and NM are copied whatever the mask holds.
        this.mPageIndex = property.getPageIndex();
        this.mType = property.getType();
        this.mNM = property.getNM();
        long suppliedPros = property.suppliedProperties();
        if ((2 & suppliedPros) != 0) {
            this.mBBox = new DM_RectF(property.getBBox());
        }
        if ((4 & suppliedPros) != 0) {
            this.mColor = property.getColor();
        }
        if ((8 & suppliedPros) != 0) {
            this.mOpacity = property.getOpacity();
        }
        if ((16 & suppliedPros) != 0) {
            this.mLineWidth = property.getLineWidth();
        }
        if ((32 & suppliedPros) != 0) {
            this.mFlags = property.getFlags();
        }
        if ((64 & suppliedPros) != 0) {
            this.mSubject = property.getSubject();
        }
        if ((256 & suppliedPros) != 0) {
            this.mAuthor = property.getAuthor();
        }
        if ((512 & suppliedPros) != 0) {
            this.mCreationDate = property.getCreationDate();
        }
        if ((1024 & suppliedPros) != 0) {
            this.mModifiedDate = property.getModifiedDate();
        }
        if ((4096 & suppliedPros) != 0) {
            this.mContents = property.getContents();
        }
        if ((8192 & suppliedPros) != 0) {
            this.mIntent = property.getIntent();
        }
        if ((16384 & suppliedPros) != 0) {
            this.mBorderStyle = property.getBorderStyle();
        }
        // Dashes need both the bit and a non-null list; copying into a new ArrayList keeps later
        // changes to the source list out of this snapshot.
        if ((32768 & suppliedPros) != 0 && property.getDashes() != null) {
            this.mDashes = new ArrayList<Float>(property.getDashes());
        }
        if ((65536 & suppliedPros) != 0) {
            this.mReplyTo = property.getReplyTo();
        }
        if ((suppliedPros & 131072) != 0) {
            this.mReplyType = property.getReplyType();
        }
    }

    /**
     * A null annot leaves every field as it was.
     */
    public void setCurrentValue(DM_Annot annot) {
        if (annot == null) {
            return;
        }
        // The page index keeps its earlier value when the annotation has no page.
        if (annot.getPage() != null) {
            this.mPageIndex = annot.getPage().getPageIndex();
        }
        this.mType = annot.getType();
        this.mNM = annot.getNM();
        this.mBBox = new DM_RectF(annot.getBBox());
        this.mColor = annot.getColor();
        this.mOpacity = annot.getOpacity();
        this.mLineWidth = annot.getLineWidth();
        this.mFlags = annot.getFlags();
        this.mSubject = annot.getSubject();
        this.mAuthor = annot.getAuthor();
        this.mCreationDate = annot.getCreationDate();
        this.mModifiedDate = annot.getModifiedDate();
        this.mContents = annot.getContents();
        this.mIntent = annot.getIntent();
        this.mBorderStyle = annot.getBorderStyle();
        // Null dashes leave the earlier value in place rather than clearing it.
        if (annot.getDashes() != null) {
            this.mDashes = new ArrayList<Float>(annot.getDashes());
        }
        this.mReplyTo = annot.getReplyTo();
        this.mReplyType = annot.getReplyType();
    }

    /**
     * Same bit mapping as setCurrentValue but writes the mOld fields; it still overwrites the
     * shared page index, type and NM.
     */
    public void setOldValue(AnnotProperties property) {
        this.mPageIndex = property.getPageIndex();
        this.mType = property.getType();
        this.mNM = property.getNM();
        long suppliedPros = property.suppliedProperties();
        if ((2 & suppliedPros) != 0) {
            this.mOldBBox = new DM_RectF(property.getBBox());
        }
        if ((4 & suppliedPros) != 0) {
            this.mOldColor = property.getColor();
        }
        if ((8 & suppliedPros) != 0) {
            this.mOldOpacity = property.getOpacity();
        }
        if ((16 & suppliedPros) != 0) {
            this.mOldLineWidth = property.getLineWidth();
        }
        if ((32 & suppliedPros) != 0) {
            this.mOldFlags = property.getFlags();
        }
        if ((64 & suppliedPros) != 0) {
            this.mOldSubject = property.getSubject();
        }
        if ((256 & suppliedPros) != 0) {
            this.mOldAuthor = property.getAuthor();
        }
        if ((512 & suppliedPros) != 0) {
            this.mOldCreationDate = property.getCreationDate();
        }
        if ((1024 & suppliedPros) != 0) {
            this.mOldModifiedDate = property.getModifiedDate();
        }
        if ((4096 & suppliedPros) != 0) {
            this.mOldContents = property.getContents();
        }
        if ((8192 & suppliedPros) != 0) {
            this.mOldIntent = property.getIntent();
        }
        if ((16384 & suppliedPros) != 0) {
            this.mOldBorderStyle = property.getBorderStyle();
        }
        if ((32768 & suppliedPros) != 0 && property.getDashes() != null) {
            this.mOldDashes = new ArrayList<Float>(property.getDashes());
        }
        if ((65536 & suppliedPros) != 0) {
            this.mOldReplyTo = property.getReplyTo();
        }
        if ((suppliedPros & 131072) != 0) {
            this.mOldReplyType = property.getReplyType();
        }
    }

    /**
     * Unlike setCurrentValue, expects a non-null annot, since getPage is called on it first.
     */
    public void setOldValue(DM_Annot annot) {
        if (annot.getPage() != null) {
            this.mPageIndex = annot.getPage().getPageIndex();
        }
        this.mType = annot.getType();
        this.mNM = annot.getNM();
        this.mOldBBox = new DM_RectF(annot.getBBox());
        this.mOldColor = annot.getColor();
        this.mOldOpacity = annot.getOpacity();
        this.mOldLineWidth = annot.getLineWidth();
        this.mOldFlags = annot.getFlags();
        this.mOldSubject = annot.getSubject();
        this.mOldAuthor = annot.getAuthor();
        this.mOldCreationDate = annot.getCreationDate();
        this.mOldModifiedDate = annot.getModifiedDate();
        this.mOldContents = annot.getContents();
        this.mOldIntent = annot.getIntent();
        this.mOldBorderStyle = annot.getBorderStyle();
        if (annot.getDashes() != null) {
            this.mOldDashes = new ArrayList<Float>(annot.getDashes());
        }
        this.mOldReplyTo = annot.getReplyTo();
        this.mOldReplyType = annot.getReplyType();
    }

}
