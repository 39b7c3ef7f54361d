/*
 * Static bitmap helpers for stamp images: alpha tests for a blank bitmap and for ink near a point,
 * cropping, point clamping, scaling a PDF rect to page-view space, and saving a PNG named by
 * rectKey, which truncates each edge to int. The methods share no state.
 */
package annot.stamp.appearance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.BitmapUtils;

public class PsiBitmapUtil {
    public static boolean isBlankBitmap(Bitmap bitmap)
    {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int[] pixels = new int[width*height];
        bitmap.getPixels(pixels,0,width,0,0,width,height);
        // sample every 50th pixel
        for (int i = 0; i <width*height ; i+=50) {
            // Samples walk the row-major array, so a 100x100 bitmap gets 200 checks (indices 0 to
            // 9950), and ink that lies only between them goes unseen.
            if(Color.alpha(pixels[i]) >10)
                return false;
        }
        return true;
    }
    public static String savePsiBitmap(Context context, Bitmap bm, RectF rect)
    {
        String tempBitmapPath = AppStorageManager.getPsiBitmapPath(context).getAbsolutePath();
        tempBitmapPath = tempBitmapPath + "/"+PsiBitmapUtil.rectKey(rect) + ".png";
        BitmapUtils.saveBitmap(bm, tempBitmapPath);
        return tempBitmapPath;
    }
    public static boolean hasInkAt(Bitmap bitmap, RectF bounds,  float x, float y, float searchSize){
        if (x < 0 || y < 0)
            return false;
        RectF rf= new RectF();
        rf.set(x - searchSize, y - searchSize, x + searchSize, y + searchSize);
        RectF pdfRect = new RectF(0, 0, bounds.width(), bounds.height());
        // bounds gives only the clip size, and the result of intersect is not checked; the
        // clamping below keeps every read inside the bitmap. Example: x=y=5 with searchSize 10
        // clips (-5,-5,15,15) to (0,0,15,15), a 15x15 scan.
        rf.intersect(pdfRect);

        for (int i = (int)rf.top; i < (int)rf.bottom; i++) {
            for (int j = (int) rf.left; j < (int)rf.right; j++) {
                int xPix = Math.min(j, bitmap.getWidth() - 1);
                int yPix = Math.min(i, bitmap.getHeight() - 1);
                xPix = xPix > 0 ? xPix : 0;
                yPix = yPix > 0 ? yPix : 0;
                int c = bitmap.getPixel(xPix, yPix);
                if (Color.alpha(c) > 10)
                    return true;
            }
        }
        return false;
    }
    /**
     * (10.7, 20.2, 30.9, 40) gives 10_20_30_40, so savePsiBitmap builds one path for rects that
     * differ only in fractions.
     */
    public static String rectKey(RectF rect){
        return  (int)(rect.left) + "_" + (int)(rect.top)+ "_" + (int)(rect.right)+ "_" + (int)(rect.bottom);
    }
    public static RectF toPageViewRect(OFDViewCtrl viewCtrl, RectF rectInPdf, int index, float zoom){
        RectF rectResult = new RectF(rectInPdf);
        viewCtrl.convertPdfRectToPageViewRect(rectResult, rectResult, index);
        rectResult.set(rectResult.left/zoom,rectResult.top/zoom, rectResult.right/zoom, rectResult.bottom/zoom );
        return rectResult;
    }

    /**
     * Returns an ARGB_4444 copy of the part of rectF inside bitmap, or null if there is none; (-5,
     * 2.7, 30.9, 50) on a 20x40 bitmap truncates to (0, 2, 20, 40), giving 20x38.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, RectF rectF)
    {
        if(rectF == null || rectF.isEmpty())
            return null;
        int rectL = (int)Math.max(rectF.left, 0.f);
        int rectT = (int)Math.max(rectF.top, 0.f);
        int rectR = (int)Math.min(rectF.right, bitmap.getWidth());
        int rectB = (int)Math.min(rectF.bottom, bitmap.getHeight());

        int width = rectR - rectL;
        int height = rectB - rectT;
        if(width <= 0 || height <= 0)
            return null;
        Bitmap bitmapRevert = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmapRevert);
        canvas.drawBitmap(bitmap, new Rect(rectL, rectT, rectR, rectB), new Rect(0, 0, width, height), null);
        return bitmapRevert;
    }

    /**
     * With ptSize 4 the border is 10, so for maxX 100 x ends in 10..90; min runs last, so with
     * maxX 15 x becomes 5.
     */
    public static void clampPoint(float maxX, float maxY, float ptSize, PointF outPt){
        float borderWidth = ptSize*2.5f;
        outPt.x = Math.max(borderWidth, outPt.x);
        outPt.y = Math.max(borderWidth, outPt.y);
        outPt.x = Math.min(maxX - borderWidth, outPt.x);
        outPt.y = Math.min(maxY - borderWidth, outPt.y);
    }
}
