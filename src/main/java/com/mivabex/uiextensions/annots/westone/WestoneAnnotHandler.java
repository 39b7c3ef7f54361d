package com.mivabex.uiextensions.annots.westone;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;

import app.ui.view.annots.base.AnnotHandlerBase;

/**
 * Shows the signing area the module holds, with its image once the host gives one.
 */
public class WestoneAnnotHandler extends AnnotHandlerBase {
    public WestoneModule module;
    public Dialog dialog;

    public WestoneAnnotHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent, WestoneModule module) {
        super(context, viewCtrl, parent, 0);
        this.module = module;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Draws the area's image, when there is one, on the page the area is on.
     */
    public void onDraw(Canvas canvas) {
        if (module.getWestoneRect() == null || module.getWestoneImage() == null
                || !mOfdViewCtrl.isPageVisible(module.getCurrentPageIndex())) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(module.getWestoneImage());
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF();
        mOfdViewCtrl.convertPdfRectToPageViewRect(module.getWestoneRect(), rect, module.getCurrentPageIndex());
        mOfdViewCtrl.convertPageViewRectToDisplayViewRect(rect, rect, module.getCurrentPageIndex());
        canvas.drawBitmap(bitmap, null, rect, null);
    }
}
