package app.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import app.common.ThreadPools;

import java.io.File;

/**
 * Process-wide memory cache of bitmaps decoded from files, keyed by path and requested size.
 * Files are decoded on the worker pool; callbacks run on the main thread.
 */
public class ImageCache {

    public static volatile ImageCache instance;

    public final LruCache<String, Bitmap> cache;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface LoadCallback {
        /**
         * @param bitmap null when the file can't be decoded
         */
        void onLoaded(File file, Bitmap bitmap);
    }

    public ImageCache() {
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    public void loadBitmap(final File file, final int width, final int height, final LoadCallback callback) {
        final String key = file.getAbsolutePath() + "#" + width + "x" + height;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            callback.onLoaded(file, cached);
            return;
        }
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(file, width, height);
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(file, bitmap);
                    }
                });
            }
        });
    }

    /**
     * Decodes at the largest power-of-two reduction that still covers width x height.
     */
    public static Bitmap decode(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public void clear() {
        cache.evictAll();
    }
}
