/*
 * Records pen strokes through a StrokeBrushPen and shows them in one of two modes, fixed by noDraw
 * before init runs. In drawing mode, touches go to the brush, each finished stroke is painted into
 * a screen-sized off-screen bitmap, and onDraw copies that bitmap and then, for canvas codes 1 and
 * 2, the stroke in progress. In noDraw mode touches are ignored and onDraw has the brush redraw
 * every stroke. Undo and redo rebuild the bitmap from the brush's remaining strokes and report the
 * new bounds through DrawPenCallback, while the view owns one Paint, hands it to the brush, and
 * its setters change that Paint in place.
 */
package com.mivabex.uiextensions.pen;

import app.common.ImageUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.BitmapUtils;
import com.mivabex.uiextensions.DefaultPenBrush;
import com.mivabex.uiextensions.StrokeBrushPen;

import ui.signature.draw.SignatureDrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawPenView extends View {
    public Paint paint;
    public Context context;
    public StrokeBrushPen stokeBrush;
    public int alpha = 0xFF;
    public int color = Color.BLACK;
    public float strokeWidth;
    public Rect dirtyRect = new Rect();
    public DrawPenCallback callback;
    public float scale = 1;
    public ScaleGestureDetector scaleDetector;
    public boolean noDraw = false;
    public Bitmap bmpCache;
    public Canvas cacheCanvas;
    public PaintFlagsDrawFilter mDrawFilter;
    public SignatureDrawView.StrokeListener mLineListener;
    public int canvasCode = 1;

    public DrawPenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    public DrawPenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public DrawPenView(Context context, int color, int alpha, float strokeWidth) {
        super(context);
        this.context = context;
        this.color = color;
        this.alpha = alpha;
        this.strokeWidth = strokeWidth;
        init(context);
    }

    public DrawPenView(Context context, int color, float strokeWidth, boolean noDraw) {
        super(context);
        this.context = context;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.noDraw = noDraw;
        init(context);
    }

    /**
     * Runs only after init has created the brush, since the last step hands this Paint to it;
     * colour, width and alpha come from the fields the constructor set.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAlpha(alpha);
        paint.setStrokeMiter(1);
        stokeBrush.setPaint(paint);
    }

    public final void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A software layer is requested only in drawing mode; if the call throws, the trace is
        // printed and init carries on.
        if (!noDraw && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!noDraw) {
            // The cache matches the display, not the view: 1080 by 2340 pixels at 4 bytes each in
            // ARGB_8888 is about 10.1 MB. In noDraw mode no bitmap or cache canvas is made, so
            // those fields stay null.
            int[] wh = getScreenSize();
            final int width = wh[0];//获取宽
            final int height = wh[1];//获取高
            mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            int bmpW = width;
            int bmpH = height;
            bmpCache = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
            initCanvas();
        }

        stokeBrush = new DefaultPenBrush(context);

        initPaint();
    }

    public void setScaleFocus(ScaleGestureDetector scaleDetector) {
        this.scaleDetector = scaleDetector;
    }

    // 刷新view
    @Override
    public void onDraw(Canvas canvas) {
        // The scale applies to the cached bitmap and the live stroke alike; save and restore keep
        // it from leaking into later drawing on the same canvas.
        super.onDraw(canvas);
        canvas.save();
        canvas.scale(scale, scale);
        if (noDraw) {
            paint.setAlpha(alpha);
            stokeBrush.drawAll(canvas);
        } else {
            drawStrokes(canvas);
        }
        canvas.restore();
    }


    public void setScale(float scale) {
        // Passed to the brush as well so both use the same zoom; no invalidate happens here.
        this.scale = scale;
        stokeBrush.setScale(scale);
    }

    public boolean canUndo() {
        return stokeBrush != null && stokeBrush.canUndo();
    }

    public void undo() {
        LogUtil.d("DrawPenView", "undo() is called!");
        if (stokeBrush != null) {
            // A bitmap cannot drop a single stroke, so after the brush removes one the cache is
            // cleared and every remaining stroke is drawn again; the dirty rect is then rebuilt
            // and sent to the callback.
            stokeBrush.undo();
            if (!noDraw) {
                bmpCache.eraseColor(Color.TRANSPARENT);
                stokeBrush.drawAll(cacheCanvas);
            }
            updateDirtyRect();
            invalidate();
        }

    }

    public boolean canRedo() {
        LogUtil.d("DrawPenView", "canRedo() is called!");
        return stokeBrush != null && stokeBrush.canRedo();

    }

    public void redo() {
        LogUtil.d("DrawPenView", "redo() is called!");
        if (stokeBrush != null) {
            // Same rebuild as undo, after the brush restores a stroke.
            stokeBrush.redo();
            if (!noDraw) {
                bmpCache.eraseColor(Color.TRANSPARENT);
                stokeBrush.drawAll(cacheCanvas);
            }
            updateDirtyRect();
            invalidate();
        }
    }

    public void clearAll() {
        if (stokeBrush != null) {
            stokeBrush.clear();
            if (!noDraw) {
                bmpCache.eraseColor(Color.TRANSPARENT);
            }
            invalidate();
        }
    }

    public final void updateDirtyRect() {
        dirtyRect.setEmpty();
        stokeBrush.computeDirtyRect(dirtyRect);
        if (callback != null) {
            callback.onDirtyRect(dirtyRect);
        }
    }

    public void reset() {
        LogUtil.d("DrawPenView", "reset() is called!");
        // CLEAR mode makes drawPaint wipe the cache to transparent; the Xfermode is removed right
        // after, or later strokes drawn with this Paint would erase. No invalidate happens here.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (cacheCanvas != null) {
            cacheCanvas.drawPaint(paint);
        }
        paint.setXfermode(null);
        stokeBrush.reset();
        if (dirtyRect != null) {
            dirtyRect.setEmpty();
        }
    }


    // 设置画笔模式
    public void setCanvasCode(int canvasCode) {
        LogUtil.d("DrawPenView", "setCanvasCode(int canvasCode) is called!");
        this.canvasCode = canvasCode;
        // Code 0 wipes the current brush and cache, code 1 swaps in a fresh DefaultPenBrush with
        // no strokes, and any other value keeps the current brush.
        switch (canvasCode) {
            case 0:
                reset();
                break;
            case 1:
                stokeBrush = new DefaultPenBrush(context);
                break;
        }
        // The brush made for code 1 has not been given the shared Paint, so it gets it here when
        // needsPaint asks for it.
        if (stokeBrush.needsPaint()) {
            stokeBrush.setPaint(paint);
        }
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        // Changes the Paint that initPaint gave the brush, so the next stroke uses the new width.
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public StrokeBrushPen getStokeBrushPen() {
        return stokeBrush;

    }

    public Bitmap getViewBitmap() {
        // If copying the measured view runs out of memory, a bitmap divided by scale is made and
        // strokes drawn unscaled: a 1000 by 800 view at scale 2 gives 500 by 400.
        try {
            return BitmapUtils.getMeasuredViewBmp(this);
        } catch (OutOfMemoryError error) {
            LogUtil.e("DrawPenView", "图片过大OOM了，降低图片占用内存,scale=" + scale);
            Bitmap returnedBitmap = Bitmap.createBitmap((int) (this.getMeasuredWidth() / scale), (int) (this.getMeasuredHeight() / scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            stokeBrush.drawAll(canvas);
            return returnedBitmap;
        }
    }


    public Bitmap getBmpCache() {
        // Saves the view's bitmap as a PNG, which is lossless so the quality 100 has no effect,
        // and returns the bitmap, or null when writing throws IOException.
        Bitmap bitmap = getViewBitmap();

        File temfile = ImageUtils.createCroppedFile(context, AppStorageManager.getSignFilePath(context));

        FileOutputStream fileout = null;
        try {
            fileout = new FileOutputStream(temfile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileout);
            fileout.flush();
            fileout.close();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            if (fileout != null) {
                try {
                    fileout.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }


    public void setCallback(DrawPenCallback callback) {
        this.callback = callback;
    }

    public DrawPenCallback getCallback() {
        return callback;
    }

    public interface DrawPenCallback {
        void onLineAdded();

        void onDirtyRect(Rect rect);
    }

    public void initCanvas() {
        // The colour has a zero alpha byte, so with the default blend this draws nothing and the
        // new bitmap stays transparent.
        cacheCanvas = new Canvas(bmpCache);
        cacheCanvas.drawColor(Color.parseColor("#00454545"));
    }

    public int[] getScreenSize() {
        // Assumes the context is an Activity; any other context fails the cast with
        // ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        return new int[]{widthPixels, heightPixels};
    }

    public void drawStrokes(Canvas canvas) {
        // onDraw calls this only in drawing mode; in noDraw mode an alpha below 255 is halved,
        // e.g. 200 becomes 100.
        if (noDraw) {
            if (alpha != 255) {
                paint.setAlpha(alpha / 2);
            }
        } else {
            canvas.setDrawFilter(mDrawFilter);
            // The cache already holds each stroke at its own alpha, so it is copied at full
            // opacity, then the Paint goes back to the user alpha for the live stroke.
            paint.setAlpha(0xff);
            canvas.drawBitmap(bmpCache, 0, 0, paint);
            paint.setAlpha(alpha);
        }

        // canvas codes 1 and 2 draw the stroke in progress
        if (canvasCode == 1 || canvasCode == 2) {
            stokeBrush.drawStroke(canvas);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent mevent) {
        if (!noDraw) {
            return handleTouch(mevent);
        }
        return false;
    }

    public boolean handleTouch(MotionEvent mevent) {
        // A copy is made so that forcing ACTION_UP does not alter the caller's event.
        MotionEvent event = MotionEvent.obtain(mevent);
        // a second pointer ends the current stroke
        if (mevent.getPointerCount() == 2) {
            event.setAction(MotionEvent.ACTION_UP);
        }
        stokeBrush.onTouch(event, cacheCanvas, dirtyRect);
        switch (event.getActionMasked()) {
            // The listener hears onStrokeCommitted on both down and move, and onStrokeAdded with
            // the wall-clock time on up.
            case MotionEvent.ACTION_DOWN:
                if (null != mLineListener) {
                    mLineListener.onStrokeCommitted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (null != mLineListener) {
                    mLineListener.onStrokeCommitted();
                }
                break;
            case MotionEvent.ACTION_UP:
                long eventTime = System.currentTimeMillis();
                if (null != mLineListener) {
                    mLineListener.onStrokeAdded(eventTime);
                }
                if (noDraw) {
                    invalidate();
                } else {
                    // The finished stroke is painted into the cache before endStroke is called,
                    // and only then are the callbacks told about dirtyRect and the new line.
                    paint.setAlpha(alpha);
                    stokeBrush.drawStroke(cacheCanvas);
                }
                stokeBrush.endStroke();
                if (callback != null) {
                    callback.onDirtyRect(dirtyRect);
                    callback.onLineAdded();
                }
                break;
        }
        if (!noDraw) {
            invalidate();
        }
        // True in drawing mode so the view keeps getting the rest of the gesture after
        // ACTION_DOWN.
        return !noDraw;
    }

}
