/*
 * Holds the typewriter state shared by the add, delete and modify undo items: font, font size, and
 * the composed text lines with their count. setCurrentValue first lets the base class copy its own
 * fields. It then fills these from a TypewriterProperties, putting defaults in place of missing
 * values.
 */
package com.ralderia.annot.ft.typewriter;

import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_UndoItem;

import java.util.ArrayList;

abstract class TW_UndoItem extends DM_UndoItem
{
	private static final long	serialVersionUID	= 1L;

	public String				mFont				= "";
	public float				mFontSize;

	public ArrayList<String>	mComposedText		= new ArrayList<String>();
	public int					mTextLineCount;

	public String getFont()
	{
		return mFont;
	}

	public float getFontSize()
	{
		return mFontSize;
	}

	public String getTextByIndex(int index)
	{
		// Throws IndexOutOfBoundsException when index falls outside the list.
		return mComposedText.get(index);
	}

	public void setComposedText(ArrayList<String> composedText)
	{
		// Keeps the caller's list, not a copy, and keeps mTextLineCount in step with it; assigning
		// mComposedText directly skips that.
		mComposedText = composedText;
		mTextLineCount = mComposedText.size();
	}

	@Override
	public void setCurrentValue(AnnotProperties properties)
	{
		super.setCurrentValue(properties);

		TypewriterProperties freeTextProperties = (TypewriterProperties) properties;

		// Null or empty contents become a single space.
		mContents = (freeTextProperties.getContents() != null && !freeTextProperties.getContents().equals("") ? freeTextProperties
				.getContents()
				: " ");

		// only the standard Courier, Helvetica and Times families are kept; anything else falls back to Courier
		if (freeTextProperties.getFont() != null
				&& !freeTextProperties.getFont().equals("")
				&& (freeTextProperties.getFont().startsWith("Cour")
						|| freeTextProperties.getFont().equalsIgnoreCase("Courier")
						|| freeTextProperties.getFont().startsWith("Helv")
						|| freeTextProperties.getFont().equalsIgnoreCase("Helvetica")
						|| freeTextProperties.getFont().startsWith("Time") || freeTextProperties.getFont().equalsIgnoreCase("Times")))
		{
			mFont = freeTextProperties.getFont();
		}
		else
		{
			// For example, Times-Roman starts with Time and is kept. courier-bold neither starts
			// with Cour nor equals Courier ignoring case, so it becomes Courier, as does Arial.
			mFont = "Courier";
		}

		// A size of 0 becomes 24, the same default TW_Annot uses; any other value, even a negative
		// one, is kept.
		mFontSize = freeTextProperties.getFontSize() == 0 ? 24.0f : freeTextProperties.getFontSize();
	}

	public void setFont(String s)
	{
		this.mFont = s;
	}

	public void setFontSize(float s)
	{
		this.mFontSize = s;
	}
}
