/*
 * Base undo record for line annotations: it keeps the handler that subclasses call to add, delete
 * or modify, and extends the general value capture with the line-only ending points, ending styles
 * and caption flag. setCurrentValue fills mDatas and setOldValue fills mOldDatas, the two sets
 * that LINE_Annot.setProperties(undoItem, bool) reads back and applies only where an entry is
 * non-null.
 */
package com.ralderia.annot.line;

import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_UndoItem;

/** An item for undo/redo manager. */
public abstract class LINE_UndoItem extends DM_UndoItem
{
	private static final long	serialVersionUID	= 1L;
	protected AnnotHandler			mAnnotHandler		= null;

	LINE_UndoItem(AnnotHandler annotHandler)
	{
		mAnnotHandler = annotHandler;
	}

	@Override
	public String getDescription()
	{
		// No text is given for this item; callers get null.
		return null;
	}
	
	@Override
	public void setCurrentValue(AnnotProperties properties)
	{
		super.setCurrentValue(properties);
		if(properties instanceof LineState)
		{
			LineState state = (LineState)properties;
			
			// Only flagged fields are copied, so a state carrying just the caption bit 0x800000000
			// leaves the ending points and styles in mDatas untouched.
			long flag = properties.suppliedProperties();
			if((flag & 0x200000000L) != 0)
			{
				ProtectFileFallback.setEndingPoints(mDatas, state.getEndingPoints());
			}
			if((flag & 0x400000000L) != 0)
			{
				ProtectFileFallback.setEndingStyles(mDatas, state.getEndingStyles());
			}			
			if((flag & 0x800000000L) != 0)
			{
				ProtectFileFallback.setCaption(mDatas, state.isCaption());
			}
		}		
	}

	@Override
	public void setCurrentValue(DM_Annot annot)
	{
		super.setCurrentValue(annot);
		// Capture from an annot copies all three line fields unconditionally, and the cast throws
		// ClassCastException for any other annot type.
		LINE_Annot lineAnnot = (LINE_Annot) annot;
		ProtectFileFallback.setEndingPoints(mDatas, lineAnnot.getEndingPoints());
		ProtectFileFallback.setEndingStyles(mDatas, lineAnnot.getEndingStyles());
		ProtectFileFallback.setCaption(mDatas, lineAnnot.isCaption());
	}
	
	@Override
	public void setOldValue(AnnotProperties properties)
	{
		super.setOldValue(properties);
		if(properties instanceof LineState)
		{
			LineState state = (LineState)properties;
			
			// Same flag bits as setCurrentValue, written to mOldDatas instead.
			long flag = properties.suppliedProperties();
			if((flag & 0x200000000L) != 0)
			{
				ProtectFileFallback.setEndingPoints(mOldDatas, state.getEndingPoints());
			}
			if((flag & 0x400000000L) != 0)
			{
				ProtectFileFallback.setEndingStyles(mOldDatas, state.getEndingStyles());
			}			
			if((flag & 0x800000000L) != 0)
			{
				ProtectFileFallback.setCaption(mOldDatas, state.isCaption());
			}
		}
	}

	@Override
	public void setOldValue(DM_Annot annot)
	{
		super.setOldValue(annot);
		LINE_Annot lineAnnot = (LINE_Annot) annot;
		ProtectFileFallback.setEndingPoints(mOldDatas, lineAnnot.getEndingPoints());
		ProtectFileFallback.setEndingStyles(mOldDatas, lineAnnot.getEndingStyles());
		ProtectFileFallback.setCaption(mOldDatas, lineAnnot.isCaption());
	}
}
