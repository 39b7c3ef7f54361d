/*
 * Implements the picture selector's ImageEngine on top of Glide, so the selector's grid, preview,
 * GIF and folder screens load images through one shared singleton. Grid and folder thumbnails are
 * size-limited and show the selector's placeholder; folder covers are also drawn with rounded
 * corners. The preview overloads decode a Bitmap and look at its size to choose between a normal
 * ImageView and a SubsamplingScaleImageView for long images. The callback variant also hides the
 * selector's loading indicator on success and on failure.
 */
package app.common.util;

import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.tools.MediaUtils;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * 图片加载器
 */
public class GlideImageLoader implements ImageEngine {

    public static GlideImageLoader instance;

    /**
     * Lazy creation with a second null check inside the lock, so concurrent first callers normally
     * get the same instance.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadGridImage(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull String path, @androidx.annotation.NonNull ImageView imageView) {
        // Requests a fixed 200x200 center-cropped bitmap, so grid cells stay small in memory
        // whatever the source size; the placeholder shows until the load finishes.
        com.bumptech.glide.Glide.with(context).load(path)
                .override(200, 200)
                .centerCrop()
                .placeholder(com.luck.picture.lib.R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadImage(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull String path, @androidx.annotation.NonNull ImageView imageView) {
        // No size or transform is set, so Glide sizes the image from the ImageView's own layout.
        com.bumptech.glide.Glide.with(context).load(path).into(imageView);
    }

    @Override
    public void loadAsGifImage(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull String path, @androidx.annotation.NonNull ImageView imageView) {
        // asGif decodes an animated GIF; a source that is not a GIF fails to load on this path
        // instead of showing a still image.
        com.bumptech.glide.Glide.with(context).asGif().load(path)
                .into(imageView);
    }

    @Override
    public void loadImage(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull String loadPath, @androidx.annotation.NonNull final ImageView imageView, final SubsamplingScaleImageView longImageView) {
        // Decoding as a Bitmap gives setResource the pixel width and height it needs to choose a
        // view. longImageView is used for every non-null bitmap, so callers must pass a real view.
        com.bumptech.glide.Glide.with(context)
                .asBitmap().load(loadPath)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void setResource(@androidx.annotation.Nullable Bitmap resource) {
                        // ImageViewTarget also calls setResource with null when a load starts or
                        // is cleared; that case leaves both views' content and visibility
                        // unchanged.
                        if (resource != null) {
                            // MediaUtils.isLongImg decides from width and height; true routes
                            // the bitmap to longImageView and hides imageView, false does the
                            // reverse.
                            boolean is_long_image = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(is_long_image ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(is_long_image ? View.GONE : View.VISIBLE);
                            if (is_long_image) {
                                longImageView.setQuickScaleEnabled(true);//允许快速缩放
                                longImageView.setZoomEnabled(true);//允许放大
                                // The double-tap zoom animation lasts 100 milliseconds.
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                // Each image gets a new ImageViewState built from these literal
                                // values, so the long view does not carry over a scale or center
                                // from an earlier image.
                                longImageView.setImage(com.luck.picture.lib.widget.longimage.ImageSource.bitmap(resource),
                                        new com.luck.picture.lib.widget.longimage.ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadImage(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull String loadPath, @androidx.annotation.NonNull final ImageView imageView, final SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Same routing as the four-argument overload, plus the callback that ends the loading
        // state.
        com.bumptech.glide.Glide.with(context)
                .asBitmap().load(loadPath)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void setResource(@androidx.annotation.Nullable Bitmap resource) {
                        // The callback fires before the null check, so the loading indicator is
                        // hidden even when the delivered resource is null.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            boolean is_long_image = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(is_long_image ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(is_long_image ? View.GONE : View.VISIBLE);
                            if (is_long_image) {
                                longImageView.setQuickScaleEnabled(true);//允许快速缩放
                                longImageView.setZoomEnabled(true);//允许放大
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(com.luck.picture.lib.widget.longimage.ImageSource.bitmap(resource),
                                        new com.luck.picture.lib.widget.longimage.ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
                        // The super call lets ImageViewTarget show the error drawable. Hiding the
                        // indicator here as well means the loading state ends on failure, not only
                        // on success.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }
                });
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param loadPath
     * @param imageView
     */
    @Override
    public void loadFolderImage(@androidx.annotation.NonNull final Context context, @androidx.annotation.NonNull String loadPath, @androidx.annotation.NonNull final ImageView imageView) {
        // override(180, 180) combined with sizeMultiplier(0.5f) makes Glide decode at about 90x90
        // pixels, which is enough for a small folder cover.
        com.bumptech.glide.Glide.with(context)
                .asBitmap().load(loadPath)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(com.luck.picture.lib.R.drawable.picture_image_placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                        androidx.core.graphics.drawable.RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        // The radius is given in pixels, so the corners look smaller on denser
                        // screens.
                        roundedDrawable.setCornerRadius(8.0F);
                        imageView.setImageDrawable(roundedDrawable);
                    }
                });
    }
}
