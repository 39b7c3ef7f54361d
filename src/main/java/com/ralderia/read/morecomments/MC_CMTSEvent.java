/*
 * Builds 32x32 annotation icons and carries a bitmap for an event that reports it modifies the
 * document. getBitmapByType first narrows a base annotation type by its appearance name. It then
 * decodes the matching drawable through AnnotIconUtil, scales it to size and frees the full-size
 * source.
 */
package com.ralderia.read.morecomments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ralderia.app.AppInstance;
import com.ralderia.app.logger.Logger;
import com.ralderia.app.util.AnnotIconUtil;
import com.ralderia.doc.model.DM_Event;

public class MC_CMTSEvent extends DM_Event {

	public MC_CMTSEvent(){ }

	/**
	 * Set and read only through setBitmap and getBitmap; this class neither copies nor recycles
	 * it.
	 */
	private Bitmap mBitmap;

	public void setBitmap(Bitmap b){
		mBitmap = b;
	}
	
	public Bitmap getBitmap(){
		return mBitmap;
	}
	
	public void setTest(String annotType){
		Logger.log("==/wz", "Test()/Java层 annotType:" + annotType);
	}
	
	/**
	 * An appearance only refines a matching base type, and at most one refinement applies. For
	 * example, ("Line", "LineArrow") becomes "LineArrow", while ("Line", null) stays "Line". A
	 * type or appearance that is not listed passes through unchanged.
	 */
	public Bitmap getBitmapByType(String annotType, String annotAppearance){
		if ("Line".equals(annotType)) {
			if (annotAppearance != null && "LineArrow".equals(annotAppearance)) {
				annotType = "LineArrow";
			}
			if (annotAppearance != null && "LineDimension".equals(annotAppearance)) {
				annotType = "LineDimension";
			}
		}
		if ("Caret".equals(annotType)) {
			if (annotAppearance != null && "Replace".equals(annotAppearance)) {
				annotType = "Replace";
			}
		}
		if ("FreeText".equals(annotType)) {
			if (annotAppearance != null && "FreeTextTypewriter".equals(annotAppearance)) {
				annotType = "FreeTextTypewriter";
			} else if (annotAppearance != null && "FreeTextCallout".equals(annotAppearance)) {
				annotType = "FreeTextCallout";
			}
		}
		if ("Polygon".equals(annotType)) {
			if (annotAppearance != null && "PolygonCloud".equals(annotAppearance)) {
				annotType = "PolygonCloud";
			}
			if ("PolygonDimension".equals(annotAppearance)) {
				annotType = "PolygonDimension";
			}
		}
		if ("PolyLine".equals(annotType)) {
			if ("PolyLineDimension".equals(annotAppearance)) {
				annotType = "PolyLineDimension";
			}
		}
		Bitmap bmp = BitmapFactory.decodeResource(AppInstance.getInstance().getApplicationContext().getResources(),
				AnnotIconUtil.getAnnotIconId(annotType));

		// 得到图片的宽，高
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// 设置想要的大小
		int newWidth = 32;
		int newHeight = 32;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
				true);
		Logger.log("==/wz", "Java层 annotType:[" + annotType + "], newbmp:" + newbm.getWidth() + ", " + newbm.getHeight());

		// createBitmap may return the source itself when nothing changes, as with a source that is
		// already 32x32. The source is therefore recycled only when a separate copy was made, and
		// the caller owns the returned bitmap.
		if (newbm != bmp && !bmp.isRecycled()) {
			bmp.recycle();
		}

		return newbm;
	}
	
	@Override
	public boolean isModifyDocument() {
		return true;
	}

}
