package com.mivabex.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;
import android.view.View;

import com.mivabex.sdk.waterMarker.ImageWaterMarker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the SDK: decoding, saving, scaling, rotating and taking views as pictures.
 */
public class BitmapUtils {

    /**
     * Decodes a base64 image, with or without a "data:image/...;base64," prefix; null when it is
     * not valid base64 or not an image.
     */
    public static Bitmap getBitmapByBase64(String base64) {
        int comma = base64.indexOf(',');
        try {
            byte[] bytes = Base64.decode(comma >= 0 ? base64.substring(comma + 1) : base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Width and height of an image file, read from its header only.
     */
    public static int[] getBitmapWH(String path) {
        return ImageWaterMarker.getBitmapWH(path);
    }

    public static Bitmap readBitmapFromSDcard(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A copy of the bitmap cut to a circle, with the given border width left transparent.
     */
    public static Bitmap getRoundBitmap(Bitmap bitmap, float border) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - border, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, size, size), new RectF(0, 0, size, size), paint);
        return out;
    }

    /**
     * The part of the activity's screen inside rect.
     */
    public static Bitmap getScreenBmp(Activity activity, Rect rect) {
        Bitmap screen = getViewBmp(activity.getWindow().getDecorView());
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, screen.getWidth(), screen.getHeight())) {
            return Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()), Bitmap.Config.ARGB_8888);
        }
        return Bitmap.createBitmap(screen, r.left, r.top, r.width(), r.height());
    }

    /**
     * The view as shown, on its own size; a view never laid out (inflated on its own) is first
     * measured and laid out at the size it wants.
     */
    public static Bitmap getViewBmp(View view) {
        if (!view.isLaidOut()) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The view drawn on a transparent bitmap of its measured size (a drawing pad's strokes).
     */
    public static Bitmap getMeasuredViewBmp(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Rotates by degrees; with recycle set the source is recycled when a new bitmap is made.
     */
    public static Bitmap rotateImageView(int degrees, Bitmap bitmap, boolean recycle) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Saves as PNG when the name ends in .png, else as JPEG of full quality.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        saveBitmap(bitmap, 100, path);
    }

    public static void saveBitmap(Bitmap bitmap, int quality, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
