/*
 * Base class for stamp undo records. It holds the stamp type, text size, image path and the
 * handler name "Stamp" used by subclasses when dispatching events. Its own undo, redo and
 * redoForOOM return false and getDescription returns null. getmStampPath picks a drawable resource
 * for a stamp type, and getImagepath renders that drawable to a PNG file on external storage,
 * returning the path or null.
 */
package com.ralderia.annot.stamp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.ralderia.app.AppInstance;
import com.ralderia.app.util.BitmapUtil;
import com.ralderia.doc.model.DM_UndoItem;

import java.io.File;
import java.io.FileOutputStream;

public class STP_UndoItem extends DM_UndoItem {
	/**
	 * Holds the bitmap from the most recent getImagepath call and is replaced on each call.
	 */
	private Bitmap img;
	public int mStampType;
	public String mTextSize;
	public String mImagePath;
	protected String mHandlerName="";
	/**
	 * Preference store name and key from which getImagepath reads the date text for types above
	 * 16.
	 */
	String DB_NAME_STP = "db_name_stamp";
	String DB_KEY_STP_DATE = "stmap_date";
	public STP_UndoItem() {
		mHandlerName="Stamp";
	}

	@Override
	public String getDescription() {
		return null;
	}
	public String getImagePath() {
		Log.i("STP_UndoItem", "getImagePath==="+mImagePath);
		return mImagePath;
	}
	/**
	 * Casts the drawable to BitmapDrawable and writes the result to one fixed file, so every call
	 * returns the same path and overwrites the previous image. Any exception is logged and gives
	 * null.
	 */
	public String getImagepath(int stampType, int id) {
		Drawable drawable = AppInstance.getInstance().getContext().getResources().getDrawable(id);
		img = ((BitmapDrawable) drawable).getBitmap();
		// Dynamic stamps get the stored date drawn onto the image
		if (stampType > 16) {
			Bitmap old = BitmapUtil.copyBitmap(AppInstance.getInstance().getContext(), img, img, 0, 0);
			// Without a stored date the text is an empty string.
			String time =AppInstance.getInstance().getPrefs().getString(DB_NAME_STP, DB_KEY_STP_DATE,"");
			img = BitmapUtil.addWatermark(AppInstance.getInstance().getContext(), old, time, 7, Color.WHITE, 10, 10);
		}
		String path = Environment.getExternalStorageDirectory() + File.separator + "FxkpOFD/app/stamp.png";
		try {
			FileOutputStream fOut = new FileOutputStream(path);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			img.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			Log.e("TAG", "", e);
			return null;
		}
		return path;
	}

	// Maps the stamp type to the drawable resource id of its image
	public String getmStampPath(int stampType){
		// Types 0–21 each select one resource id. Any other type returns null before any file is
		// written, so the initial 0 is never passed on.
		int id = 0;
			if(stampType == 0)
				id = 2131231594;
			else if(stampType == 1)
				id = 2131231595;
			else if(stampType == 2)
				id = 2131231606;
			else if(stampType == 3)
				id = 2131231609;
			else if(stampType == 4)
				id = 2131231610;
			else if(stampType == 5)
				id = 2131231611;
			else if(stampType == 6)
				id = 2131231612;
			else if(stampType == 7)
				id = 2131231613;
			else if(stampType == 8)
				id = 2131231614;
			else if(stampType == 9)
				id = 2131231615;
			else if(stampType == 10)
				id = 2131231596;

			else if(stampType == 11)
				id = 2131231597;
			else if(stampType == 12)
				id = 2131231598;
			else if(stampType == 13)
				id = 2131231599;
			else if(stampType == 14)
				id = 2131231600;
			else if(stampType == 15)
				id = 2131231601;
			else if(stampType == 16)
				id = 2131231602;
			else if(stampType == 17)
				id = 2131231603;
			else if(stampType == 18)
				id = 2131231604;
			else if(stampType == 19)
				id = 2131231605;
			else if(stampType == 20)
				id = 2131231607;
			else if(stampType == 21)
				id = 2131231608;
			else
				return null;
		// The type is passed along so getImagepath can decide whether to draw the date.
		return getImagepath(stampType, id);
	}
	public int getStampType() {
		return mStampType;
	}
	public String getTextSize() {
		return mTextSize;
	}
	@Override
	public boolean redo() {
		return false;
	}

	@Override
	public boolean redoForOOM()
	{
		return false;
	}
	public void setImagePath(String imagePath) {
		this.mImagePath = imagePath;
	}
	public void setStampType(int stampType) {
		this.mStampType = stampType;
	}
	public void setTextSize(String textSize) {
		this.mTextSize = textSize;
	}
	@Override
	public boolean undo() {
		return false;
	}

}
