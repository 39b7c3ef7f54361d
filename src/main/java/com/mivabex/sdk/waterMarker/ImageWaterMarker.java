/*
 * Describes an image watermark. setImgPath reads the image's pixel size from the file header and
 * stores it in width and height, and ratio holds a scale factor. add hands the object to the
 * PDFDoc, which reads these fields through the getters.
 */
package com.mivabex.sdk.waterMarker;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;

/**
 * 图片水印
 */
public class ImageWaterMarker extends WaterMarker {

    /**
     * width 图片宽度
     */
    public int width;

    /**
     * height 图片 高度
     */
    public int height;

    /**
     * imgPath 图片地址
     */
    public String imgPath;

    /**
     * ratio 水印图片比例
     */
    public float ratio = 1f;


    @Override
    public void add(PDFDoc doc) throws OFDException {
        // The document chooses its image-specific routine, so callers can hold any WaterMarker and
        // just call add.
        doc.addImageWaterMarker(this);
    }

    public static int[] getBitmapWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; if the file cannot be
        // decoded, outWidth and outHeight come back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Log.e("Test", "Bitmap Height == " + options.outHeight);
        return new int[]{options.outWidth, options.outHeight};
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public String getImgPath() {
        return imgPath;
    }

    public float getRatio() {
        return ratio;
    }

    public int getWidth() {
        return width;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
        // The size is read when the path is set, so if the file changes later, width and height
        // stay stale until this is called again.
        int[] wh = getBitmapWH(imgPath);
        setWidth(wh[0]);
        setHeight(wh[1]);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
