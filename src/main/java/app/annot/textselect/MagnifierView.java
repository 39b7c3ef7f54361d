/*
 * Captures a square of the screen around a touch point, enlarges it and rounds its corners, then
 * paints it with an outline and shadow near that point. captureAt stores the bitmap and the touch
 * point, and draw only reads them, so draw shows nothing until captureAt has run. destroy recycles
 * and drops the bitmap, after which draw does nothing until the next capture. The dirty rectangle
 * list is separate: it is only added to and emptied here.
 */
package app.annot.textselect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * Shows an enlarged, rounded copy of the screen around a touch point, drawn two bitmap heights
 * above the finger. captureAt and destroy are synchronized on this object, so they never recycle
 * the bitmap at the same time.
 */
public class MagnifierView {
    /**
     * Log tag passed to LogUtil in destroy.
     */
    public static String TAG = "Magnifier";

    public Context hostContext;
    public OFDViewCtrl viewCtrl;

    public Bitmap magnifierBitmap;
    /**
     * Used both for rounding the captured bitmap and as a fraction of the outline's width and
     * height for its corner radii; 0.5 makes the radii half the sides, so a square outline becomes
     * a circle.
     */
    public float cornerRatio = 0.5f;

    public Paint xferPaint = new Paint();
    /**
     * Last position given to captureAt; draw places the magnifier relative to it.
     */
    public PointF touchPoint = new PointF();
    public Paint borderPaint = new Paint();
    
    public MagnifierView(Context context, OFDViewCtrl viewCtrl_) {
        this.hostContext = context;
        this.viewCtrl = viewCtrl_;
    }

    // Captures a 200x200 screen area around the touch point, kept inside the display view,
    // and stores it scaled and rounded as the magnifier image.
    public synchronized void captureAt(int x, int y, int i) {
        this.touchPoint.x = x;
        this.touchPoint.y = y;
        // This offset is added to the capture's top edge, and the bottom clamp below subtracts it
        // again, so that clamp compares against the view height alone.
        int distanceOfDoc = this.viewCtrl.getTopDistanceOfDocWhenNotMatch();
        int drawX = Math.max(x - 100, 0);
        int drawY = Math.max(y - 100, 0) + distanceOfDoc;
        int width = this.viewCtrl.getDisplayViewWidth();
        int view0_height = this.viewCtrl.getDisplayViewHeight();
        // Keeps the 200-wide rect inside the view: with width 1080 and x 1060, drawX is 960,
        // overshoots by 80 and becomes 880, giving 880..1080.
        if ((drawX + 200) - width > 0) {
            drawX -= ((drawX + 200) - width);
        }
        // With height 1000, offset 50 and y 950, drawY is 900, overshoots by 50 and becomes 850,
        // so the rect bottom is 1050, the view height plus the offset.
        if ((drawY + 200) - view0_height - distanceOfDoc > 0) {
            drawY -= ((drawY + 200) - view0_height - distanceOfDoc);
        }
        // The previous capture is recycled before being replaced; synchronization with destroy
        // keeps the two from recycling the same bitmap together.
        if (this.magnifierBitmap != null && !this.magnifierBitmap.isRecycled()) {
            this.magnifierBitmap.recycle();
        }
        // hostContext must be an Activity, or the cast throws ClassCastException.
        this.magnifierBitmap = BitmapUtils.getRoundBitmap(BitmapUtils.scaleBitmap(
                BitmapUtils.getScreenBmp((Activity) this.hostContext, new Rect(drawX, drawY, drawX + 200, drawY + 200)),
                1.5f), this.cornerRatio);
    }

    /**
     * Does nothing when no live bitmap exists. Otherwise the bitmap is centred horizontally on the
     * touch point, moved below it when space above is short, and then pulled back inside the
     * view's right and bottom edges.
     */
    public void draw(Canvas canvas, int i) {
        if (this.magnifierBitmap != null && !this.magnifierBitmap.isRecycled()) {
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeWidth(2.0f);
            this.borderPaint.setColor(-5448979);
            this.xferPaint.setAntiAlias(true);
            this.xferPaint.setColor(-5448979);
            this.xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            // left is minus half the width and top is minus twice the height: for a 300x300 bitmap
            // touched at (500, 900), x is 350 and y is 300.
            int left = (int) ((0.0f - ((float) this.magnifierBitmap.getWidth())) / 2.0f);
            int top = (int) (((float) (-4 * this.magnifierBitmap.getHeight())) / 2.0f);
            int x = (int) Math.max(this.touchPoint.x + ((float) left), 0.0f);
            int y = (int) Math.max(this.touchPoint.y + ((float) top), 0.0f);
            // Not enough room above the touch point: show the magnifier below it
            if (this.touchPoint.y - (((float) this.magnifierBitmap.getHeight()) / 2.0f) - ((float) this.magnifierBitmap.getHeight()) <= 0.0f) {
                // For example, with height 300 and touch y 400: 400 - 150 - 300 = -50, so y
                // becomes 700.
                y = (int) (this.touchPoint.y + ((float) this.magnifierBitmap.getHeight()));
            }
            // Left and top were already floored at zero above; these two steps shift right and
            // down overflow back inside the view.
            if ((this.magnifierBitmap.getWidth() + x) - this.viewCtrl.getDisplayViewWidth() > 0) {
                x -= (x + this.magnifierBitmap.getWidth()) - this.viewCtrl.getDisplayViewWidth();
            }
            if ((this.magnifierBitmap.getHeight() + y) - this.viewCtrl.getDisplayViewHeight() > 0) {
                y -= (y + this.magnifierBitmap.getHeight()) - this.viewCtrl.getDisplayViewHeight();
            }
            Rect rect = new Rect(x, y, this.magnifierBitmap.getWidth() + x, this.magnifierBitmap.getHeight() + y);
            rect.sort();
            // The bitmap is drawn with a zero-radius shadow. The shadow is then turned on for the
            // 2-pixel stroked outline, which is drawn afterwards so it lies on top of the image.
            this.borderPaint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.parseColor("#888888"));
            canvas.drawBitmap(this.magnifierBitmap, (float) x, (float) y, this.borderPaint);
            this.borderPaint.setShadowLayer(10.0f, 5.0f, 5.0f, Color.parseColor("#888888"));
            canvas.drawRoundRect(AppDmUtil.rectToRectF(rect), ((float) rect.width()) * this.cornerRatio, ((float) rect.height()) * this.cornerRatio, this.borderPaint);
        }
        
    }

    /**
     * Only added to and cleared by this class; nothing here reads it.
     */
    public ArrayList<Rect> dirtyRects = new ArrayList<>();
    public void clearRects() {
        this.dirtyRects.clear();
    }

    /**
     * Setting the field to null makes draw skip until captureAt makes a new bitmap.
     */
    public synchronized void destroy() {
        LogUtil.d(TAG, "destroy() is called！");
        if (this.magnifierBitmap != null && !this.magnifierBitmap.isRecycled()) {
            this.magnifierBitmap.recycle();
            this.magnifierBitmap = null;
        }
    }

    
    /**
     * Stores the given Rect as is; duplicates are kept.
     */
    public void addDirtyRect(Rect rect) {
        this.dirtyRects.add(rect);
    }
    
}
