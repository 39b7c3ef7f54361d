/*
 * Static helpers that paint text or a second image onto Android bitmaps, convert dp values to
 * pixels, and write bitmaps out as PNG files. None of the text or overlay helpers draws on the
 * bitmap passed in; each one returns a new bitmap. drawTextLeft and drawBoldTextRight build a
 * Paint sized in dp and pass it to drawTextOnBitmap, with the baseline placed a dp padding up from
 * the bottom edge. cropBitmapToFile and saveSignPicture write under directories supplied by
 * AppStorageManager and name their files from the current time.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {
    /**
     * Copies bitmap into a new mutable bitmap and draws text with its baseline at (left, bottom)
     * in pixels. The caller's bitmap is left unchanged and the copy is returned. A bitmap whose
     * config is null is copied as ARGB_8888.
     */
    public static Bitmap drawTextOnBitmap(Context context, Bitmap bitmap, String text, Paint paint, Rect boundsRect, int left, int bottom) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        paint.setDither(true);
        paint.setFilterBitmap(true);
        Canvas canvas = new Canvas(bitmap);

        // Canvas.drawText treats y as the text baseline, so descenders such as g or p reach below
        // bottom.
        canvas.drawText(text, left, bottom, paint);
        return bitmap;
    }

    /**
     * Draws background, then cover, onto a fresh ARGB_8888 bitmap the size of background, with
     * cover's top-left corner at the given pixel position. Any part of cover that falls outside is
     * clipped. Returns null when background is null.
     */
    public static Bitmap overlayBitmap(Bitmap background, Bitmap cover, int leftTopX, int leftTopY) {
        if (background == null)
            return null;

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        Bitmap groundBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(groundBitmap);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(cover, leftTopX, leftTopY, null);
        canvas.save();
        canvas.restore();
        return groundBitmap;
    }

    /**
     * Offsets are in dp, and leftTopY is measured up from the bottom edge to the cover's bottom.
     * Example at density 2: background height 800, cover height 100 and leftTopY 10 give a top y
     * of 800 - 100 - 20 = 680.
     */
    public static Bitmap overlayBitmapDp(Context context, Bitmap background, Bitmap cover, int leftTopX, int leftTopY) {

        int bgHeight = background.getHeight();
        int coverHeight = cover.getHeight();
        return overlayBitmap(background, cover, dpToPx(context, leftTopX), bgHeight - coverHeight - dpToPx(context, leftTopY));
    }

    /**
     * Creates the directory if needed (one level, via mkdir) and returns a path of the form
     * path/temp_cropped_<millis>.png. The file itself is not created.
     */
    public static File createCroppedFile(Context context, String path) {
        File sdCardDir = new File(path);
        if (!sdCardDir.exists())
            sdCardDir.mkdir();
        File file = new File("temp.png");

        // Splitting the fixed name at its last dot gives "temp" and ".png".
        String name = file.getName().substring(0, file.getName().lastIndexOf("."));
        String fileType = file.getName().substring(file.getName().lastIndexOf("."));

        return new File(path + "/" + name + "_cropped_" + System.currentTimeMillis() + fileType);
    }

    public static Bitmap drawTextLeft(Context context, Bitmap bitmap, String text, int textSize, int color, int leftPadding, int bottomPadding) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dpToPx(context, textSize));
        Rect boundsRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), boundsRect);

        // The left edge sits leftPadding dp from the left, and the baseline sits bottomPadding dp
        // above the bottom, both converted to pixels.
        return drawTextOnBitmap(context, bitmap, text, textPaint, boundsRect, dpToPx(context, leftPadding), bitmap.getHeight() - dpToPx(context, bottomPadding));
    }

    /**
     * Scales dp by the screen density and adds 0.5 before the int cast, which rounds non-negative
     * results to the nearest pixel. Example: density 2.75 and dp 14 give 38.5 + 0.5 = 39.0, so 39
     * px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int pixels = (int) (metrics.density * dp + 0.5f);
        return pixels;
    }

    public static Bitmap drawBoldTextRight(Context context, Bitmap bitmap, String text, int textSize, int color, int rightPadding, int bottomPadding) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dpToPx(context, textSize));
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        Rect boundsRect = new Rect();
        // The measured bounds give the text width used below to right-align it.
        textPaint.getTextBounds(text, 0, text.length(), boundsRect);

        // x = bitmap width - text width - rightPadding in px, so the text ends rightPadding dp
        // from the right edge. Example: width 1080, text 200 px and 16 dp at density 2 give x =
        // 1080 - 200 - 32 = 848.
        return drawTextOnBitmap(context, bitmap, text, textPaint, boundsRect, bitmap.getWidth() - boundsRect.width() - dpToPx(context, rightPadding), bitmap.getHeight() - dpToPx(context, bottomPadding));
    }

    /**
     * Copies the pixels inside rect, turns opaque white into transparent, saves the result as a
     * PNG in the external temp directory and returns its path. Only the cropped copy is recycled,
     * not the source bitmap.
     */
    public static String cropBitmapToFile(Context context, Bitmap bitmap, Rect rect) {
        LogUtil.d("jucf", "rect.left==" + rect.left);
        LogUtil.d("jucf", "rect.right==" + rect.right);
        LogUtil.d("jucf", "bitmap.getWidth()==" + bitmap.getWidth());
        LogUtil.d("jucf", "bitmap.getHeight()==" + bitmap.getHeight());

        int sy = rect.top;
        int ey = rect.bottom;
        int sx = rect.left;
        int ex = rect.right;
        int[] pixels = new int[rect.width() * rect.height()];
        // The stride is the rect width, so row r of the region starts at pixels[r * width]. When
        // rect runs past the right or bottom edge, the copied width or height is cut to the part
        // inside the bitmap, and the remaining entries stay 0, which is transparent.
        bitmap.getPixels(pixels, 0,
                ex - sx,
                sx,
                sy,
                ex > bitmap.getWidth() ? bitmap.getWidth() - sx : ex - sx,
                ey >= bitmap.getHeight() ? bitmap.getHeight() - sy : ey - sy
        );

        for (int i = 0; i < pixels.length; i++) {
            // -1 is 0xFFFFFFFF, opaque white in ARGB, and it becomes fully transparent 0.
            if (-1 == pixels[i])
                pixels[i] = 0;
        }

        String tmpPath = AppStorageManager.getExternalTmpFileStr(context) + "/" + System.currentTimeMillis() + ".png";
        bitmap = Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        BitmapUtils.saveBitmap(bitmap, tmpPath);
        bitmap.recycle();
        return tmpPath;
    }

    public static String saveSignPicture(Context context, Bitmap bitmap) {
        long timeMillis = System.currentTimeMillis();
        // File names carry the time only to the second, so two saves within the same second get
        // the same name and the later one overwrites the earlier file.
        SimpleDateFormat dateFormator = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
        String timeStr = dateFormator.format(new Date(timeMillis));
        String fileName = timeStr + ".png";

        Bitmap picBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(picBitmap);
        // Filling with white first makes transparent pixels of bitmap come out white in the saved
        // PNG.
        cas.drawColor(0xffffffff);
        cas.drawBitmap(bitmap, 0, 0, null);
        FileOutputStream fos = null;
        File imageFile = new File(AppStorageManager.getSignPicStr(context), fileName);
        // Returns the absolute path once the file is written and the broadcast is sent. Any
        // FileNotFoundException or IOException is printed, and the method falls through to return
        // null. The finally block closes the stream on both paths.
        try {
            fos = new FileOutputStream(imageFile);
            picBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            // let the media scanner pick up the saved file
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(imageFile);
            scanIntent.setData(uri);
            context.sendBroadcast(scanIntent);
            return imageFile.getAbsolutePath();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
