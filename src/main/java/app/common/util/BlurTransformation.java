/*
 * Tints a bitmap with a colour and blurs it with the RenderScript blur intrinsic, as a Glide
 * bitmap transformation. A radius above 25 becomes a downscale factor instead: the image is drawn
 * tinted into a smaller bitmap, blurred at radius 25, then scaled back to the source size. The
 * radius, factor and colour set at construction drive both the drawing and the cache key.
 */
package app.common.util;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.zaltero.mobile.ofd.lite.R;

import androidx.annotation.FloatRange;

import java.security.MessageDigest;

/**
 * Transformation that tints an image and blurs it with RenderScript.
 */
public class BlurTransformation extends BitmapTransformation {
    /**
     * Fixed prefix of the disk cache key built in updateDiskCacheKey.
     */
    public static final String ID = "org.ligboy.glide.BlurTransformation";
    /**
     * The RenderScript blur intrinsic accepts radii only up to 25, so larger requests are met by
     * downscaling.
     */
    public static final float MAX_RADIUS = 25f;
    public static final float DEFAULT_SAMPLING = 1f;
    public static final float DEFAULT_RADIUS = 25f;

    /**
     * Downscale divisor used before blurring; it stays 1 unless the requested radius exceeds
     * MAX_RADIUS.
     */
    public float sampling = DEFAULT_SAMPLING;
    public float radius;
    public Context context;
    public int color;


    public BlurTransformation(Context context, @FloatRange(from = 0D) float radius, int color) {
        super();
        this.context = context;
        // Example: radius 50 gives sampling 50 / 25 = 2 and an effective radius of 25, applied to
        // a half-size image.
        if (radius > MAX_RADIUS) {
            sampling = radius / MAX_RADIUS;
            this.radius = MAX_RADIUS;
        } else {
            this.radius = radius;
        }
        this.color = color;
    }

    public BlurTransformation(Context context, @FloatRange(from = 0D) float radius) {
        // The default tint comes from the half_transparent colour resource.
        this(context, radius, context.getResources().getColor(R.color.half_transparent));
    }

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // hasSampling is true when sampling equals 1, meaning the image keeps its size and the
        // blurred bitmap is returned directly.
        boolean hasSampling = sampling == DEFAULT_SAMPLING ? true : false;
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        // Example: a 100x60 source with sampling 2 gives a 50x30 work bitmap; the int cast drops
        // fractions.
        int scaledWidth = hasSampling ? srcWidth : (int) (srcWidth / sampling);
        int scaledHeight = hasSampling ? srcHeight : (int) (srcHeight / sampling);

        // ARGB_8888 matches the U8_4 element the blur script is created with; a new bitmap is made
        // if the pool returns null.
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1 / sampling lets the full-size source drawn at 0,0 fill the
        // smaller bitmap.
        if(sampling != DEFAULT_SAMPLING) {
            canvas.scale(1 / sampling, 1 / sampling);
        }
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP lays the colour over each pixel while keeping the source alpha, so a colour
        // with alpha 0 leaves the image unchanged.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP ));
        canvas.drawBitmap(source, 0, 0, paint);

        // The blur writes to a separate allocation of the same type, is copied back into the work
        // bitmap, and the RenderScript context is destroyed on each call.
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs,
                bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
        );
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(bitmap);
        rs.destroy();

        if (hasSampling) {
            return bitmap;
        }

        // Scales back to the source size with filtering, then recycles the smaller work bitmap.
        Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, srcWidth, srcHeight, true);
        bitmap.recycle();
        return dstBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius, sampling and colour all go into the key, so each combination is cached apart.
        messageDigest.update((ID + "-" + radius + "-" + sampling + "-" + color).getBytes(CHARSET));
    }

    
    /**
     * color defaults to 0 and goes straight to the three-argument constructor, so the
     * half_transparent resource is not used.
     */
    public static class Builder {
        public float radius = DEFAULT_RADIUS;
        public int color = 0;
        public Context context;
        public Builder(Context mContext) {
            context = mContext;   
        }
        public float getRadius() {
            return radius;
        }
        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }
        public int getColor() {
            return this.color;
        }
        public BlurTransformation build() {
            return new BlurTransformation(context, radius, color);
        }
        
    }
    
}
