/*
 * Renders one document page into a thumbnail PNG on a background thread and hands the result back
 * on the UI thread. execute gets a PageThumbnailItem as its first argument, and doInBackground
 * passes it with its OFDViewCtrl to getThumbnailItem, which draws the page into a bitmap and saves
 * it at the item's image path. The item comes back on success and null on any failure, and
 * onPostExecute gives that value to the callback.
 */
package com.mivabex.uiextensions.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.PageViewUtil;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.utils.BitmapUtils;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;

public class ThumbnailCreator extends AsyncTask<Object, Object, PageThumbnailItem> {
    public String id;
    /**
     * Must be set before the task finishes, since onPostExecute calls it without a null check.
     */
    public Callback callback;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onDone(PageThumbnailItem pageThumbnailItem);
    }

    public ThumbnailCreator(String id) {
        this.id = id;
    }

    @Override
    public PageThumbnailItem doInBackground(Object[] objects) {
        try {
            // A missing or wrong first argument throws, is caught below, and makes the task
            // deliver null.
            PageThumbnailItem pageThumbnailItem = (PageThumbnailItem) objects[0];
            OFDViewCtrl ofdViewCtrl = pageThumbnailItem.getOfdViewCtrl();
            //此处创建缩略图
            pageThumbnailItem = getThumbnailItem(pageThumbnailItem, ofdViewCtrl);
            return pageThumbnailItem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public PageThumbnailItem getThumbnailItem(PageThumbnailItem pageThumbnailItem, OFDViewCtrl ofdViewCtrl) {
        if (ofdViewCtrl == null) {
            return null;
        }
        PDFPage page = null;
        try {
            page = PageViewUtil.getPage(ofdViewCtrl.getDoc(), pageThumbnailItem.getPageIndex());
            String imagePath = pageThumbnailItem.getImagePath();
            Point pageSize = ofdViewCtrl.getBackgroundSize(pageThumbnailItem.getPageIndex());
            //如果没有获取到宽高，按OFDViewCtrl的页面像素尺寸的5/12设置
            float width = pageThumbnailItem.getWith() == 0 ? pageSize.x * 5f / 12f : pageThumbnailItem.getWith();
            float height = pageThumbnailItem.getHeight() == 0 ? pageSize.y * 5f / 12f : pageThumbnailItem.getHeight();
            // The float sizes are cut to whole pixels: a zero-sized item on a 1200 x 1600
            // background gives 500 x 666.67, so a 500 x 666 bitmap.
            Rect clipRect = new Rect(0, 0, (int) width, (int) height);
            // A size that ends up zero makes createBitmap throw IllegalArgumentException, which
            // escapes this catch and is caught in doInBackground.
            Bitmap bitmap = Bitmap.createBitmap(clipRect.width(), clipRect.height(), Bitmap.Config.ARGB_8888);
            Matrix matrix = page.getDisplayMatrix(-clipRect.left, -clipRect.top, clipRect.width(), clipRect.height(), 0);
            if (ofdViewCtrl != null) {
                ofdViewCtrl.renderPage(page, bitmap, matrix);
                BitmapUtils.saveBitmap(bitmap, imagePath);
                // Recycling follows the save, so the file is written from a live bitmap.
                bitmap.recycle();
                return pageThumbnailItem;
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }

    @Override
    public void onPostExecute(PageThumbnailItem integer) {
        // The argument is the rendered item or null, so the callback must handle both.
        callback.onDone(integer);
    }


}
