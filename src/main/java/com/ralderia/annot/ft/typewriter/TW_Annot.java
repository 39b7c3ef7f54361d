/*
 * Models a typewriter free-text annotation, adding a text color, font and font size on top of
 * DM_Annot. The constructor also pushes the rectangle and color into the base class, and
 * setProperties refreshes all three values from a TypewriterProperties. Getters fill in defaults:
 * a zero text color falls back to the base color, an empty font to Courier and a zero size to 24.
 */
package com.ralderia.annot.ft.typewriter;

import android.graphics.Color;

import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_Page;
import com.ralderia.doc.model.DM_RectF;
import com.ralderia.app.logger.Logger;

import java.util.ArrayList;

public class TW_Annot extends DM_Annot
{
	private DM_Page mPage;
	private String mType;
	private DM_RectF mRect;
	private int mTextColor;
	private String mFont;
	private float mFontSize;

	TW_Annot(DM_Page page, String type, DM_RectF rect, int text_color, String font, float fontSize)
	{
		super(page, type);
		
		setBBox(rect);
		setColor(text_color);
		
		mPage = page;
		mType = type;
		mRect = rect;
		mTextColor = text_color;
		mFont = font;
		mFontSize = fontSize;

		Logger.log("freetext",mRect.toString());
		Logger.log("freetext",mType.toString());
		Logger.log("freetext", Integer.toString(mTextColor));
		Logger.log("freetext_new_a", Integer.toString(Color.alpha(mTextColor)));
		Logger.log("freetext_new_r", Integer.toString(Color.red(mTextColor)));
		Logger.log("freetext_new_g", Integer.toString(Color.green(mTextColor)));
		Logger.log("freetext_new_b", Integer.toString(Color.blue(mTextColor)));
	}
	
	@Override
	public DM_Annot clone()
	{
		// Rebuilt from the values stored here rather than from the base class's bounding box, then
		// given the same handler, which the constructor does not set.
		TW_Annot annot = new TW_Annot(mPage, mType, mRect, mTextColor, mFont, mFontSize);
		annot.setAnnotHandler(mAnnotHandler);
		return annot;
	}
	
	@Override
	public int getColor()
	{
		Logger.log("freetext_getColor_a", Integer.toString(Color.alpha(mTextColor)));
		Logger.log("freetext_getColor_r", Integer.toString(Color.red(mTextColor)));
		Logger.log("freetext_getColor_g", Integer.toString(Color.green(mTextColor)));
		Logger.log("freetext_getColor_b", Integer.toString(Color.blue(mTextColor)));

		// Zero means no text color was set, so the base color is used instead. A fully transparent
		// black text color is also 0, so it cannot be told apart from unset.
		return mTextColor == 0 ? mColor : mTextColor;
	}
	
	@Override
	public ArrayList<Float> getDashes()
	{

		// Refills the one shared list on each call, so every caller holding it sees the same two
		// 3.0 entries.
		mDashes.clear();
		mDashes.add(3.0f);
		mDashes.add(3.0f);
		return mDashes;
	}



	@Override
	public String getIntent()
	{
		return "FreeTextTypewriter";
	}

	public String getFont()
	{
		// The fallback is stored, so after the first call mFont holds Courier rather than null or
		// empty.
		if (mFont == null || mFont.equals(""))
		{
			mFont = "Courier";
		}
		return mFont;
	}

	public void setFont(String s)
	{
		mFont = s;
	}

	public float getFontSize()
	{
		if (mFontSize == 0)
		{
			mFontSize = 24.0f;
		}
		return mFontSize;
	}

	public void setFontSize(float s)
	{
		mFontSize = s;
	}

	public int getTextColor()
	{
		Logger.log("freetext_get_a", Integer.toString(Color.alpha(mTextColor)));
		Logger.log("freetext_get_r", Integer.toString(Color.red(mTextColor)));
		Logger.log("freetext_get_g", Integer.toString(Color.green(mTextColor)));
		Logger.log("freetext_get_b", Integer.toString(Color.blue(mTextColor)));
		return mTextColor == 0 ? mColor : mTextColor;
	}

	public void setTextColor(int c)
	{
		mTextColor = c;				
		Logger.log("freetext_set_a", Integer.toString(Color.alpha(mTextColor)));
		Logger.log("freetext_set_r", Integer.toString(Color.red(mTextColor)));
		Logger.log("freetext_set_g", Integer.toString(Color.green(mTextColor)));
		Logger.log("freetext_set_b", Integer.toString(Color.blue(mTextColor)));
	}

	@Override
	public void setProperties(AnnotProperties fp)
	{
		super.setProperties(fp);
		// Throws ClassCastException for any other AnnotProperties type. The text color is set
		// last, after the base class has applied its own properties.
		TypewriterProperties properties = (TypewriterProperties) fp;
		setFont(properties.getFont());
		setFontSize(properties.getFontSize());
		setTextColor(properties.getColor());
	}
	
	public void setTextOpacity(int o)
	{
		if (mTextColor != 0)
		{
			// Replaces only the alpha byte: o = 128 on 0xFFFF0000 gives 0x80FF0000. Bits of o
			// above the low eight are shifted out of the int, so o = 256 gives alpha 0.
			mTextColor = ( ( o << 24 ) | ( mTextColor & 0x00FFFFFF ) );
		}
	}
	
}
