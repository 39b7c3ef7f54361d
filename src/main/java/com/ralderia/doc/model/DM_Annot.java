/*
 * Holds one annotation's general properties in memory and fills them from three sources: an
 * AnnotProperties snapshot, an undo item's old or new values, and the full argument list of
 * ndkSetGeneralInfo. Colour and opacity share one packed int, with alpha in the top byte and RGB
 * below, so the colour and opacity accessors each touch only their own bytes. The string setters
 * turn null into an empty string, and the rectangle and dash setters store copies. A 64-bit mask
 * from suppliedProperties picks which fields setProperties copies and which haveSameProperties
 * compares.
 */
package com.ralderia.doc.model;

import com.ralderia.app.common.AppParams;

import base.core.annot.AnnotHandler;

import java.util.ArrayList;

public class DM_Annot {

    /* These are for setFlags() && getFlags() */
    public static final int FLAG_INVISIBLE    = 1 << 0;
    public static final int FLAG_HIDDEN       = 1 << 1;
    public static final int FLAG_PRINT        = 1 << 2;
    public static final int FLAG_NOZOOM       = 1 << 3;
    public static final int FLAG_NOROTATE     = 1 << 4;
    public static final int FLAG_NOVIEW       = 1 << 5;
    public static final int FLAG_READONLY     = 1 << 6;
    public static final int FLAG_LOCKED       = 1 << 7;
    public static final int FLAG_TOGGLENOVIEW = 1 << 8;
    public static final int FLAG_LOCKEDCONTENTS = 1 << 9; 
    /**
     * Bitmask built from the FLAG_ values; setFlags and ndkSetGeneralInfo store any int as given,
     * without masking.
     */
    protected int mFlags;
    
    /**
     * Set only by the constructor and ndkSetGeneralInfo; there is no setter.
     */
    protected String mType = "";
    protected String mNM = "";
    /**
     * Never becomes null: setBBox replaces null with an empty rectangle, and ndkSetGeneralInfo
     * ignores a null rect.
     */
    protected DM_RectF mRect = new DM_RectF();
    /**
     * Packed ARGB: for example, 0x80FF0000 means opacity 0x80 (128) with RGB 0xFF0000.
     */
    protected int mColor;
    protected float mLineWidth;
    protected String mSubject = "";
    protected String mAuthor = "";
    protected String mCreationDate = "";
    protected String mModifiedDate = "";
    protected String mContents = "";
    protected String mIntent = "";
    /**
     * Defaults to "S" while the other strings default to empty; setBorderStyle(null) gives ""
     * rather than "S".
     */
    protected String mBorderStyle = "S";
    protected ArrayList<Float> mDashes = new ArrayList<Float>();
    protected String mReplyTo = "";
    protected String mReplyType = "";
    protected String mCuserId = "";
    protected String mServerTime = "";
    protected String mCacheImage = "";
    protected AnnotHandler mAnnotHandler;
    /**
     * May be null, because the undo items build annotations without a page.
     */
    protected DM_Page mPage;
    
    protected AppParams mDatas = new AppParams();

    /**
     * Only the page and type are set here; every other field keeps its default until a setter or
     * ndkSetGeneralInfo fills it.
     */
    public DM_Annot(DM_Page page, String type) {
        mPage = page;
        mType = type;
    }

    @Override
    public DM_Annot clone() {
    	return null;
    }

    public AnnotHandler getAnnotHandler() {
        return mAnnotHandler;
    }

    public String getAuthor() {
        return mAuthor;
    }

    /**
     * Returns the stored rectangle itself, not a copy, so changes to it reach this annotation;
     * setBBox stores a copy instead.
     */
    public DM_RectF getBBox() {
        return mRect;
    }

    public String getBorderStyle() {
        return mBorderStyle;
    }
    public String getCacheImage() {
        return mCacheImage;
    }

    
    /**
     * Always reports full alpha: with mColor 0x40123456 this returns 0xFF123456, so opacity can
     * only be read through getOpacity.
     */
    public int getColor() {
        return 0xFF000000 | (mColor & 0x00FFFFFF);
    }

    public String getContents() {
        return mContents;
    }

    public String getCreationDate() {
        return mCreationDate;
    }

    public String getCuserId() {
        return mCuserId;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Float> getDashes() {
        return mDashes;
    }
    
    public AppParams getDatas() {
    	return mDatas;
    }

    public int getFlags() {
        return mFlags;
    }

    public String getIntent() {
        return mIntent;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
    
    public String getModifiedDate() {
        return mModifiedDate;
    }

    public String getNM() {
        return mNM;
    }

    /**
     * The signed shift fills the upper bits with ones when the top bit is set, so the final mask
     * is needed. For example, 0x80000000 >> 24 is 0xFFFFFF80, which masks to 0x80 (128). The
     * result is always between 0 and 255.
     */
    public int getOpacity() {
        return (mColor & 0xFF000000) >> 24 & 0x000000FF;
    }

    public DM_Page getPage() {
        return mPage;
    }

    public String getReplyTo() {
        return mReplyTo;
    }

    public String getReplyType() {
        return mReplyType;
    }

    public String getServerTime() {
        return mServerTime;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getType() {
        return mType;
    }

    /**
     * 判断一个PROP 与其对应的值是否匹配
     * @return true=相同；false=不相同
     */
    public boolean haveSameProperties(AnnotProperties annot) {
        // Null never matches. Otherwise only properties whose bit is set in the mask are compared,
        // and the first mismatch returns false.
        if (annot == null)
            return false;

        // Bits: 0x2 box, 0x4 colour, 0x8 opacity, 0x10 line width, 0x20 flags, 0x40 subject, 0x100
        // author, 0x200 creation date, 0x400 modified date, 0x1000 contents, 0x2000 intent, 0x4000
        // border style, 0x10000 reply-to, 0x20000 reply type. The NM and the 0x8000 and 0x40000
        // bits play no part in this comparison.
        long supportedProps = annot.suppliedProperties();
        if ((0x2L & supportedProps) != 0) {
            if (!annot.getBBox().equals(getBBox()))
                return false;
        }

        if ((0x4L & supportedProps) != 0) {
            // Alpha is forced to 0xFF on both sides, so only RGB is compared: a supplied
            // 0x00112233 matches a stored 0x80112233.
            if ((0xFF000000 | annot.getColor()) != getColor())
                return false;
        }

        if ((0x8L & supportedProps) != 0) {
            // Only the low byte of the supplied opacity counts, so 0x180 compares as 0x80.
            if ((0x000000FF & annot.getOpacity()) != getOpacity())
                return false;
        }

        if ((0x10L & supportedProps) != 0) {
            // This is an exact float comparison, so 1.0f and 1.0000001f count as different.
            if (annot.getLineWidth() != getLineWidth())
                return false;
        }

        if ((0x20L & supportedProps) != 0) {
            if (annot.getFlags() != getFlags())
                return false;
        }

        if ((0x40L & supportedProps) != 0) {
            // A null supplied string counts as a match, and the same holds for every string
            // property below.
            if ((annot.getSubject() != null) && (!annot.getSubject().equals(getSubject())))
                return false;
        }

        if ((0x100L & supportedProps) != 0) {
            if ((annot.getAuthor() != null) && (!annot.getAuthor().equals(getAuthor())))
                return false;
        }

        if ((0x200L & supportedProps) != 0) {
            if ((annot.getCreationDate() != null) && (!annot.getCreationDate().equals(getCreationDate())))
                return false;
        }

        if ((0x400L & supportedProps) != 0) {
            if ((annot.getModifiedDate() != null) && (!annot.getModifiedDate().equals(getModifiedDate())))
                return false;
        }

        if ((0x1000L & supportedProps) != 0) {
            if ((annot.getContents() != null) && (!annot.getContents().equals(getContents())))
                return false;
        }

        if ((0x2000L & supportedProps) != 0) {
            if ((annot.getIntent() != null) && (!annot.getIntent().equals(getIntent())))
                return false;
        }

        if ((0x4000L & supportedProps) != 0) {
            if ((annot.getBorderStyle() != null) && (!annot.getBorderStyle().equals(getBorderStyle())))
                return false;
        }

        if ((0x10000L & supportedProps) != 0) {
            if ((annot.getReplyTo() != null) && (!annot.getReplyTo().equals(getReplyTo())))
                return false;
        }

        if ((0x20000L & supportedProps) != 0) {
            if ((annot.getReplyType() != null) && (!annot.getReplyType().equals(getReplyType())))
                return false;
        }
        return true;
    }

    protected void ndkSetGeneralInfo(String type, DM_RectF rect, int color, float linewidth, int flags,
                                     String subject,  String nm, String author, String creationDate, 
                                     String modDate, String contents, String intent, String borderStyle,
                                     ArrayList<Float> dashes, String replyTo, String replyType, String cacheimage) {
        // Unlike the setters, strings are stored as given, so null stays null, and color is stored
        // whole with its alpha byte. A null rect or null dashes leaves the current value in place,
        // while non-null ones are copied.
        mType = type;
        if (rect != null)
            mRect = new DM_RectF(rect);
        mColor = color;
        mLineWidth = linewidth;
        mFlags = flags;
        mSubject = subject;
        mNM = nm;
        mAuthor = author;
        mCreationDate = creationDate;
        mModifiedDate = modDate;
        mContents = contents;
        mIntent = intent;
        mBorderStyle = borderStyle;
        if (dashes != null)
            mDashes = new ArrayList<Float>(dashes);
        mReplyTo = replyTo;
        mReplyType = replyType;
        mCacheImage = cacheimage;
    }

    public void setAnnotHandler(AnnotHandler annotHandler) {
        this.mAnnotHandler = annotHandler;
    }

    /**
     * Null becomes an empty string, and the other string setters follow the same rule;
     * setmCacheImage is the only exception.
     */
    public void setAuthor(String author) {
        if (author == null) {
            mAuthor = "";
        } else {
            mAuthor = author;
        }
    }

    /**
     * Null becomes an empty rectangle; otherwise a copy is stored, so later changes to the
     * caller's rect do not reach this annotation.
     */
    public void setBBox(DM_RectF rect) {
        if (rect == null) {
            mRect = new DM_RectF();
        } else {
            mRect = new DM_RectF(rect);
        }
    }

    public void setBorderStyle(String borderStyle) {
        if (borderStyle == null) {
            mBorderStyle = "";
        } else {
            mBorderStyle = borderStyle;
        }
    }
    
    public void setmCacheImage(String image) {
        // Stores the value as given, so null is kept here.
        mCacheImage = image;
    }

    
    public void setColor(int color) {
        // Keeps the current alpha byte and takes the low 24 bits of color: mColor 0x80000000 with
        // setColor(0x1200FF00) gives 0x8000FF00.
        mColor = (0x000000FF << 24) & mColor | (color & 0x00FFFFFF);
    }

    public void setContents(String contents) {
        if (contents == null) {
            mContents = "";
        } else {
            mContents = contents;
        }
    }

    public void setCreationDate(String creationDate) {
        if (creationDate == null) {
            mCreationDate = "";
        } else {
            mCreationDate = creationDate;
        }
    }
    public void setCuserId(String cuserId) {
        if (cuserId == null) {
            mCuserId = "";
        } else {
            mCuserId = cuserId;
        }
    }

    
    /**
     * Stores a copy, so later changes to the caller's list do not reach this annotation; null
     * becomes an empty list.
     */
    public void setDashes(ArrayList<Float> dashes) {
        if (dashes == null) {
            mDashes = new ArrayList<Float>();
        } else {
            mDashes = new ArrayList<Float>(dashes);
        }
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public void setIntent(String intent) {
        if (intent == null) {
            mIntent = "";
        } else {
            mIntent = intent;
        }
    }

    public void setLineWidth(float linewidth) {
        mLineWidth = linewidth;
    }

    public void setModifiedDate(String modifiedDate) {
        if (modifiedDate == null) {
            mModifiedDate = "";
        } else {
            mModifiedDate = modifiedDate;
        }
    }

    public void setNM(String nm) {
        if (nm == null) {
            mNM = "";
        } else {
            mNM = nm;
        }
    }

    public void setOpacity(int opacity) {
        // Keeps RGB and puts the low byte of opacity into the top byte: mColor 0xFF112233 with
        // setOpacity(0x40) gives 0x40112233, and 0x140 also gives alpha 0x40.
        mColor = ((0x000000FF & opacity) << 24) | (mColor & 0x00FFFFFF);
    }

    /**
     * 修改annot的属性
     */
    public void setProperties(AnnotProperties annot) {

        // annot must not be null, because it is dereferenced at once.
        long supportedProps = annot.suppliedProperties();
        // The NM is copied whatever the mask holds, and null becomes empty.
        setNM(annot.getNM());
        if ((0x2L & supportedProps) != 0) {
        	setBBox(annot.getBBox());
        }

        if ((0x4L & supportedProps) != 0) {
           // Only RGB changes here, and opacity comes separately from bit 0x8. Because each setter
           // keeps the other's bytes, the order of these two steps does not matter.
           setColor(annot.getColor());
        }

        if ((0x8L & supportedProps) != 0) {
            setOpacity(annot.getOpacity());
        }

        if ((0x10L & supportedProps) != 0) {
            setLineWidth(annot.getLineWidth());
        }

        if ((0x20L & supportedProps) != 0) {
            setFlags(annot.getFlags());
        }

        if ((0x40L & supportedProps) != 0) {
            setSubject(annot.getSubject());
        }

        if ((0x100L & supportedProps) != 0) {
           setAuthor(annot.getAuthor());
        }

        if ((0x200L & supportedProps) != 0) {
           setCreationDate(annot.getCreationDate());
        }

        if ((0x400L & supportedProps) != 0) {
           setModifiedDate(annot.getModifiedDate());
        }

        if ((0x1000L & supportedProps) != 0) {
           setContents(annot.getContents());
        }

        if ((0x2000L & supportedProps) != 0) {
            setIntent(annot.getIntent());
        }

        if ((0x4000L & supportedProps) != 0) {
           setBorderStyle(annot.getBorderStyle());
        }

        if ((0x8000L & supportedProps) != 0) {
           setDashes(annot.getDashes());
        }

        if ((0x10000L & supportedProps) != 0) {
            setReplyTo(annot.getReplyTo());
        }

        if ((0x20000L & supportedProps) != 0) {
            setReplyType(annot.getReplyType());
        }

        if ((0x40000L & supportedProps) != 0) {
            // This one bit sets both the cuser id and the server time.
            setCuserId(annot.getCuserId());
        	setServerTime(annot.getServerTime());
        }

    }

    /**
     * 批注编辑后undoitem修改
     * @param isOld 还原时为true修改时为false
     * undoitem修改  修改or还原 只是对 设置了值的进行处理
     */
    public void setProperties(DM_UndoItem undoItem, boolean isOld) {
    	// The NM is always taken from the item, so undoItem must not be null.
    	setNM(undoItem.mNM);
        // The two branches differ only in which set of recorded fields they read, and neither
        // touches the cuser id or the server time.
        if (isOld) {
            if (undoItem.mOldBBox != null)
                setBBox(undoItem.mOldBBox);
            // The boxed value is unboxed here. Because setColor keeps the current alpha, a
            // recorded colour on its own leaves opacity unchanged.
            if (undoItem.mOldColor != null)
                setColor(undoItem.mOldColor);
            if (undoItem.mOldOpacity != null)
                setOpacity(undoItem.mOldOpacity);
            if (undoItem.mOldLineWidth != null)
                setLineWidth(undoItem.mOldLineWidth);
            if (undoItem.mOldFlags != null)
                setFlags(undoItem.mOldFlags);
            if (undoItem.mOldSubject != null)
                setSubject(undoItem.mOldSubject);
            if (undoItem.mOldAuthor != null)
                setAuthor(undoItem.mOldAuthor);
            if (undoItem.mOldCreationDate != null)
                setCreationDate(undoItem.mOldCreationDate);
            if (undoItem.mOldModifiedDate != null)
                setModifiedDate(undoItem.mOldModifiedDate);
            if (undoItem.mOldContents != null)
                setContents(undoItem.mOldContents);
            if (undoItem.mOldIntent != null)
                setIntent(undoItem.mOldIntent);
            if (undoItem.mOldBorderStyle != null)
                setBorderStyle(undoItem.mOldBorderStyle);
            if (undoItem.mOldDashes != null)
                setDashes(undoItem.mOldDashes);
            if (undoItem.mOldReplyTo != null)
                setReplyTo(undoItem.mOldReplyTo);
            if (undoItem.mOldReplyType != null)
                setReplyType(undoItem.mOldReplyType);
        } else {
            if (undoItem.mBBox != null)
                setBBox(undoItem.mBBox);
            if (undoItem.mColor != null)
                setColor(undoItem.mColor);
            if (undoItem.mOpacity != null)
                setOpacity(undoItem.mOpacity);
            if (undoItem.mLineWidth != null)
                setLineWidth(undoItem.mLineWidth);
            if (undoItem.mFlags != null)
                setFlags(undoItem.mFlags);
            if (undoItem.mSubject != null)
                setSubject(undoItem.mSubject);
            if (undoItem.mAuthor != null)
                setAuthor(undoItem.mAuthor);
            if (undoItem.mCreationDate != null)
                setCreationDate(undoItem.mCreationDate);
            if (undoItem.mModifiedDate != null)
                setModifiedDate(undoItem.mModifiedDate);
            if (undoItem.mContents != null)
                setContents(undoItem.mContents);
            if (undoItem.mIntent != null)
                setIntent(undoItem.mIntent);
            if (undoItem.mBorderStyle != null)
                setBorderStyle(undoItem.mBorderStyle);
            if (undoItem.mDashes != null)
                setDashes(undoItem.mDashes);
            if (undoItem.mReplyTo != null)
                setReplyTo(undoItem.mReplyTo);
            if (undoItem.mReplyType != null)
                setReplyType(undoItem.mReplyType);
        }
    }

    public void setReplyTo(String name) {
        if (name == null) {
            mReplyTo = "";
        } else {
            mReplyTo = name;
        }
    }

    public void setReplyType(String type) {
        if (type == null) {
            mReplyType = "";
        } else {
            mReplyType = type;
        }
    }

    public void setServerTime(String time) {
        if (time == null) {
            mServerTime = "";
        } else {
            mServerTime = time;
        }
    }

    public void setSubject(String subject) {
        if (subject == null) {
            mSubject = "";
        } else {
            mSubject = subject;
        }
    }
}
