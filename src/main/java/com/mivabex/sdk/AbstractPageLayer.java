/*
 * Draws one page's layer inside the view, clipped to a rectangle held in the parent view's
 * coordinates. The layer converts points and rectangles between that parent space and its own
 * local space, and shows either a centred placeholder or subclass content. Subclasses supply area
 * updates, gesture tracking, page scale, offset and the real drawing. beginGesture records where a
 * gesture starts, and reset clears the gesture flags. While the start flag is set, drawLayer
 * paints the placeholder instead of calling drawContent. The static rectangles are shared by every
 * instance of the class.
 */
package com.mivabex.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mivabex.sdk.utils.BitmapUtils;

import java.util.Iterator;

public abstract class AbstractPageLayer implements TaskMarker {
    /**
     * The static rectangles are single objects shared by all layers, so their contents hold only
     * until the next call that reuses them. drawPlaceholder overwrites drawBoundsF and
     * canvasClipRect on every call.
     */
    public static RectHolder sharedKey = new RectHolder(new Rect());
    public static Rect canvasClipRect = new Rect();
    public static Rect scratchRect1 = new Rect();
    public static Rect scratchRect2 = new Rect();
    public static RectF drawBoundsF = new RectF();
    public static RectF scratchRectF1 = new RectF();
    public static RectF scratchRectF2 = new RectF();
    public static RectF scratchRectF3 = new RectF();
    public static RectF scratchRectF4 = new RectF();
    public static RectF scratchRectF5 = new RectF();
    public OFDViewCtrl viewCtrl;
    public PageRenderer host;
    /**
     * Layer rectangle in parent coordinates. Every edge getter, every map method,
     * clipRectToViewport, invalidateRect and drawLayer read it.
     */
    public Rect bounds;
    public int pageIndex;
    public boolean visible = true;
    /**
     * Holders whose bitmaps clearEntryCache returns through host.releaseBackBitmap. Only
     * entryCache is emptied there, not the secondary map.
     */
    public KeyedValueMap<RectHolder, BitmapHolder> entryCache;
    public KeyedValueMap<RectHolder, BitmapHolder> secondaryEntryCache;
    /**
     * Tasks that clearItemCache hands back to the host with addTask before emptying the map.
     */
    public KeyedValueMap<RectHolder, DrawPageTask> itemCache;
    public KeyedValueMap<RectHolder, DrawPageTask> spareItemCache;
    public TaskScheduler.DispatcherListener regionListener;
    /**
     * Starts true and is set true again by reset and beginGesture. While it is true, drawLayer
     * draws the placeholder instead of drawContent.
     */
    public boolean gestureStart;
    public boolean panEnded;
    public boolean redrawPending;
    /**
     * Stays -1 until beginGesture stores a page index, and reset puts it back to -1.
     */
    public int layerPageIndex;
    public PointF startPoint;
    public PointF lastPoint;
    public Point startOffset;
    /**
     * baseScale comes from the subclass page scale when a gesture begins, while currentScale is
     * read from the view controller.
     */
    public float baseScale;
    public float currentScale;
    public Point lastOffset;
    /**
     * Holds -1 until setSelectedIndex is called.
     */
    public int selectedIndex = -1;
    public String placeholderBase64 = "data:image/png;base64," +
            "iVBORw0KGgoAAAANSUhEUgAAAJAAAACQCAYAAADnRuK4AAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAAEnQAABJ0Ad5mH3gAAIsZSURBVHhezb3Xrx9XeqbLA3iAAXzj8cVgLs78FQPYvvPdoA1fGGOrxZzzZpJaOZJizpmicpaoQDFIVKCYFCgqM+fMncmD7kZf2DBgo9d5n/dd67e3xjODOTP28WxgoapWrVpVu76n3u9boeo34l/q775x4/5w0qRJ/7FrxoxfdM2atXDWrBl7urpmnpkxc8avZ82Y+fuurq4yu2t2mTVrlpPKlJmzZ5YZM7vKzBnKmz1D28mb7US5mZ3ys2bp2BkzyuyZ7JtdZrBv5uwyU2n2TO2v+bNVjjRLebNVJ/mzlE9dnGeG6pgxQ+vKn6l6Z/jY1KvrVBn26TrYnqVr0jLHkKaX6So7XWVmTJ9eZk5nXfnKm8ZS26TpMymnNGNamT59mo+boeW0qSo3TdvTpjp/Ousc4zqok3NTp46dmjRN9cyYSR1cG/XnvNOmT/39lOmTfz158uQzU6ZM3zNtxrSFqucXI0eO/I/33XffH1az/J/9t/DPF/6BjPtnuvkLZk6fvrura8Zv5giS2YKlq2tOx/hdMmDX7C5DgJGdbwPFiDHWf5U6ECVhVLZn120DA0Cq0/sMAsepfifWA4DBUJ0NHsAIRDk3ALDEQAGIOlPO10gZHwscQwAlzRQM7BeMwGOI2M86xlcSSDOmKV/J+1XPNPZRp8+t69DxlJ86dWqZasiACwhrPdTZ4PI52EfSdep4AOReTp065TfTpk3fPX3KlAWC9c8W/vmf/0E11/85f1PvmvrHuqlzZ82edVBP1+/uueeeMn/+3DJnTjWuAJo1ayjNFjwY30bB0IYgBhy+buUAHpUzEMDBtsoYlLpOAh4rEOsGjW0t640EBpRluKJgMJYzAQh1kdG8n7J16f1tqePbk08KRADTQBna9rrzpRAyLOWnC5hpzqMcEKgeQKqAuX6dh3IAM03KZNA4XuCRcs4cM31a6nDSeZ3n/Tlf6tS9072YO2cOIP5OKndQD/dcgfnH1Xz/en8LFiz4o7mz506dPbProuD5hwX3zC9zuubKgChLDOnUNcyoTgCAcZVvUNo+lkBRy9ho2Z8yAYZjDI+Nm/woV6CZrW3ON1PXYUiq0WfpBrMf1bABfbOH9hsO1YMbIwVQ5es8KZcyMVqO56n30++8akBDw3Hs5xi5J1RHZaYBkVOOlzFdrqmJ901RHopjYABS5/Q15DxRoHoe1p0/lGdwOK/OEVUCXNWn/61r7hzO9Q+C76IUaerEiRP/qJrz/98/GfIvBMqReXPmyR3NcTzT3BHxjICS8shV4b5QHauPFMKuRPt0QwJE3EIHHhmuAQQ0XVofclMNHJRGcYrqMjjeF5WKUg0tA4puvtfzND5w3/3lsUceLY8++nh5RMv77/uVz4FxUl8MhhEaNHFVGKgaSetRkuw3PCQbvRrT5YcbUYAo38rBPoMMGKzLXU2vitOpF8B0HQYz5XI9gYh11+3rGVqm3po4Xye+AtBpOg7wcuzkaZOPTJ88+S+qWf/l/wTEf9CFbtfF/T1uKvHFMGi0TXwT9wM82jY8KAKgxM00dQk8bT3qEVc3BA7SThn2NbeVctSZ+ry/QtTcTm64tjlOBpg7f0FZsWJFeXrz5rL96a3lmaefVtpWtmzZXJYrf968+fUYHas6cvOrcZQXlYnxOWfHaBhMCUMHsKgM+xwkU4ZtVIhyHK/6uWYAIsYh1vGxAFgBiNpQXuWAjn0oCeVcB+UDVrs+Bc8GlITKkabLFXqpMlyPA3LyAFb3efLkqX+v82+XGv2HauZ/mT8Z7M+65nR9P8dBMUmG7IohAw2GBaYhxenEIF5Stub5BlZoAA9grEzJIwWy3GgfRxklQDRwuCzvG34MsU6O4+Z6XTdu/tz5Zc3adeXpbU+XrVu2lK3bNmW5eUvZtnVr2bZtW1m7Zk2ZN18QYTgdg2GagWx0GcGKonP/126wgRZglEc5jMU+ynl/gInhtV95gGOj6jxsB95WZ5bUi6vyPuqlLq7R50GdAg7qFqi17u16PeS5jJZTA1gDCdAdBuic06ZM+175f1bN/c/7p4v+S0HTO3eeXFY1phWnGQ93hRLVxH63XoYZd7ZuXjN4UxwMzDJ1ohYtn3XdbFxVLReFadBo6fpbfZQNOJS1CzJkM8u8ufPK6pWrAo/UZ5ug2bx5a9m8aUvZshmQNhsmQFq1alWZO3du3ImNHCMZABKG1f+BEQMZ58KY5Gkpw+Spj5ExWoMMJTFMSgGHctQvOLjmWq4lux4bv+2r5+R8LKtro8uAGMdL8jl3hReonC9wXIbrEzhTvU1ZAaY0Zcpk16vr6p0yZcpfVrP/8/zJQLLd7N/OmSOXJWM5MNayuSYrR41/mkpgZBvTMMXI5Lt/pcJjZar7WlxE68rbM7L0fq3P7gTLtbzKualcIYkBtD69bUeJFtyzoKxbu1bwbDUkWwTPVsGz1fBoXfBs3rTJaYvgIlmJFsyvEAwZrYGSp598JZYyRsrVJxsjNSh0DEsS+VPd51PrZUndNbk/BxdU9zu/nQtjc76qXCmn89RrcJBMGeqw+0w9U60y7K9KR711/1StTxbIU6ZNKVPoLlDyNU+f8Vutz67m/9/7k7voEiB/O0fROwBYKeS6MKKb4zY48ckQDFxEU4gEs9oGurreYh+CYJdz2dQZBaoQOr5BySo0WnZiHOXTeegYh39aT6Lza1mWuKO169Yq3pHySF2Ao7mtrZsCzsZNG8sLzz9f3nnr3fLJxx+VgwcOltdfeyMQqelrIxJ7dFQAI7FdDQcsGEbb7MMwBKnsNzwcBwSCzMZkvZZN3akPSF3WdVCG/akjECXlvICT45raAFCDA3gBFSDiskgcF0ADb+IuqU3gmZLtqdSnuidPnvy3U6ZM6qoY/K/96YLktub8BuVJMIxhoyQ2KOuKhWK4anwZPTFNDNlaQwS7bqV5W1DUMhxnKAyU1unsqy0sA6S8jrujPHUBDDe2rre4AQM4KQ9Xu1ruyPAYmqhLIAKmTXZZBw4cKFcvXil9fYOlf2CgXLl6qbz44ksGjuNpZfL0ujWEu8GoHcPJqDzdxBs2IqrDdUj9lAwShkehuEYSEHC81jG4je59uMC0FFs+EBEbtaZ6zktZgOV4AmHOS526JxWepoJAhOuKm+I6VU5lpk6JGrE0ZMBFwrUpf4rdt+qaOu03Cqz/19yZ/oE/FSj98+bNSVwjd/UzgDAsIJCIS1piHwYnCYKfwebygcWwNXBIhiRl7ebafgd4uKoKCEvts+LouECovLZfaT7Ks3pNeXrLtqiNoRE8dmFaV95zzz5Tzp07U27395eB/ttlYHCw9PXcKu++83bZtBF3trU8vVWB9erVZc6cLt/w9CDzpMdNOIbB0DZqAwF4UBIZQ8a10TGw8t0RWI0NZBg5YABDjY8oU2MvJ5dDOer5fF4AokwF1+6MfQAAQIKC/VyX8wEKd6ayUpopqJMgYdsPgEHMfq4ZRZqmRBw5afKkfqnRn1Ys/uf+ZLx/3zVz9o9zFXzanchV0UxPU12KY2WI8RJvDBnfeYCD8dnnPOBJolfaamUAh45rEBIkA5r7eGSI1BNoci5uMMYYDk8UiRhigZria9etKVu2EigTMBP7VIAEjlVIruvE8ROlf7C/3B7oLYNa9guk06fOGB6Xr9ARO61cudKBNU8oN9wQVOMEHK4j14IhrQLVKIEHYwcItt2vo3rcsiIfYGo9hrABZBiAg/IVWtddweNanB8YvNR5o3gcyzlxTbipwAZMlDMwOt4ujmtVvl0aSW4NgKZqCeiTJk+aNE2yqBXuDBZg1vmm6oIm4WZpoS2rMOX/O/jeq03O1X/mH2+eDGvxo0aVP1zc7/3vP5f/f/n+B/IXXyGKAqAmHAFkA4Ws9hG4BAiGXG24EAoMBFRGDswtYh6Cj7ntH3fsAm4Ltv+UHdC8iv5MrYLrGAIYsT0r8Lj+vqyrvD6Iv8Xh36+DetnG8MjTOR9M6Fo9O9+oVYYcdq2UQTmCLkr0z+v/Q1/+6f/GgV32//x76bjfkf+S28bYXvUFbAaZtK5f+3f+pP/6+UHjCAAAA+r+/Xv2F+7tFP9dv8TDr/MZ9Pb7Z//H8GX0xVEwX4wr//SFAAn/cv6fx/4b2LD/tF/7//1X8yf4UL97X/qH//8f/L/F2ImjgAAAAASUVORK5CYII=";
    public Paint bitmapPaint = new Paint();
    public Paint backgroundPaint;
    public Bitmap placeholderBitmap;
    /**
     * Both scales are read from ctrl here, so ctrl must not be null.
     */
    public AbstractPageLayer(OFDViewCtrl ctrl, PageRenderer host) {
        this.viewCtrl = ctrl;
        this.host = host;
        this.bounds = new Rect();
        this.gestureStart = true;
        this.panEnded = false;
        this.redrawPending = false;
        this.layerPageIndex = -1;
        this.startPoint = new PointF();
        this.lastPoint = new PointF();
        this.startOffset = new Point();
        this.baseScale = viewCtrl.getCurrentScale();
        this.currentScale  = viewCtrl.getCurrentScale();
        this.lastOffset = new Point();
        this.entryCache = new KeyedValueMap(8);
        this.secondaryEntryCache = new KeyedValueMap(8);
        this.itemCache = new KeyedValueMap(8);
        this.spareItemCache = new KeyedValueMap(8);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        // -1 is opaque white (0xFFFFFFFF). drawPlaceholder sets its own color before each fill, so
        // this value is soon replaced.
        this.backgroundPaint.setColor(-1);
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setFilterBitmap(true);
        // 初始占位图
        this.placeholderBitmap = BitmapUtils.getBitmapByBase64(placeholderBase64);
        // The embedded image is damaged (its data stops inside the image): a plain grey square
        // stands in for it.
        if (this.placeholderBitmap == null) {
            // If decoding returns null, a 96x96 grey bitmap is made instead. That way the
            // placeholder is set after construction, which drawPlaceholder needs when it reads its
            // width and height.
            this.placeholderBitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            this.placeholderBitmap.eraseColor(Color.GRAY);
        }
    }

    public boolean isRedrawPending() {
        return this.redrawPending;
    }

    public void clearItemCache() {
        // Each cached task goes to host.addTask. The map is cleared only after the loop, so it is
        // not changed while it is being iterated.
        Iterator iterator = this.itemCache.values().iterator();

        while (iterator.hasNext()) {
            DrawPageTask holder = (DrawPageTask) iterator.next();
            this.host.addTask(holder);
        }
        this.itemCache.clear();
    }

    public PointF getStartPoint() {
        return this.startPoint;
    }

    public int getBottom() {
        return this.bounds.bottom;
    }

    public int getLayerPageIndex() {
        return this.layerPageIndex;
    }

    public abstract void updateArea(int left, int top, int right, int bottom, boolean force, boolean immediate, TaskScheduler.DispatcherListener listener);

    public abstract void updateBounds(RectF rect);

    public abstract void updateGesture(int pageIndex, PointF start, PointF current);

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isGestureStart() {
        return this.gestureStart;
    }

    public abstract void preparePage();

    public abstract void drawContent(Canvas canvas);

    public abstract void onSizeChanged(int width, int height);

    public void onPanStart() {
    }

    public void onPanEnd() {
    }

    public int getTop() {
        return this.bounds.top;
    }

    /**
     * Only the flags and the page index are reset. Points, scales and offsets keep the values from
     * the last gesture.
     */
    public void reset() {
        this.gestureStart = true;
        this.panEnded = false;
        this.redrawPending = false;
        this.layerPageIndex = -1;
    }

    public int getHeight() {
        return this.bounds.height();
    }

    public TaskScheduler.DispatcherListener getRegionListener() {
        return this.regionListener;
    }

    public abstract void onRecycle();

    public abstract boolean isContentEmpty();

    public abstract Point getCurrentOffset();

    public abstract float getPageScale();

    public int getWidth() {
        return this.bounds.width();
    }

    public void setRedrawPending(boolean pending) {
        this.redrawPending = pending;
    }

    /**
     * Clears both flags and records the page and start point. It then captures the subclass scale
     * and offset as the baseline that later gesture updates compare against.
     */
    public void beginGesture(int layerPageIndex, PointF startPoint) {
        this.gestureStart = true;
        this.panEnded = false;
        this.redrawPending = false;
        this.layerPageIndex = layerPageIndex;
        // set copies the coordinates into the layer's own PointF objects, so later changes to the
        // caller's object do not affect them. lastPoint starts equal to startPoint.
        this.startPoint.set(startPoint);
        this.lastPoint.set(startPoint);
        this.baseScale = this.getPageScale();
        // Stores whatever Point the subclass returns, not a copy made here.
        this.startOffset = this.getCurrentOffset();
        this.currentScale = viewCtrl.getCurrentScale();
    }

    public void clearEntryCache() {
        Iterator iterator = this.entryCache.values().iterator();

        while (iterator.hasNext()) {
            BitmapHolder holder = (BitmapHolder) iterator.next();
            // The bitmap of each holder is handed back to the host before the map is cleared.
            this.host.releaseBackBitmap(holder.bitmap);
        }
        this.entryCache.clear();
    }

    public int getRight() {
        return this.bounds.right;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public float getBaseScale() {
        return this.baseScale;
    }

    public Point getStartOffset() {
        return this.startOffset;
    }

    public int getLeft() {
        return this.bounds.left;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public boolean mapRectToParent(RectF rect) {
        // Moves a layer-local rectangle into parent space. For example, with left 20 and top 100,
        // the rectangle (5,5,15,15) becomes (25,105,35,115). It always returns true.
        rect.offset((float) this.getLeft(), (float) this.getTop());
        return true;
    }

    public boolean mapPointToParent(PointF pt) {
        pt.x += (float) this.getLeft();
        pt.y += (float) this.getTop();
        return true;
    }

    /**
     * Clips to bounds while the canvas is still in parent coordinates, then translates so that
     * drawing works in layer-local coordinates. save and restore undo both changes for the next
     * layer.
     */
    public void drawLayer(Canvas canvas) {

        canvas.save();
        canvas.clipRect(this.bounds);
        canvas.translate((float) this.bounds.left, (float) this.bounds.top);
        if (this.isGestureStart()) {
            drawPlaceholder(canvas);
        } else {
            this.drawContent(canvas);
        }
        canvas.restore();
    }

    public void clipRectToViewport(RectF point) {
        // Returns, in local coordinates, the part of the layer that lies inside the view. With a
        // 1080x1920 view and bounds (0,1500,1080,3000), the intersection is (0,1500,1080,1920),
        // and after the offset it is (0,0,1080,420).
        point.set(0.0F, 0.0F, (float) this.viewCtrl.getWidth(), (float) this.viewCtrl.getHeight());
        if (!point.intersect((float) this.bounds.left, (float) this.bounds.top, (float) this.bounds.right, (float) this.bounds.bottom)) {
            // If the layer does not overlap the view at all, the result is an empty rectangle at
            // the origin.
            point.set(0.0F, 0.0F, 0.0F, 0.0F);
        } else {
            point.offset((float) (-this.bounds.left), (float) (-this.bounds.top));
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public boolean mapPointFromParent(PointF pt) {
        // Inverse of mapPointToParent: it subtracts the layer's left and top, and it always
        // returns true.
        pt.x -= (float) this.getLeft();
        pt.y -= (float) this.getTop();
        return true;
    }

    /**
     * Inverse of mapRectToParent: the rectangle is shifted by minus left and minus top.
     */
    public boolean mapRectFromParent(RectF rect) {
        rect.offset((float) (-this.getLeft()), (float) (-this.getTop()));
        return true;
    }

    public void invalidateRect(Rect rect) {
        // A null rectangle invalidates the whole view.
        if (rect == null) {
            this.viewCtrl.invalidate();
        } else {
            // Works on a copy, so the caller's rectangle keeps its layer-local values while the
            // copy is shifted into parent coordinates.
            Rect invalidRect = new Rect(rect);
            invalidRect.offset(this.bounds.left, this.bounds.top);
            this.viewCtrl.invalidate(invalidRect);
        }
    }

    public void invalidateRegion(Rect rect, TaskScheduler.DispatcherListener listener) {

        this.invalidateRect(rect);
    }

    public void invalidateArea(int left, int top, int width, int height) {

        // This passes force and immediate as false, with no listener. updateArea takes right and
        // bottom, so the width and height are added to the corner.
        this.updateArea(left, top, left + width, top + height, false, false, null);
    }

    public void setVisible(boolean flag) {
        this.visible = flag;
    }

    public void setRegionListener(TaskScheduler.DispatcherListener listener) {
        this.regionListener = listener;
    }

    // Fills the visible part of the layer with the background color and centres the translucent placeholder image.
    public void drawPlaceholder(Canvas canvas) {
        // Limits the fill to the part of the layer that is on screen. It returns early if the
        // layer does not overlap the view.
        drawBoundsF.set(0.0F, 0.0F, (float) this.viewCtrl.getWidth(), (float) this.viewCtrl.getHeight());
        if (!drawBoundsF.intersect((float) this.bounds.left, (float) this.bounds.top, (float) this.bounds.right, (float) this.bounds.bottom)) {
            return;
        }

        drawBoundsF.offset((float) (-this.bounds.left), (float) (-this.bounds.top));
        // drawLayer has already translated the canvas, so the clip bounds are in local coordinates
        // and match drawBoundsF after its offset. It returns early if the two do not overlap.
        canvas.getClipBounds(canvasClipRect);
        if (!drawBoundsF.intersect((float) canvasClipRect.left, (float) canvasClipRect.top, (float) canvasClipRect.right, (float) canvasClipRect.bottom)) {
            return;
        }

        // Day mode uses a fixed light color, and night mode uses Constants.BACK_COLOR.
        if (!this.viewCtrl.getViewStatus().mNightMode) {
            this.backgroundPaint.setColor(Color.argb(255, 233, 240, 238));
        }
        else {
            this.backgroundPaint.setColor(Constants.BACK_COLOR);
        }

        this.backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(drawBoundsF, this.backgroundPaint);

        Rect src = new Rect(0, 0, placeholderBitmap.getWidth(), placeholderBitmap.getHeight());
        // Centres the bitmap in the layer. For example, a 600x800 layer with a 96x96 bitmap gives
        // dst (252,352,348,448), in local coordinates because of the earlier translate.
        Rect dst = new Rect(this.getWidth()/2 - placeholderBitmap.getWidth() / 2, this.getHeight()/2 - placeholderBitmap.getHeight() / 2, this.getWidth()/2 + placeholderBitmap.getWidth() / 2, this.getHeight()/2 + placeholderBitmap.getHeight() / 2);
        bitmapPaint .setAntiAlias(true);
        // An alpha of 80 out of 255 draws the placeholder at about 31% opacity. It is set again on
        // every call because bitmapPaint is a field.
        bitmapPaint .setAlpha(80);
        canvas.drawBitmap(placeholderBitmap, src, dst, bitmapPaint);

    }

}
