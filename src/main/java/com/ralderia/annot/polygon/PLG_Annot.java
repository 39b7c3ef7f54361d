/*
 * Annotation model for vertex-based shapes whose type string is passed in, adding vertices, an
 * optional fill color, start and end arrow styles, and mBEStyle/mBEType to the general fields of
 * DM_Annot. Values arrive from a PolygonState, filtered by supplied-property bits, or from a
 * PLG_UndoItem's current or old fields, and clone copies them all to a new instance. Setters and
 * getters clamp the style codes, so an out-of-range value reads back as 0.
 */
package com.ralderia.annot.polygon;

import android.graphics.PointF;

import com.ralderia.app.logger.Logger;
import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_Page;
import com.ralderia.doc.model.DM_RectF;
import com.ralderia.doc.model.DM_UndoItem;

import java.util.ArrayList;

public class PLG_Annot extends DM_Annot
{
	private ArrayList<PointF> mVertices;
	private int mFillColor;
	/**
	 * Int flag where 1 means the fill color applies; clone and both setProperties overloads copy
	 * mFillColor only then.
	 */
	private int mHasFillColor;
	private int mBorderStyleTag = 0;
	private int mStartArrowStyle = 0;
	private int mEndArrowStyle = 0;
	private String mBEStyle = "";
	private int mBEType = 0;
	
	public PLG_Annot(DM_Page page, String annotType) {
		super(page, annotType);
		
		mVertices = new ArrayList<PointF>(16);
		mHasFillColor = 0;
	}

	@Override
	public DM_Annot clone()
	{
		PLG_Annot annot = new PLG_Annot(mPage, mType);
		annot.ndkSetGeneralInfo(mType, mRect, mColor, mLineWidth, mFlags, mSubject, mNM, mAuthor, mCreationDate, 
				mModifiedDate, mContents, mIntent, mBorderStyle, mDashes, mReplyTo, mReplyType, mCacheImage);
		
		// Vertices go through PolygonUtil.copyVertices rather than being shared, since setVertices
		// keeps the exact list it is given.
		annot.setVertices(PolygonUtil.copyVertices(getVertices()));
		annot.setHasFillColor(getHasFillColor());
		if (getHasFillColor() == 1)
		{
			annot.setFillColor(getFillColor());
		}

		annot.setStartArrowStyle(getStartArrowStyle());
		annot.setEndArrowStyle(getEndArrowStyle());
		annot.setBEStyle(getBEStyle());
		annot.setBEType(getBEType());
		
		return annot;
	}
	
	public String getBEStyle()
	{
		return mBEStyle == null ? "" : mBEStyle;
	}

	public int getBEType()
	{
		return mBEType;
	}

	public int getBorderStyleTag()
	{
		// Valid tags are 0 to 8, so a stored 12 reads as 0; the arrow styles below allow 0 to 9.
		return (mBorderStyleTag < 0
				|| mBorderStyleTag > 8) ?
				0 : mBorderStyleTag;
	}
	
	public int getEndArrowStyle() 
	{
		return (mEndArrowStyle < 0
				|| mEndArrowStyle > 9) ?
				0 : mEndArrowStyle;
	}
	
	public int getFillColor() 
	{
		// The alpha byte is always forced to 0xFF, e.g. a stored 0x00123456 reads as 0xFF123456.
		return (mFillColor & 0x00FFFFFF) | (0xFF << 24);
	}
	
	public int getHasFillColor() 
	{
		return mHasFillColor;
	}
	
	public int getStartArrowStyle() 
	{
		return (mStartArrowStyle < 0
				|| mStartArrowStyle > 9) ?
				0 : mStartArrowStyle;
	}

	public ArrayList<PointF> getVertices() 
	{		
		return mVertices;
	}

	public void setBEStyle(String style) 
	{
		mBEStyle = style == null ? "" : style;
	}

	public void setBEType(int type)
	{
		mBEType = type;
	}
	
	public void setBorderStyleTag(int style) 
	{
		mBorderStyleTag = (style < 0
                    || style > 8) ?
                        0 : style;
	}

	public void setEndArrowStyle(int style) 
	{
		mEndArrowStyle = (style < 0
				|| style > 9) ?
				0 : style;
	}

	public void setFillColor(int fillColor) 
	{
		// Only the RGB bytes change and the alpha byte already in mFillColor is kept, e.g. from
		// the initial 0, setFillColor(0x80123456) stores 0x00123456.
		mFillColor = (fillColor & 0x00FFFFFF) | (mFillColor & (0xFF << 24));
	}

	public void setHasFillColor(int hasFillColor) 
	{
		mHasFillColor = hasFillColor;
	}
	
	public void setNormalProperties(String nm, int flags, DM_RectF bbox, int color, int opacity, float lineWidth,
			String borderStyle, String author, String creationDate, String modifiedDate, String contents, String intent, 
			String subject, ArrayList<Float> dashes, String replyTo, String replyType)
	{
		setNM(nm);
		setFlags(flags);
		setBBox(bbox);
		setColor(color);
		setOpacity(opacity);
		setLineWidth(lineWidth);
		setBorderStyle(borderStyle);
		setAuthor(author);
		setCreationDate(creationDate);
		setModifiedDate(modifiedDate);
		setContents(contents);
		setIntent(intent);
		setSubject(subject);
		setDashes(dashes);
		setReplyTo(replyTo);
		setReplyType(replyType);
	}	
	
	@Override
	public void setProperties(AnnotProperties properties)
	{
		super.setProperties(properties);
		
		long flag = properties.suppliedProperties();
		// The cast is unconditional, so any properties object other than a PolygonState throws
		// ClassCastException.
		PolygonState ps = (PolygonState) properties;
		
		// Each bit gates one group: 0x20000000000 vertices, 0x40000000000 and 0x80000000000 the
		// arrow styles, 0x100000000000 the fill, 0x200000000000 the mBEStyle/mBEType pair.
		if((flag & 0x20000000000L) != 0)
		{
			setVertices(ps.getVertices());
		}					
		if((flag & 0x40000000000L) != 0)
		{
			setStartArrowStyle(PolygonUtil.toArrowStyle(ps.getStartArrowStyle()));
		}
		if((flag & 0x80000000000L) != 0)
		{
			setEndArrowStyle(PolygonUtil.toArrowStyle(ps.getEndArrowStyle()));
		}			
		if((flag & 0x100000000000L) != 0)
		{
			setHasFillColor(ps.getHasFillColor());
			// The fill color is applied only when the new flag is 1, so an unfilled state leaves
			// the previous color in place.
			if(getHasFillColor() == 1)
			{
				setFillColor(ps.getFillColor());
			}
		}					
		if((flag & 0x200000000000L) != 0)
		{
			setBEStyle(ps.getBEStyle());
			setBEType(ps.getBEType());
		}
	}	
	
	@Override
	public void setProperties(DM_UndoItem undoItem, boolean bUseOldValue) {
		super.setProperties(undoItem, bUseOldValue);
		
		// True restores the mOld fields recorded before the change; false applies the item's
		// current values through its getters.
		if (bUseOldValue)
		{
			PLG_UndoItem polyUndo = (PLG_UndoItem)undoItem;
			
			ArrayList<PointF> v = polyUndo.mOldVertices;
			if (v == null)
				v = new ArrayList<PointF>();
			setVertices(v);
			
			setHasFillColor(polyUndo.mOldHasFillColor);
			if (getHasFillColor() == 1)
			{
				setFillColor(polyUndo.mOldFillColor);
			}
			
			setStartArrowStyle(polyUndo.mOldStartArrowStyle);
			setEndArrowStyle(polyUndo.mOldEndArrowStyle);
			String oldBEStyle = polyUndo.mOldBEStyle;
			setBEStyle(oldBEStyle == null ? "" : oldBEStyle);
			setBEType(polyUndo.mOldBEType);
		}
		else
		{
			PLG_UndoItem polyUndo = (PLG_UndoItem)undoItem;

			setVertices(polyUndo.getVertices());
			
			setHasFillColor(polyUndo.getHasFillColor());
			if (getHasFillColor() == 1)
			{
				setFillColor(polyUndo.getFillColor());
			}
			
			setStartArrowStyle(polyUndo.getStartArrowStyle());
			setEndArrowStyle(polyUndo.getEndArrowStyle());
			setBEStyle(polyUndo.getBEStyle());
			setBEType(polyUndo.getBEType());
		}
	}

	public void setStartArrowStyle(int style) 
	{
		mStartArrowStyle = (style < 0
				|| style > 9) ?
				0 : style;
	}

	public void setVertices(ArrayList<PointF> vertices) 
	{
		// The list itself is kept, not a copy, so later edits by the caller change this annot;
		// null becomes an empty list.
		mVertices = (vertices == null) ? new ArrayList<PointF>() : vertices;

		// Builds a bracketed text such as [(1.0, 2.0), (3.0, 4.0)] used only for the log line.
		String strVer = "[";
	    for(int i = 0; i<getVertices().size(); i++)
	    	strVer = strVer + (i==0 ? "(" : ", (") + getVertices().get(i).x + ", " + getVertices().get(i).y + ")";
	    strVer = strVer + "]";
	    Logger.log("==/wz/vertices", "PLG_Annot.java/setVertices()/Size:" + getVertices().size() + ", vertices():" + strVer);
	}
	
}
