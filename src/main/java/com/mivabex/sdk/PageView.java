/*
 * Renders one page as 512-pixel tiles at a rendered size held in lastOffset, drawing them scaled
 * into the layer's on-screen bounds. updateArea finds the tiles that cover the visible part, swaps
 * the current and previous tile and task caches, and lets loadTiles move still-visible tiles back
 * and submit DrawPageTask jobs for missing or flagged ones. Whatever is left in the previous
 * caches is then released or handed to host.addTask. drawTiles takes each tile from entryCache,
 * then from the older tiles in tileMap, then from the whole-page cacheBitmap, and otherwise fills
 * it with a plain colour. While gestureStart is set, most entry points return early.
 */
package com.mivabex.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mivabex.sdk.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two coordinate systems meet here: bounds is the layer rectangle in view pixels, and lastOffset
 * is the size tiles are rendered at, so lastOffset.x / bounds.width() converts layer pixels to
 * tile pixels.
 */
public class PageView extends AbstractPageLayer {

    /**
     * Whole-page render that is in flight; while it is set, requestRender(false) submits no second
     * one.
     */
    public Task renderTask;

    /**
     * Whole-page bitmap at the size from host.computeBackImageSize; it is drawn stretched wherever
     * no tile is available.
     */
    public Bitmap cacheBitmap;

    /**
     * Rendered size the tiles in tileMap were made at, so drawTilesFromCache can map current tile
     * coordinates onto them.
     */
    public Point lastSize;

    /**
     * Tiles of an earlier rendered size, keyed by rectangles in lastSize coordinates, kept on
     * screen while tiles of the new size load.
     */
    public KeyedValueMap<RectHolder, BitmapHolder> tileMap;

    public PageView(OFDViewCtrl ctrl, PageRenderer renderer) {
        super(ctrl, renderer);
        pageIndex = 1;
        lastSize = new Point();
        tileMap = new KeyedValueMap<RectHolder, BitmapHolder>(8);
    }

    /**
     * These static accessors and setters only read or write a field of the given view.
     */
    public static Task getRenderTask(PageView view) {
        return view.renderTask;
    }

    public static Bitmap getCacheBitmap(PageView view) {
        return view.cacheBitmap;
    }

    public static KeyedValueMap getTileMap(PageView view) {
        return view.tileMap;
    }

    public static Point getLastSize(PageView view) {
        return view.lastSize;
    }

    /**
     * Returns every bitmap in tileMap to the host before emptying the map, so nothing is dropped
     * without being released.
     */
    public void releaseTiles() {
        for (BitmapHolder h : tileMap.values()) {
            host.releaseBackBitmap(h.bitmap);
        }
        tileMap.clear();
    }

    @Override
    public void preparePage() {
        if (gestureStart) {
            return;
        }
        // Kept because baseScale is overwritten on the next line and the ratio of old to new is
        // needed to rescale the zoom.
        final float OldBaseScale = baseScale;
        baseScale = getPageScale();
        startOffset = getCurrentOffset();
        // In landscape with a minimum scale below 1, currentScale is left untouched.
        if (Constants.MIN_SCALE < 1.0f && viewCtrl.getWidth() > viewCtrl.getHeight()) {
            return;
        }
        if (currentScale != Constants.MIN_SCALE) {
            // Keeps the on-screen size constant across a base change, e.g. old base 2, new base 1
            // and currentScale 1.5 gives 3.0, clamped to the range MIN_SCALE to 20. A scale
            // sitting at MIN_SCALE stays there.
            currentScale = Math.min(20.0f,
                    Math.max(Constants.MIN_SCALE, currentScale * OldBaseScale / baseScale));
        }
    }

    @Override
    public void onPanStart() {
        if (gestureStart) {
            return;
        }

        // A mismatch means the layer was resized or zoomed since tiles were rendered, e.g. bounds
        // 1500 wide against tiles made for 1000.
        if (lastOffset.x != bounds.width() || lastOffset.y != bounds.height()) {
            // keep the tiles of the old size around until the new ones are rendered
            if (entryCache.size() >= tileMap.size()) {
                // The current tiles replace the saved set only when there are at least as many of
                // them; otherwise the saved set stays and the current tiles are released.
                releaseTiles();
                // lastOffset still holds the old rendered size here, which is the size the copied
                // tiles were made at.
                lastSize.set(lastOffset.x, lastOffset.y);
                tileMap.putAll(entryCache);
            } else {
                clearEntryCache();
            }
            clearItemCache();
            // From now on tiles render at the layer's own size, one tile pixel per layer pixel.
            lastOffset.set(bounds.width(), bounds.height());
            // In the first branch tileMap now holds these bitmaps, so the entries are dropped
            // without releasing them.
            entryCache.clear();
        }
        // Requests tiles for the current bounds without a flush or raised priority; the listener
        // is passed on to loadTiles.
        updateArea(bounds.left, bounds.top, bounds.right, bounds.bottom, false,
                false, new PanRedrawListener(this));
    }

    @Override
    public void onPanEnd() {
        if (gestureStart) {
            return;
        }
        // Same tile request as on pan start, but with nothing to notify.
        updateArea(bounds.left, bounds.top, bounds.right, bounds.bottom, false,
                false, null);
    }

    @Override
    public boolean isContentEmpty() {
        // Because && binds tighter than ||, this is true during a gesture, or when the page bitmap
        // and both tile sets are all empty.
        return gestureStart || cacheBitmap == null
                && entryCache.size() == 0
                && tileMap.size() == 0;
    }

    @Override
    public void onRecycle() {
        if (gestureStart) {
            return;
        }

        // Drops everything held for the page, then starts a fresh whole-page render and a flushing
        // tile update for the current bounds.
        if (cacheBitmap != null) {
            host.releasePageBitmap(cacheBitmap);
            cacheBitmap = null;
        }
        if (renderTask != null) {
            host.addTask(renderTask);
            renderTask = null;
        }
        clearItemCache();
        clearEntryCache();
        releaseTiles();
        requestRender(true);
        updateArea(bounds.left, bounds.top, bounds.right, bounds.bottom, true,
                false, null);
    }

    @Override
    public void reset() {
        // Same release as onRecycle, but without rendering anything again.
        super.reset();
        if (cacheBitmap != null) {
            host.releasePageBitmap(cacheBitmap);
            cacheBitmap = null;
        }
        if (renderTask != null) {
            host.addTask(renderTask);
            renderTask = null;
        }
        clearItemCache();
        clearEntryCache();
        releaseTiles();
    }

    private void requestRender(boolean flush) {
        // Submits when nothing is cached or in flight, or whenever flush forces it.
        if (((cacheBitmap == null) && (renderTask == null)) || flush) {
            Point sz = host.computeBackImageSize(layerPageIndex);
            ArrayList<Task> rt = host.getPendingTasks(4);
            if (rt != null && rt.size() > 0) {
                // If a pending task already draws this page, no duplicate is queued; renderTask is
                // then left as it was.
                for (DrawPageTask t : (ArrayList<DrawPageTask>) (ArrayList<?>) rt) {
                    if (t.mPageIndex == layerPageIndex) {
                        return;
                    }
                }
            }
            // The task covers the full rectangle from 0,0 to sz at size sz, and its callback is
            // told whether this was a flush.
            Task task = new DrawPageTask(viewCtrl.getContext(), flush,
                    host, host.getDoc(), layerPageIndex, 0, 0,
                    new Rect(0, 0, sz.x, sz.y), sz, 2, viewCtrl,
                    new RenderDoneCallback(this, flush));
            task.setPriority(4);
            host.submitTask(task);
            // Recorded so the early check above and onRecycle or reset can find it.
            renderTask = task;
        }
    }

    public static Task setRenderTask(PageView view, Task task) {
        view.renderTask = task;
        return task;
    }

    @Override
    public void updateBounds(RectF clippingArea) {
        // Logs the new clipping area and page index for debugging.
        LogUtil.d("jucf", "setClippingArea clippingArea==" + clippingArea
                + ",mPageIndex=" + layerPageIndex);
        if (lastOffset != null && clippingArea != null) {
            // Keeps the clip's aspect at the layer's width, e.g. bounds 1000 wide and a 500 x 700
            // clip gives rscal 2 and a rendered size of 1000 x 1400.
            float rscal = (float) bounds.width() / clippingArea.width();
            lastOffset.set(bounds.width(), (int) (clippingArea.height() * rscal));
            PointF newLastpoint = new PointF(clippingArea.width(), clippingArea.height());
            // Treats the clip size as the page size, which clears gestureStart and recomputes the
            // scales and start offset.
            updateGesture(layerPageIndex, startPoint, newLastpoint);
            // Redraws the band from the top of the layer down to the clip's bottom edge, across
            // the full layer width.
            invalidateRegion(
                    new Rect(bounds.left, 0, bounds.right, (int) clippingArea.bottom),
                    new ClippingAreaListener(this));
        }
    }

    @Override
    public Point getCurrentOffset() {
        final float scale;

        HashMap<Integer, RectF> clippingAreas = viewCtrl.getClippingAreas();
        if (clippingAreas != null) {
            RectF clippingArea = clippingAreas.get(layerPageIndex);
            if (clippingArea != null) {
                // Fits the clip to the view: with a 1080 x 1920 view and a 540 x 1200 clip, rw is
                // 2 and rh is 1.6, so the result is 864 x 1920. In layout mode 2 the width ratio
                // alone gives 1080 x 2400.
                float rw = viewCtrl.getWidth() / clippingArea.width();
                float rh = viewCtrl.getHeight() / clippingArea.height();
                if (viewCtrl.getPageLayoutMode() != 2) {
                    rw = Math.min(rw, rh);
                }
                return new Point((int)(clippingArea.width() * rw),
                        (int)(clippingArea.height() * rw));
            }
        }
        // Without a clipping area, the page size from lastPoint is scaled by baseScale, so
        // baseScale must be current first.
        scale =  baseScale;
        return new Point((int)(lastPoint.x * scale), (int)(lastPoint.y * scale));

    }

    public static Bitmap setCacheBitmap(PageView view, Bitmap bitmap) {
        view.cacheBitmap = bitmap;
        return bitmap;
    }

    @Override
    public float getPageScale() {
        // Mode 1 fits the whole page, e.g. a 1080 x 1920 view and a 600 x 1200 page give min(1.8,
        // 1.6) = 1.6; other modes fit the width only and give 1.8.
        if (viewCtrl.getViewStatus().mPageLayoutMode == 1) {
            return Math.min((float)viewCtrl.getWidth() / lastPoint.x,
                    (float)viewCtrl.getHeight() / lastPoint.y);
        }
        return (float)viewCtrl.getWidth() / lastPoint.x;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Same-size calls are ignored only after the first call once the page's size is known
        // (updateGesture). Until then each call seeds lastOffset with the bounds size, so a view
        // laid out before its page's size came takes that size when it comes.
        if (panEnded && bounds.width() == w && bounds.height() == h) {
            return;
        }
        // Left and top are kept; only the size changes.
        bounds.right = bounds.left + w;
        bounds.bottom = bounds.top + h;
        // Zoom relative to the fitted size, e.g. 1728 wide against a startOffset.x of 864 gives
        // 2.0.
        currentScale = (float) bounds.width() / startOffset.x;
        if (!panEnded) {
            // Stays false while a gesture has started, so later calls keep seeding lastOffset.
            panEnded = !gestureStart;
            lastOffset.set(bounds.width(), bounds.height());
        }
    }

    public void drawTiles(Canvas canvas) {
        // Starts from the view rectangle and keeps only the part covered by this layer; if the
        // layer is off screen, nothing is drawn, including the extension and control hooks below.
        drawBoundsF.set(0, 0, viewCtrl.getWidth(), viewCtrl.getHeight());
        if (!drawBoundsF.intersect(bounds.left, bounds.top, bounds.right,
                bounds.bottom)) {
            return;
        }
        // Moves the area into layer-local coordinates before it is clipped by the canvas.
        drawBoundsF.offset(-bounds.left, -bounds.top);
        canvas.getClipBounds(canvasClipRect);
        if (!drawBoundsF.intersect(canvasClipRect.left, canvasClipRect.top,
                canvasClipRect.right, canvasClipRect.bottom)) {
            return;
        }
        // After scaling, drawBoundsF is in tile pixels.
        float scale = (float) lastOffset.x / (float) bounds.width();
        scaleRect(drawBoundsF, scale);
        // The int cast floors the non-negative coordinates into tile indices, e.g. a right edge at
        // 1300 lies in column 2.
        int tileX1 = (int) (drawBoundsF.left / 512.0f);
        int tileX2 = (int) (drawBoundsF.right / 512.0f);
        int tileY1 = (int) (drawBoundsF.top / 512.0f);
        int tileY2 = (int) (drawBoundsF.bottom / 512.0f);
        for (int y = tileY1; y <= tileY2; ++y) {
            for (int x = tileX1; x <= tileX2; ++x) {
                // The shared key avoids an allocation per lookup; the last row and column are
                // clamped to the rendered size, and an edge that falls exactly on that size yields
                // an empty tile, which is skipped.
                sharedKey.setCoords(x * 512,
                        y * 512, Math.min(512
                                * (x + 1),  lastOffset.x), Math.min(512
                        * (y + 1), lastOffset.y));
                if (sharedKey.getWidth() == 0 || sharedKey.getHeight() == 0) {
                    continue;
                }
                scratchRectF1.set(sharedKey.rect);
                scratchRectF2.set(sharedKey.rect);

                BitmapHolder bmp = entryCache.get(sharedKey);
                if (bmp != null) {
                    // Source is the visible part in tile-local pixels and destination is the same
                    // part in layer pixels, e.g. with scale 2, tile 512,0,1024,512 and an area of
                    // 600,100,2000,900, the source is 88,100,512,512 and the destination is
                    // 300,50,512,256.
                    scratchRectF1.intersect(drawBoundsF);
                    scratchRectF1.offset(-scratchRectF2.left, -scratchRectF2.top);
                    scratchRectF2.intersect(drawBoundsF);
                    scaleRect(scratchRectF2, 1.0f / scale);
                    scratchRectF1.round(scratchRect1);
                    scratchRectF2.round(scratchRect2);
                    canvas.drawBitmap(bmp.bitmap, scratchRect1, scratchRect2, backgroundPaint);
                } else if (!drawTilesFromCache(canvas,  lastOffset, scratchRectF2, scale)) {
                    if (cacheBitmap != null) {
                        scratchRectF2.intersect(drawBoundsF);
                        // Maps the tile area from rendered pixels into the page bitmap's own pixel
                        // size.
                        float xrect = (float) cacheBitmap.getWidth()/ (float) lastOffset.x;
                        float yrect = (float) cacheBitmap.getHeight()/ (float) lastOffset.y;
                        scratchRectF1.set(scratchRectF2.left * xrect, scratchRectF2.top * yrect,
                                scratchRectF2.right * xrect, scratchRectF2.bottom * yrect);
                        scaleRect(scratchRectF2, 1.0f / scale);
                        scratchRectF1.round(scratchRect1);
                        scratchRectF2.round(scratchRect2);
                        canvas.drawBitmap(cacheBitmap, scratchRect1, scratchRect2, backgroundPaint);
                    } else {
                        backgroundPaint.setColor(Constants.BACK_COLOR);
                        scratchRectF2.intersect(drawBoundsF);
                        scaleRect(scratchRectF2, 1.0f / scale);
                        scratchRectF2.round(scratchRect2);
                        canvas.drawRect(scratchRect2, backgroundPaint);
                    }
                }
            }
        }
        // Extensions and controls for this page draw on top of the tiles.
        if (viewCtrl.getUIExtensionsManager() != null) {
            viewCtrl.getUIExtensionsManager().onDraw(layerPageIndex, canvas);
        }
        viewCtrl.onDrawForControls(layerPageIndex, canvas);
    }

    private void loadTiles(int yStart, int yEnd, int xStart, int xEnd,
                           boolean flush, boolean prioritize, TaskScheduler.DispatcherListener listener) {
        ScrollToRectListener scrollTo = null;
        // With a flush, one listener spans the whole tile range and counts each task it is
        // attached to.
        if (flush) {
            int w = Math.min((xEnd + 1) * 512, lastOffset.x);
            int h = Math.min((yEnd + 1) * 512, lastOffset.y);
            Rect rect = new Rect(xStart * 512, yStart
                    * 512, w, h);
            scrollTo = new ScrollToRectListener(this, rect);
        }
        DispatcherNotifyListener forwardTask = null;
        if (listener != null) {
            forwardTask = new DispatcherNotifyListener(this, listener);
        }
        // Rows are walked from the bottom row upward.
        for (int y = yEnd; y >= yStart; --y) {
            for (int x = xStart; x <= xEnd; ++x) {
                Rect tile = new Rect((512 * x),
                        512 * y,
                        Math.min(512 * (x + 1), lastOffset.x),
                        Math.min(512 * (y + 1), lastOffset.y));
                if (tile.width() == 0 || tile.height() == 0) {
                    continue;
                }
                sharedKey.setRect(tile);

                // A tile from the previous pass moves back into the current cache; unless
                // markTilesDirty flagged it, no render is needed, and a flagged one stays visible
                // until its replacement arrives.
                BitmapHolder bmp = secondaryEntryCache.get(sharedKey);

                if (bmp != null) {
                    // The key is a new RectHolder because sharedKey is reused on every iteration.
                    entryCache.put(new RectHolder(tile), bmp);
                    secondaryEntryCache.remove(sharedKey);
                    if (!bmp.flagged) {
                        continue;
                    }
                }

                DrawPageTask oldTask = spareItemCache.get(sharedKey);
                // A pending task from the previous pass is kept unless it is cancellable; in that
                // case a new one takes over its listeners.
                if (oldTask == null || oldTask.isCancellable()) {
                    DrawPageTask task = new DrawPageTask(viewCtrl.getContext(),
                            true, host,
                            host.getDoc(),
                            layerPageIndex, 0, 0, tile, new Point(
                            lastOffset), 4, viewCtrl,
                            new TileLoadCallback(this, flush));

                    if (oldTask != null) {
                        oldTask.moveListenersTo(task);
                    }
                    if (scrollTo != null) {
                        task.addListener(scrollTo);
                        scrollTo.increment();
                    }
                    if (forwardTask != null) {
                        task.addListener(forwardTask);
                        forwardTask.increment();
                    }
                    if (prioritize) {
                        task.setPriority(6);
                    }
                    host.submitTask(task);
                    // Records the pending task under its tile so the next pass can find it in
                    // spareItemCache.
                    itemCache.put(new RectHolder(tile), task);
                } else {
                    itemCache.put(new RectHolder(tile), oldTask);
                    spareItemCache.remove(sharedKey);
                    if (scrollTo != null) {
                        oldTask.addListener(scrollTo);
                        scrollTo.increment();
                    }
                    if (forwardTask != null) {
                        oldTask.addListener(forwardTask);
                        forwardTask.increment();
                    }
                }
            }
        }
        // When no task took a listener, decrement(null) is called once here because no task holds
        // it.
        if (scrollTo != null && scrollTo.getCount() == 0) {
            scrollTo.decrement(null);
        }
        if (forwardTask != null && forwardTask.getCount() == 0) {
            forwardTask.decrement(null);
        }
    }

    @Override
    public void invalidateRegion(Rect region, TaskScheduler.DispatcherListener listener) {

        if (region != null) {
            // Flags the affected tiles so the update below renders them again.
            markTilesDirty(region);
        }

        // A visible page always re-renders its whole-page bitmap; a hidden one does so only if it
        // has none.
        if (isVisible()) {
            requestRender(true);
        } else {
            requestRender(false);
        }

        // doKill and priority are both true, so loadTiles builds a flushing listener and sets
        // priority 6.
        updateArea(bounds.left, bounds.top, bounds.right, bounds.bottom, true, true,
                new ForwardingCallback(this, listener));

    }

    @Override
    public void updateArea(int left, int top, int right, int bottom,
                           boolean doKill, boolean priority, TaskScheduler.DispatcherListener listener) {
        // Bounds are stored even when the method returns early.
        bounds.set(left, top, right, bottom);
        // No tiles are loaded during a gesture, auto-scroll or page turn; the listener is told at
        // once, with false.
        if (gestureStart || viewCtrl.isAutoScrolling()
                || viewCtrl.getViewStatus().isPageTurning) {
            if (listener != null) {
                listener.onTaskDone(null, false);
            }
            return;
        }

        // An empty visible area drops every tile and pending task for the page.
        clipRectToViewport(drawBoundsF);
        if (drawBoundsF.width() == 0 || drawBoundsF.height() == 0) {
            clearItemCache();
            clearEntryCache();
            if (listener != null) {
                listener.onTaskDone(null, false);
            }
            return;
        }
        // Converts the visible area from layer pixels to tile indices at the rendered size.
        float scale = (float) lastOffset.x / (float) bounds.width();
        int tileX1 = (int) (drawBoundsF.left * scale / 512.0f);
        int tileX2 = (int) (drawBoundsF.right * scale / 512.0f);
        int tileY1 = (int) (drawBoundsF.top
                * scale / 512.0f);
        int tileY2 = (int) (drawBoundsF.bottom
                * scale / 512.0f);

        // swap current and previous caches; tiles still in view are moved back by loadTiles
        KeyedValueMap<RectHolder, BitmapHolder> temp = entryCache;
        entryCache = secondaryEntryCache;
        secondaryEntryCache = temp;

        KeyedValueMap<RectHolder, DrawPageTask> oldMap = itemCache;
        this.itemCache = spareItemCache;
        this.spareItemCache =oldMap;
        // When patch loading is off, nothing moves back, so all previous tiles are released below.
        if(Constants.PATCH_LOAD_ENABLE){
            loadTiles(tileY1, tileY2, tileX1, tileX2, doKill, priority, listener);
        }
        // Anything loadTiles did not move back lies out of view, so its bitmap is returned.
        for (BitmapHolder bmp : secondaryEntryCache.values()) {
            host.releaseBackBitmap(bmp.bitmap);
        }

        this.secondaryEntryCache.clear();
        // Tasks not reused are handed back through host.addTask.
        for (Task job : spareItemCache.values()) {
            host.addTask(job);
        }
        // oldMap is the same object as spareItemCache now, so this empties it.
        oldMap.clear();
    }

    /**
     * A tile of the rendered size is in: redraw the part of the layer it covers.
     */
    public void scrollToRect(Rect tile) {
        // Inverse of the layer-to-tile scale, e.g. bounds 1000 and lastOffset 2000 give 0.5, so
        // tile 512,0,1024,512 becomes 256,0,512,256; ceil keeps partial pixels inside the redraw.
        float scale = (float) bounds.width() / (float) lastOffset.x;
        invalidateRect(new Rect((int) (tile.left * scale), (int) (tile.top * scale),
                (int) Math.ceil(tile.right * scale), (int) Math.ceil(tile.bottom * scale)));
    }

    private void markTilesDirty(Rect region) {
        // The region is in layer pixels and is converted to tile indices at the current rendered
        // size.
        float scale = (float) lastOffset.x / (float) bounds.width();
        int tileX1 = (int) (region.left * scale / 512.0f);
        int tileX2 = (int) (region.right * scale / 512.0f);
        int tileY1 = (int) (region.top * scale / 512.0f);
        int tileY2 = (int) (region.bottom * scale / 512.0f);
        // Tiles flagged here are re-rendered at the current size. lastSize still describes the
        // tileMap tiles, so it is brought up to date only when none are held.
        if (tileMap.size() == 0) {
            lastSize.set(lastOffset.x, lastOffset.y);
        }
        for (int y = tileY1; y <= tileY2; ++y) {
            for (int x = tileX1; x <= tileX2; ++x) {
                Rect tile = new Rect(512 * x,
                        512 * y,
                        Math.min(512 * (x + 1),
                                lastOffset.x),
                        Math.min(512 * (y + 1),
                                lastOffset.y));

                if (tile.width() == 0 || tile.height() == 0) {
                    continue;
                }
                sharedKey.setRect(tile);

                BitmapHolder bmp = entryCache.get(sharedKey);
                if (bmp != null) {
                    // The bitmap stays in use; loadTiles only queues a new render for it.
                    bmp.flagged = true;
                }
                DrawPageTask oldTask = itemCache.get(sharedKey);
                if (oldTask != null) {
                    // A pending render for the tile is marked dirty as well.
                    oldTask.setDirty(true);
                }
            }
        }
    }

    private boolean drawTilesFromCache(Canvas canvas, Point size, RectF area, float zoom) {
        // Without older tiles the caller falls back to the page bitmap or a fill.
        if (tileMap.size() == 0) {
            return false;
        }
        // Converts current tile pixels to old ones, e.g. old 1000 against current 2000 gives 0.5,
        // so an area of 1024,0,1536,512 becomes 512,0,768,256, inside old tile column 1.
        float scaleDown = (float) lastSize.x / (float) size.x;
        scratchRectF3.set(area);
        scaleRect(scratchRectF3, scaleDown);
        int tileX1 = (int) (scratchRectF3.left / 512.0f);
        int tileX2 = (int) (scratchRectF3.right / 512.0f);
        int tileY1 = (int) (scratchRectF3.top / 512.0f);
        int tileY2 = (int) (scratchRectF3.bottom / 512.0f);
        for (int y = tileY1; y <= tileY2; ++y) {
            for (int x = tileX1; x <= tileX2; ++x) {
                sharedKey.setCoords(x * 512, y
                        * 512, Math.min(512
                        * (x + 1), lastSize.x), Math.min(
                        512 * (y + 1), lastSize.y));

                if (sharedKey.getWidth() == 0 || sharedKey.getHeight() == 0) {
                    continue;
                }
                scratchRectF4.set(sharedKey.rect);
                scratchRectF5.set(sharedKey.rect);
                BitmapHolder bmp = tileMap.get(sharedKey);
                if (bmp != null) {
                    scratchRectF4.intersect(scratchRectF3);
                    scratchRectF4.offset(-scratchRectF5.left, -scratchRectF5.top);
                    scratchRectF5.intersect(scratchRectF3);
                    // Multiplying scaleDown by zoom takes old-size pixels straight back to layer
                    // pixels.
                    scaleRect(scratchRectF5, 1.0f / (scaleDown * zoom));
                    scratchRectF4.round(scratchRect1);
                    scratchRectF5.round(scratchRect2);
                    canvas.drawBitmap(bmp.bitmap, scratchRect1, scratchRect2,
                            backgroundPaint);
                } else if (cacheBitmap != null) {
                    scratchRectF5.intersect(scratchRectF3);
                    float xrect = (float) cacheBitmap.getWidth()/ (float) lastSize.x;
                    float yrect = (float) cacheBitmap.getHeight()/ (float) lastSize.y;
                    scratchRectF4.set(scratchRectF5.left * xrect, scratchRectF5.top * yrect,
                            scratchRectF5.right * xrect, scratchRectF5.bottom * yrect);
                    scaleRect(scratchRectF5, 1.0f / (scaleDown * zoom));
                    scratchRectF4.round(scratchRect1);
                    scratchRectF5.round(scratchRect2);
                    canvas.drawBitmap(cacheBitmap, scratchRect1, scratchRect2, backgroundPaint);
                } else {
                    // Gaps here are filled with white, not BACK_COLOR.
                    backgroundPaint.setColor(Color.WHITE);
                    scratchRectF5.intersect(scratchRectF3);
                    scaleRect(scratchRectF5, 1.0f / (scaleDown * zoom));
                    scratchRectF5.round(scratchRect2);
                    canvas.drawRect(scratchRect2, backgroundPaint);
                }
            }
        }
        // True whenever tileMap has entries, even if some parts came from the fallbacks.
        return true;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // CLEAR mode wipes the canvas to transparent before the tiles are drawn.
        canvas.drawColor(Constants.BACK_COLOR, PorterDuff.Mode.CLEAR);
        drawTiles(canvas);
    }

    /**
     * Scales about the origin, in place.
     */
    private void scaleRect(RectF r, float scale) {
        r.left *= scale;
        r.top *= scale;
        r.right *= scale;
        r.bottom *= scale;
    }

    @Override
    public void updateGesture(int pageIndex, PointF start,
                       PointF last) {
        // Clearing gestureStart re-enables the methods that return early during a gesture.
        gestureStart = false;
        startPoint.set(start);
        lastPoint.set(last);
        // baseScale is set before getCurrentOffset, which reads it when no clipping area exists.
        baseScale = getPageScale();
        startOffset = getCurrentOffset();
        currentScale = viewCtrl.getCurrentScale();

        final boolean pageIndexChanged;
        if (layerPageIndex == pageIndex) {
            pageIndexChanged = false;
        } else {
            layerPageIndex = pageIndex;
            pageIndexChanged = true;
        }
        // Submits a whole-page render only if none is cached or in flight.
        requestRender(false);
        viewCtrl.onPageLoaded(layerPageIndex);
        // requestLayout runs only when the layer took a new page index.
        if (pageIndexChanged) {
            viewCtrl.requestLayout(this);
        }
    }


}
