package com.ralderia.annot.line;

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

/** A LINE_Annot represents a line annotation. */
public class LINE_Annot extends DM_Annot
{
	protected int				mPageIndex	= -1;

	/**
	 * Starts with a two-entry style list ("None", "None") and no caption, so the styles always
	 * have a start and a stop entry.
	 */
	public LINE_Annot(DM_Page page)
	{
		super(page, "Line");
		ArrayList<String> style = new ArrayList<String>();
		style.add("None");
		style.add("None");
		setEndingStyles(style);
		setCaption(false);
	}

	protected static LINE_Annot create(DM_Document document, DM_Page page, String intent,
			DM_RectF bbox, int color, int opacity, float width, PointF start, PointF stop)
	{
		LINE_Annot line = new LINE_Annot(page);
		// Each created annot gets a freshly generated NM, which the undo items later use to find
		// it.
		line.setNM(RectFConverter.generateNM(null));
		line.setBBox(bbox);
		line.setColor(color);
		line.setOpacity(opacity);
		line.setLineWidth(width);
		line.setAuthor(RectFConverter.getAuthor(document));
		line.setCreationDate(RectFConverter.getCurrentDate());
		// The modified date is set equal to the creation date, so a new annot starts out
		// unmodified.
		line.setModifiedDate(line.getCreationDate());
		line.setIntent(intent);
		line.setStartPoint(start);
		line.setStopPoint(stop);
		return line;
	}

	/**
	 * The general info goes through ndkSetGeneralInfo, which does not take mDatas. Ending points,
	 * styles and caption must therefore be copied separately, or the clone loses them.
	 */
	@Override
	public DM_Annot clone()
	{
		LINE_Annot line = new LINE_Annot(mPage);
		line.ndkSetGeneralInfo(mType, mRect, mColor, mLineWidth, mFlags, mSubject, mNM, mAuthor, mCreationDate,
				mModifiedDate, mContents, mIntent, mBorderStyle, mDashes, mReplyTo, mReplyType, mCacheImage);
		line.setEndingPoints(getEndingPoints());
		line.setEndingStyles(getEndingStyles());
		line.setCaption(isCaption());
		return line;
	}

	/**
	 * Gets the ending points of this annot.
	 *
	 * @return A list of {@link PointF} objects.
	 */
	public ArrayList<PointF> getEndingPoints()
	{
		return ProtectFileFallback.getEndingPoints(mDatas);
	}

	/**
	 * Gets the ending styles of this annot.
	 *
	 * @return A {@link ArrayList} object.
	 */
	public ArrayList<String> getEndingStyles()
	{
		return ProtectFileFallback.getEndingStyles(mDatas);
	}

	/**
	 * Gets the start point of this annot.
	 *
	 * @return A {@link PointF} object.
	 * @see #getEndingPoints()
	 */
	protected PointF getStartPoint()
	{
		return ProtectFileFallback.getStartPoint(mDatas);
	}

	/**
	 * Gets the stop point of this annot.
	 *
	 * @return A {@link PointF} object.
	 * @see #getEndingPoints()
	 */
	protected PointF getStopPoint()
	{
		return ProtectFileFallback.getStopPoint(mDatas);
	}

	/**
	 * Determines whether this annot shows a caption.
	 * 
	 * @return <code>true</code> if this annot shows a caption, otherwise <code>false</code>.
	 */
	public boolean isCaption()
	{
		return ProtectFileFallback.isCaption(mDatas);
	}

	/**
	 * This method is for native to set information of this annot.
	 */
	@SuppressWarnings("unused")
	protected void ndkSetSpecialInfo(PointF startPoint, PointF stopPoint, String startStyle, String stopStyle,
			boolean caption)
	{
		setStartPoint(startPoint);
		setStopPoint(stopPoint);
		// Style order is start then stop, the same as the constructor's default list.
		ArrayList<String> endingStyles = new ArrayList<String>();
		endingStyles.add(startStyle);
		endingStyles.add(stopStyle);
		setEndingStyles(endingStyles);
		setCaption(caption);
	}

	/**
	 * Sets whether this annot shows a caption.
	 * 
	 * @param caption
	 *            Specify whether this annot shows a caption.
	 */
	public void setCaption(boolean caption)
	{
		ProtectFileFallback.setCaption(mDatas, caption);

	}

	public void setEndingPoints(ArrayList<PointF> points)
	{
		ProtectFileFallback.setEndingPoints(mDatas, points);
	}

	public void setEndingStyles(ArrayList<String> endingstyles)
	{
		ProtectFileFallback.setEndingStyles(mDatas, endingstyles);
	}

	/**
	 * Only the line fields whose bits are set in suppliedProperties are applied. Bit 0x200000000
	 * is ending points, 0x400000000 is styles and 0x800000000 is caption. LINE_UndoItem uses the
	 * same masks. Properties that are not a LineState update only the base fields.
	 */
	@Override
	public void setProperties(AnnotProperties properties)
	{
		super.setProperties(properties);
		if(properties instanceof LineState)
		{
			LineState state = (LineState)properties;
			
			long flag = properties.suppliedProperties();
			if((flag & 0x200000000L) != 0)
			{
				setEndingPoints(state.getEndingPoints());
			}
			if((flag & 0x400000000L) != 0)
			{
				setEndingStyles(state.getEndingStyles());
			}			
			if((flag & 0x800000000L) != 0)
			{
				setCaption(state.isCaption());
			}
		}
	}	
	
	/**
	 * bSetOldValue chooses mOldDatas (undo of a delete) or mDatas (redo of an add). A null entry
	 * means the field was not recorded, and the current value is kept.
	 */
	@Override
	public void setProperties(DM_UndoItem undoItem, boolean bSetOldValue)
	{
		super.setProperties(undoItem, bSetOldValue);
		AppParams datas = bSetOldValue ? undoItem.mOldDatas : undoItem.mDatas;
		if (ProtectFileFallback.getEndingPoints(datas) != null)
		{
			setEndingPoints(ProtectFileFallback.getEndingPoints(datas));
		}
		if (ProtectFileFallback.getEndingStyles(datas) != null)
		{
			setEndingStyles(ProtectFileFallback.getEndingStyles(datas));
		}
		// The null check comes before the value is unboxed into setCaption(boolean); without it a
		// missing entry would throw NullPointerException.
		if (ProtectFileFallback.isCaption(datas) != null)
		{
			setCaption(ProtectFileFallback.isCaption(datas));
		}
	}

	protected void setStartPoint(PointF point)
	{
		ProtectFileFallback.setStartPoint(mDatas, point);
	}

	protected void setStopPoint(PointF point)
	{
		ProtectFileFallback.setStopPoint(mDatas, point);
	}

	static final int	DATA_START_POINT	= 1;
	static final int	DATA_STOP_POINT		= 2;
	static final int	DATA_START_STYLE	= 3;
	static final int	DATA_STOP_STYLE		= 4;
	static final int	DATA_CAPTON			= 5;
}
