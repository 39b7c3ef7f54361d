/*
 * Holds one rendered bitmap with its cached pixel size, page index, scale, selection listener and
 * bounds, which start empty.
 */
package app.signature.inkpopup;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class RenderItem extends RenderItemBase {
	public Bitmap bitmap;
	public int width;
	public int height;
	public int pageIndex;
	public RectF bounds;
	public SelectionListener listener;
	public float scale;

	/**
	 * The bitmap must not be null, because its size is read here once and not updated later.
	 */
	public RenderItem(Bitmap bitmap, int index, int pageIndex, float scale,
			SelectionListener listener) {
		this.lastIndex = -1;
		this.index = index;
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.pageIndex = pageIndex;
		this.scale = scale;
		this.listener = listener;
		this.bounds = new RectF();
	}

	

}
