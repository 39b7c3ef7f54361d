/*
 * Hosts the hand-signature editor: it inflates a layout with toolbars and a drawing area, and
 * fills that area with either the inner SignatureRenderView, which records touch strokes itself,
 * or a DrawPenView, chosen by useDrawPen and the toggle button. In touch mode, input becomes
 * several stroke, path and point lists; each change posts a bounding box through messageHandler,
 * whose handler copies it into cropRect and enables save and share. init or initWithBitmap must
 * run after construction: they size the view, allocate canvasBitmap and call postDrawOperation,
 * whose message sets busy so touches are accepted. Saving crops the exported image to cropRect and
 * either returns it through SaveCallback or stores it with SignDataStore; release drops queued
 * messages and frees canvasBitmap.
 */
package ui.signature.draw;

import app.signature.core.controls.toolbar.BarItem;
import app.signature.core.controls.toolbar.BaseBar;
import app.signature.core.controls.toolbar.PropertyItem;
import app.signature.core.controls.toolbar.TextBarItem;
import app.signature.core.controls.toolbar.ToolButton;
import app.ink.render.InkSignToolHandler.InkPathRecord;
import app.ink.render.InkSignToolHandler.InkStroke;
import app.signature.inkpopup.ItemBase;
import app.signature.inkpopup.ItemEntry;
import app.signature.core.sign.SignBar;
import app.signature.inkpopup.SignDataStore;
import app.signature.inkpopup.SignInkToolHandler;
import app.common.ImageUtils;
import app.common.ResourceUtil;
import app.common.ScreenUtils;
import app.common.ShareUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.BitmapUtils;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;
import com.mivabex.uiextensions.pen.DrawPenView;
import com.mivabex.uiextensions.signature.SignHandFragment;
import app.common.PreferenceUtil;
import com.mivabex.uiextensions.utils.AppUtil;

import ui.signature.controls.toolbar.items.ActionButton;
import ui.signature.controls.toolbar.items.PropertyButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Not a View itself: getContentView returns the inflated rootView, and the public fields below are
 * state shared by the inner render view, the listeners and the message handler.
 */
public class SignatureDrawView {
    /**
     * viewWidth and viewHeight are the drawing area size set by init and initWithBitmap: the given
     * width, and the height minus the toolbar height. canvasBitmap is allocated at this size and
     * clampDirtyRect bounds cropRect to it.
     */
    public int viewWidth;
    public int viewHeight;
    public Paint paint;
    public Bitmap canvasBitmap;
    public Context context;
    /**
     * Supplies the display size used by exportBitmap and the page-point conversion applied to
     * strokes already present when a render view is built.
     */
    public OFDViewCtrl viewCtrl;
    /**
     * penColor and penDiameter are the current pen settings shown in the property bar, stored in
     * preferences when changed and passed to every save call; the render view itself draws new
     * strokes with drawOperation.color and drawOperation.diameter.
     */
    public int penColor;
    public float penDiameter;
    public SignHandFragment signFragment;
    public ViewGroup parentView;
    /**
     * Created only by postDrawOperation, and only when canvasBitmap exists; applyPenColor,
     * applyStrokeWidthValue and the render view's touch handling use it directly, so they rely on
     * init or initWithBitmap having run first.
     */
    public DrawOperation drawOperation;

    public interface StrokeListener {
        void onStrokeAdded(long id);

        void onStrokeCommitted();
    }

    /**
     * true makes penView the surface for drawing, undo, redo and export; false makes it
     * canvasView. The toggle button flips it and replaces the container's child.
     */
    public boolean useDrawPen = false;
    /**
     * currentPath holds the stroke in progress with coordinates divided by displayScale and is
     * kept on release; tempPath holds the same stroke in raw view coordinates and is drawn only
     * while the finger is down. Both are null between strokes.
     */
    public Path currentPath;
    public View rootView;
    public ViewGroup canvasContainer;
    public TextBarItem titleView;
    public BarItem penToggleButton;
    public SignatureRenderView canvasView;

    /**
     * Draws canvasBitmap, the committed strokes and the stroke in progress, and turns touch events
     * into smoothed quadratic paths. All its lists are fields of the outer class, so resetDrawing
     * and the outer undo and redo act on the same data.
     */
    public class SignatureRenderView extends View {
        public Canvas bitmapCanvas;
        /**
         * Reused output of computeDirtyBounds; the same Rect instance is posted on every change.
         */
        public Rect boundsRect = new Rect();
        /**
         * Fixed 5-pixel padding applied to dirtyRectF; it is not the pen width, which comes from
         * drawOperation.diameter.
         */
        public float strokeWidth = 5f;

        public SignatureRenderView(Context context) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Rebuilds one Path per stroke already in strokes, so paths stays index-aligned with
            // strokes for onDraw. When called from the outer constructor, strokes is still empty
            // and nothing is built.
            if (!strokes.isEmpty()) {
                for (int i = 0; i < strokes.size(); i++) {
                    InkStroke signOfstroke = strokes.get(i);
                    Path path = new Path();
                    //strokes中每一条线段
                    for (int k = 0; k < signOfstroke.getPoints().size(); k++) {
                        // The same PointF is passed as both input and output of the conversion, so
                        // a copy is made first and the stroke's own points stay in PDF
                        // coordinates.
                        PointF pointF = new PointF(signOfstroke.getPoints().get(k).x, signOfstroke.getPoints().get(k).y);
                        viewCtrl.convertPdfPtToPageViewPt(pointF, pointF, signOfstroke.getPage());
                        // The first point gets both moveTo and lineTo to the same spot, giving the
                        // path a segment even when the stroke has a single point.
                        if (k == 0) {
                            path.moveTo(pointF.x, pointF.y);
                            path.lineTo(pointF.x, pointF.y);
                        } else {
                            path.lineTo(pointF.x, pointF.y);
                        }
                    }
                    paths.add(path);
                }
            }
        }

        /**
         * True only when all four redo lists that redo checks are non-empty.
         */
        public boolean canRedo() {
            return redoStrokes.size() > 0
                    && redoPathRecords.size() > 0
                    && redoPointLists.size() > 0
                    && redoBoundsPointLists.size() > 0;
        }

        /**
         * Renders the drawing to a new ARGB_4444 bitmap sized to the display view divided by
         * displayScale, writes it as PNG to the file from ImageUtils.createCroppedFile, and
         * returns it. Each call allocates a new bitmap and rewrites that file. Strokes are redrawn
         * from pathRecords, whose paths are in the unscaled units.
         */
        public Bitmap exportBitmap() {
            Bitmap mBitmap = null;
            int width = viewCtrl.getDisplayViewWidth();
            int height = viewCtrl.getDisplayViewHeight();
            // With a 1080×1920 display view and displayScale 1.0, the result is 1080×1920; at
            // displayScale 2.0 it would be 540×960, matching the divided coordinates stored in
            // currentPath.
            mBitmap = Bitmap.createBitmap((int) (width / displayScale), (int) (height / displayScale), Bitmap.Config.ARGB_4444);
            bitmapCanvas = new Canvas(mBitmap);
            File file = null;
            file = ImageUtils.createCroppedFile(context, (AppStorageManager.getSignFilePath(context)));
            // The loaded signature first, then the strokes over it, as onDraw shows them.
            if (canvasBitmap != null) {
                bitmapCanvas.drawBitmap(canvasBitmap, 0, 0, null);
            }
            for (int i = 0; i < pathRecords.size(); i++) {
                Path path = new Path(pathRecords.get(i).getPath());
                paint.setColor(pathRecords.get(i).getColor());
                float penLineWidth = pathRecords.get(i).getThickness();
                // Index i of pathRecords is read together with index i of strokes, so the two
                // lists must keep the same length and order; undo and redo move both in step.
                int mOpacity = strokes.get(i).getOpacity();
                paint.setStrokeWidth(penLineWidth);
                paint.setAlpha(AppDmUtil.opacity100To255(mOpacity));
                bitmapCanvas.drawPath(path, paint);
            }

            // Write failures are only logged and the bitmap is still returned, so a non-null
            // result does not show that the file was written.
            try {
                FileOutputStream fos = new FileOutputStream(file);
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                LogUtil.d("SG_DrawView", "文件流关闭正常" + file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d("SG_DrawView", "文件流关闭异常" + file.getAbsolutePath());
            }
            return mBitmap;
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        /**
         * Paints white, then draws canvasBitmap and each committed stroke under a scale of
         * displayScale. The stroke in progress is drawn afterwards, outside that scale when one
         * finger is down, because tempPath holds raw view coordinates. pointerCount starts at -1,
         * so before the first touch no scaling is applied.
         */
        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            // With two fingers, the save and scale wrap everything, including the tempPath step.
            // The two-finger branch of onTouchEvent has already set tempPath to null, though, so
            // only committed strokes are drawn.
            if (pointerCount == 2) {
                canvas.save();
                canvas.scale(displayScale, displayScale);
            }
            try {
                if (pointerCount == 1) {
                    canvas.save();
                    canvas.scale(displayScale, displayScale);
                }
                // The loaded signature lies under the strokes, in the paths' unscaled units.
                if (canvasBitmap != null) {
                    canvas.drawBitmap(canvasBitmap, 0, 0, paint);
                }
                if (strokes.size() > 0) {
                    for (int i = 0; i < strokes.size(); i++) {
                        Path path;
                        // Uses the path at index i when one exists; otherwise it rebuilds the path
                        // from the stroke's raw points, without the page conversion the
                        // constructor applies.
                        if (i < paths.size()) {
                            path = paths.get(i);
                        } else {
                            path = new Path();
                            for (int k = 0; k < strokes.get(i).getPoints().size(); k++) {
                                PointF pointF = new PointF(strokes.get(i).getPoints().get(k).x, strokes.get(i).getPoints().get(k).y);
                                if (k == 0) {
                                    path.moveTo(pointF.x, pointF.y);
                                    path.lineTo(pointF.x, pointF.y);
                                } else {
                                    path.lineTo(pointF.x, pointF.y);
                                }
                            }
                        }
                        // Each committed stroke is drawn with its own color, thickness and opacity
                        // from strokes, not from pathRecords.
                        paint.setColor(strokes.get(i).getColor());
                        paint.setStrokeWidth(strokes.get(i).getThickness());
                        int alpha = AppDmUtil.opacity100To255(strokes.get(i).getOpacity());
                        paint.setAlpha(alpha);
                        canvas.drawPath(path, paint);
                    }
                }
                if (pointerCount == 1) {
                    canvas.restore();
                }
            } catch (Exception e) {
                // An exception while drawing committed strokes is only logged; onDraw continues
                // with the stroke in progress.
                e.printStackTrace();
            }
            if (currentStroke != null && tempPath != null) {
                paint.setColor(currentStroke.getColor());
                paint.setStrokeWidth(currentStroke.getThickness());
                int alpha = AppDmUtil.opacity100To255(currentStroke.getOpacity());
                paint.setAlpha(alpha);
                canvas.drawPath(tempPath, paint);
            }
            if (pointerCount == 2) {
                canvas.restore();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            pointerCount = event.getPointerCount();
            // a two-finger touch drops the stroke in progress
            if (pointerCount == 2) {
                currentPath = null;
                tempPath = null;
                strokeActive = false;
                return false;
            }
            if (busy && saveCallback != null && saveCallback.canSaveImage()) {
                PointF cur = new PointF(event.getX(), event.getY());
                int action = event.getAction();
                // Move, up and cancel extend the stroke only while one is active. Every non-down
                // event still returns true at the end of this block, and a down while a stroke is
                // active falls through and is consumed without effect.
                if (action != MotionEvent.ACTION_DOWN) {
                    if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE
                            || action == MotionEvent.ACTION_CANCEL)
                            && strokeActive && currentPath != null && tempPath != null) {
                        currentPoint.set(cur);
                        // A sample counts only when it lies at least touchSlop (2 px) from the
                        // last accepted point on either axis: from downX 100 with the same y, x
                        // 101.5 is ignored and x 102 is accepted.
                        if (Math.abs(currentPoint.x - downX) >= touchSlop
                                || Math.abs(currentPoint.y - downY) >= touchSlop) {
                            dirtyRectF.set(currentPoint.x, currentPoint.y, currentPoint.x, currentPoint.y);
                            historyRectF.set(latestPoint.x, latestPoint.y, latestPoint.x, latestPoint.y);
                            // Batched historical samples are replayed in order with the same
                            // smoothing step, so fast movement keeps its intermediate points.
                            for (int i = 0; i < event.getHistorySize(); ++i) {
                                currentPoint.set(event.getHistoricalX(i), event.getHistoricalY(i));
                                latestPoint.set(event.getHistoricalX(i), event.getHistoricalY(i));
                                // A historical sample counts only when it lies at least
                                // touchSlop from originPoint on either axis.
                                if (Math.abs(currentPoint.x - originPoint.x) >= touchSlop || Math.abs(currentPoint.y - originPoint.y) >= touchSlop) {
                                    // Smoothing step: the previous accepted point is the control
                                    // point and the midpoint to the new point is the end point.
                                    // From A(0,0), accepting B(10,0) adds quadTo(0,0,5,0), then
                                    // C(20,10) adds quadTo(10,0,15,5); release finishes with
                                    // lineTo(20,10).
                                    midX = (downX + currentPoint.x) / 2;
                                    midY = (downY + currentPoint.y) / 2;
                                    currentPoints.add(new PointF(currentPoint.x, currentPoint.y));
                                    // The stroke record gets raw view coordinates, not divided by
                                    // displayScale.
                                    currentStroke.addPoint(new PointF(latestPoint.x, latestPoint.y));
                                    // currentPath gets the curve divided by displayScale and
                                    // tempPath the raw curve, so the two differ only by that
                                    // factor; at displayScale 1.0 they match.
                                    currentPath.quadTo(downX / displayScale, downY / displayScale, midX / displayScale, midY / displayScale);
                                    tempPath.quadTo(downX, downY, midX, midY);
                                    originPoint.set(currentPoint);
                                    lastPoint.set(latestPoint);
                                    // dirtyRectF gathers the previous midpoint, the control point
                                    // and the new midpoint of each step.
                                    dirtyRectF.union(prevX, prevY);
                                    dirtyRectF.union(downX, downY);
                                    dirtyRectF.union(midX, midY);
                                    prevX = midX;
                                    prevY = midY;
                                    downX = currentPoint.x;
                                    downY = currentPoint.y;
                                }
                            }
                            // The current sample is added after the history without a second slop
                            // test, even when the last accepted historical sample lies within
                            // touchSlop of it.
                            currentPoint.set(cur);
                            latestPoint.set(cur);
                            midX = (downX + currentPoint.x) / 2;
                            midY = (downY + currentPoint.y) / 2;
                            currentPoints.add(new PointF(currentPoint.x, currentPoint.y));
                            // pointLists receives the same in-progress list on every accepted move
                            // and again on release, so it can hold one list several times.
                            pointLists.add(currentPoints);
                            currentStroke.addPoint(new PointF(latestPoint.x, latestPoint.y));
                            currentPath.quadTo(downX / displayScale, downY / displayScale, midX / displayScale, midY / displayScale);
                            tempPath.quadTo(downX, downY, midX, midY);
                            originPoint.set(currentPoint);
                            lastPoint.set(latestPoint);
                            dirtyRectF.union(prevX, prevY);
                            dirtyRectF.union(downX, downY);
                            dirtyRectF.union(midX, midY);
                            prevX = midX;
                            prevY = midY;
                            downX = currentPoint.x;
                            downY = currentPoint.y;
                            // Grows dirtyRectF by strokeWidth on each side: an x range of 10..20
                            // becomes 5..25.
                            dirtyRectF.inset(-strokeWidth, -strokeWidth);
                            // The posted box comes from every point of the committed strokes in
                            // boundsPointLists and of the stroke in progress, not from
                            // dirtyRectF. postDirtyRect hands over boundsRect itself, so the
                            // handler reads whatever it holds when the message runs.
                            ArrayList<ArrayList<PointF>> boxLists = new ArrayList<>(boundsPointLists);
                            // boxLists is a fresh list, so the in-progress points are measured
                            // without being added to boundsPointLists itself.
                            boxLists.add(currentPoints);
                            computeDirtyBounds(boxLists, boundsRect);
                            postDirtyRect(boundsRect);
                            invalidate();
                        }
                        // Release and cancel both commit the stroke; a cancel does not discard it.
                        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            currentPoint.set(cur);
                            // A stroke holding only its down point gets a second point, so the
                            // path has a curve segment. A tap at (50,50) becomes points (50,50)
                            // and (50.1,50.1), with the quad ending at (50.05,50.05); a release
                            // point within touchSlop but different, such as (51,50), is used
                            // unchanged.
                            if (currentPoints.size() == 1) {
                                // nudge a single tap so the dot gets a visible length
                                if (currentPoint.equals(currentPoints.get(0))) {
                                    currentPoint.x += 0.1;
                                    currentPoint.y += 0.1;
                                }
                                latestPoint.set(currentPoint);
                                midX = (downX + currentPoint.x) / 2;
                                midY = (downY + currentPoint.y) / 2;
                                currentPoints.add(new PointF(currentPoint.x, currentPoint.y));
                                currentStroke.addPoint(new PointF(latestPoint.x, latestPoint.y));
                                currentPath.quadTo(downX / displayScale, downY / displayScale, midX / displayScale, midY / displayScale);
                                tempPath.quadTo(downX, downY, midX, midY);
                                originPoint.set(currentPoint);
                                lastPoint.set(latestPoint);
                            }
                            // Quad steps stop at midpoints, so this final lineTo carries the path
                            // to the last accepted point.
                            currentPath.lineTo(originPoint.x / displayScale, originPoint.y / displayScale);
                            tempPath.lineTo(originPoint.x, originPoint.y);
                            // paths, pathRecords, boundsPointLists and strokes each gain one entry
                            // here, keeping index i on the same stroke for onDraw and
                            // exportBitmap; pointLists gains a further entry as well.
                            allPaths.add(currentPath);
                            paths.add(currentPath);
                            // The record captures drawOperation's color and diameter at release
                            // time, which exportBitmap later reads back through getColor and
                            // getThickness.
                            pathRecords.add(new InkPathRecord(0, currentPath, null, drawOperation.color, drawOperation.diameter, AppDmUtil.opacity100To255(100), null));
                            currentPath = null;
                            tempPath = null;
                            dirtyRectF.set(prevX, prevY, prevX, prevY);
                            dirtyRectF.union(downX, downY);
                            dirtyRectF.union(midX, midY);
                            dirtyRectF.union(originPoint.x, originPoint.y);
                            dirtyRectF.inset(-strokeWidth, -strokeWidth);
                            pointLists.add(currentPoints);
                            boundsPointLists.add(currentPoints);
                            strokes.add(currentStroke);
                            // The point list is now held by pointLists and boundsPointLists, so
                            // currentPoints is dropped rather than cleared; the next down creates
                            // a fresh list.
                            currentPoints = null;
                            currentStroke = null;
                            // boundsRect is recomputed on release from every committed stroke,
                            // so a tap is covered too.
                            computeDirtyBounds(boundsPointLists, boundsRect);
                            postDirtyRect(boundsRect);
                            strokeActive = false;
                            // originPoint and lastPoint return to (0,0) between strokes; the next
                            // down sets originPoint again.
                            originPoint.set(0, 0);
                            lastPoint.set(0, 0);
                            invalidate();
                            // Drawing a new stroke empties the redo lists that canRedo checks, so
                            // previously undone strokes cannot be redone after it.
                            clearHistory();
                            if (saveCallback != null) {
                                saveCallback.onLineAdded();
                            }
                        }
                    }
                    return true;
                }
                // A down starts a stroke only when none is active and activePointerId still holds
                // -1, the value of MotionEvent.INVALID_POINTER_ID. The new stroke takes its color
                // and width from drawOperation and has opacity 100.
                if (!strokeActive) {
                    if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                        strokeActive = true;
                    }
                    if (strokeActive) {
                        currentPath = new Path();
                        tempPath = new Path();
                        // Both paths start at the down point, currentPath divided by displayScale
                        // and tempPath raw; prevX, downX, prevY and downY all start there too.
                        currentPath.moveTo(cur.x / displayScale, cur.y / displayScale);
                        tempPath.moveTo(cur.x, cur.y);
                        prevX = cur.x;
                        prevY = cur.y;
                        downX = prevX;
                        downY = prevY;
                        currentStroke = new InkStroke();
                        currentStroke.setColor(drawOperation.color);
                        currentStroke.setOpacity(100);
                        currentStroke.setThickness(drawOperation.diameter);
                        currentPoints = new ArrayList<>();
                        currentPoints.add(new PointF(cur.x, cur.y));
                        originPoint.set(cur.x, cur.y);
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Unions every point of every list into one rectangle, padding every point except the very
         * first by 3 pixels on each side, then rounds outward. For points (10,20) and (30,40), the
         * box starts as (10,20,10,20), grows to (10,20,27,37), then to (10,20,33,43). A single
         * point overall yields a zero-size box; no points yield an empty one. The parameter
         * strokes shadows the outer field.
         */
        public Rect computeDirtyBounds(ArrayList<ArrayList<PointF>> strokes, Rect out) {
            RectF r = null;

            for (ArrayList<PointF> list : strokes) {
                for (int i = 0; i < list.size(); ++i) {
                    PointF p = list.get(i);
                    float x = p.x;
                    float y = p.y;

                    if (r == null) {
                        r = new RectF(x, y, x, y);
                    } else {
                        r.union(x - 3, y - 3);
                        r.union(x + 3, y + 3);
                    }
                }
            }

            // Left and top use floor and right and bottom use ceil, so a box spanning 10.4..33.2
            // becomes 10..34 and never loses a partial pixel.
            if (r != null) {
                out.set(
                        (int) Math.floor(r.left),
                        (int) Math.floor(r.top),
                        (int) Math.ceil(r.right),
                        (int) Math.ceil(r.bottom));
            } else {
                out.setEmpty();
            }

            return out;
        }

        /**
         * Empties the four redo lists that canRedo and redo check.
         */
        public final void clearHistory() {
            redoStrokes.clear();
            redoPathRecords.clear();
            redoPointLists.clear();
            redoBoundsPointLists.clear();
        }

        /**
         * Moves the last entry of each redo list back to the end of its live list, then reposts
         * the box of all committed points, so cropRect grows again to include the restored stroke.
         */
        public void redo() {
            if (redoStrokes.size() >= 1
                    && redoPathRecords.size() >= 1
                    && redoPointLists.size() >= 1
                    && redoBoundsPointLists.size() >= 1) {
                InkStroke toRedoStroke = redoStrokes.get(redoStrokes.size() - 1);
                strokes.add(toRedoStroke);
                redoStrokes.remove(toRedoStroke);

                InkPathRecord redoPath = redoPathRecords.get(redoPathRecords.size() - 1);
                pathRecords.add(redoPath);
                redoPathRecords.remove(redoPath);

                ArrayList<PointF> redoPoint = redoPointLists.get(redoPointLists.size() - 1);
                pointLists.add(redoPoint);
                redoPointLists.remove(redoPoint);

                Path toRedoPath = redoPaths.get(redoPaths.size() - 1);
                paths.add(toRedoPath);
                redoPaths.remove(toRedoPath);

                ArrayList<PointF> currentstroke = redoBoundsPointLists.get(redoBoundsPointLists.size() - 1);
                boundsPointLists.add(currentstroke);
                redoBoundsPointLists.remove(currentstroke);
                computeDirtyBounds(boundsPointLists, boundsRect);
                postDirtyRect(boundsRect);
                invalidate();
            }
        }

        /**
         * True only when strokes, pathRecords, pointLists and boundsPointLists all have entries;
         * paths is not part of the test.
         */
        public boolean canUndo() {
            return strokes.size() > 0
                    && pathRecords.size() > 0
                    && pointLists.size() > 0
                    && boundsPointLists.size() > 0;
        }

        /**
         * Moves the last entry of each live list onto its redo list (paths only when it has
         * entries), then recomputes the box from the remaining boundsPointLists. After every
         * stroke is undone, the posted box is empty and the handler copies it into cropRect, so
         * image-only saving then reports failed_operations.
         */
        public void undo() {
            LogUtil.d("SG_DrawView", "undo() is called!");
            if (strokes.size() >= 1
                    && pathRecords.size() >= 1
                    && pointLists.size() >= 1
                    && boundsPointLists.size() >= 1) {

                InkStroke toUndoStroke = strokes.get(strokes.size() - 1);
                redoStrokes.add(toUndoStroke);
                strokes.remove(toUndoStroke);

                InkPathRecord toBeRedoStroke = pathRecords.get(pathRecords.size() - 1);
                redoPathRecords.add(toBeRedoStroke);
                pathRecords.remove(toBeRedoStroke);

                ArrayList<PointF> undoPoint = pointLists.get(pointLists.size() - 1);
                redoPointLists.add(undoPoint);
                pointLists.remove(undoPoint);
                if (!paths.isEmpty()) {
                    Path undoPath = paths.get(paths.size() - 1);
                    redoPaths.add(undoPath);
                    paths.remove(undoPath);
                }
                ArrayList<PointF> currentstroke = boundsPointLists.get(boundsPointLists.size() - 1);
                redoBoundsPointLists.add(currentstroke);
                boundsPointLists.remove(currentstroke);
                computeDirtyBounds(boundsPointLists, boundsRect);
                postDirtyRect(boundsRect);
                invalidate();
            }
        }
    }

    /**
     * Region of the drawing to save. It is set from each posted bounding box and from the box
     * given to initWithBitmap, emptied by init, resetDrawing and message 2, and passed to
     * cropping, SignDataStore and every onSaved call.
     */
    public Rect cropRect = new Rect();
    /**
     * Drawing area inset by 3 dp left and right and 7 dp top and bottom, set by both init methods.
     */
    public Rect contentBounds = new Rect();
    /**
     * null marks a new signature, so invokeSave calls saveSign; initWithBitmap sets it, so
     * invokeSave updates that entry instead.
     */
    public String savedKey;
    /**
     * Gates touch drawing: false after init, initWithBitmap and message 16, and true once message
     * 2, 4, 8 or 32 is handled.
     */
    public boolean busy = false;
    public AlertDialog saveDialog;
    public BaseBar layoutHelper;
    public PropertyBar propertyBar;
    public ActionButton backButton;
    public PropertyItem propertyButton;
    public float downX, downY;
    public BarItem shareButton;
    public BarItem deleteButton;
    public BarItem saveButton;
    /**
     * Set at the end of init and initWithBitmap and passed unchanged to SignDataStore and onSaved.
     */
    public String savePath;
    public SaveCallback saveCallback;
    public RelativeLayout topBarLayout;
    public RelativeLayout bottomBarLayout;
    public DrawPenView penView;
    /**
     * Committed-stroke lists. strokes, paths, pathRecords and boundsPointLists gain one entry per
     * committed stroke, while pointLists gains one on each accepted move and another on release;
     * resetDrawing clears all of them.
     */
    public ArrayList<InkStroke> strokes;
    public ArrayList<InkPathRecord> pathRecords;
    public ArrayList<ArrayList<PointF>> pointLists;
    public ArrayList<ArrayList<PointF>> boundsPointLists;
    public ArrayList<Path> paths;
    /**
     * Gains currentPath on each release and is cleared by resetDrawing.
     */
    public ArrayList<Path> allPaths;
    public Path tempPath;
    public float midX, midY, prevX, prevY;
    /**
     * Minimum movement in pixels, on either axis, before a sample joins the stroke.
     */
    public int touchSlop = 2;
    public InkStroke currentStroke;
    public ArrayList<PointF> currentPoints;
    /**
     * Undo pushes onto these lists and redo pops from them, newest entry last.
     */
    public ArrayList<ArrayList<PointF>> redoBoundsPointLists = new ArrayList<>();
    public ArrayList<ArrayList<PointF>> redoPointLists = new ArrayList<>();
    public ArrayList<InkStroke> redoStrokes = new ArrayList<InkStroke>();
    public ArrayList<InkPathRecord> redoPathRecords = new ArrayList<InkPathRecord>();
    public ArrayList<Path> redoPaths = new ArrayList<>();
    /**
     * Pointer count of the latest touch event, read by onDraw to decide on scaling; -1 until the
     * first touch.
     */
    public int pointerCount = -1;
    public boolean strokeActive = false;
    public float viewScale = 1.0f;
    /**
     * Divisor applied to stored path coordinates and to the exportBitmap size, and the factor
     * onDraw scales by. At its initial 1.0, stored and raw coordinates are equal.
     */
    public float displayScale = 1.0f;
    public PointF currentPoint = new PointF();
    /**
     * originPoint is the last accepted point of the current stroke, measured against for slop on
     * historical samples; latestPoint and lastPoint track the latest sample added to the stroke
     * record.
     */
    public PointF originPoint = new PointF(0f, 0f);
    public PointF lastPoint = new PointF(0f, 0f);
    public PointF latestPoint = new PointF();
    public RectF dirtyRectF = new RectF();
    public RectF historyRectF = new RectF();
    public int activePointerId = -1;


    /**
     * Builds the paint and lists, inflates the layout, sets up the toolbar, and adds the render
     * view only in touch mode; the pen view is added later by init or initWithBitmap. The paint
     * style is STROKE, so paths are outlined, never filled.
     */
    public SignatureDrawView(SignHandFragment signHandFragment, Context context, OFDViewCtrl viewCtrl, ViewGroup parentView, boolean useDrawPen) {
        this.signFragment = signHandFragment;
        this.context = context;
        this.viewCtrl = viewCtrl;
        this.parentView = parentView;
        this.useDrawPen = useDrawPen;
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.pointLists = new ArrayList<>();
        this.strokes = new ArrayList<>();
        this.pathRecords = new ArrayList<>();
        this.boundsPointLists = new ArrayList<>();
        this.paths = new ArrayList<>();
        this.allPaths = new ArrayList<>();
        this.pointLists = new ArrayList<>();
        this.allPaths = new ArrayList<>();

        this.rootView = View.inflate(context, R.layout.rv_sg_create, null);
        this.topBarLayout = (RelativeLayout) this.rootView.findViewById(R.id.sig_create_top_bar_layout);
        this.bottomBarLayout = (RelativeLayout) this.rootView.findViewById(R.id.sig_create_bottom_bar_layout);
        this.canvasContainer = (ViewGroup) this.rootView.findViewById(R.id.sig_create_canvas);
        initToolbarVisibility();

        if (!useDrawPen) {
            this.canvasView = new SignatureRenderView(context);
            this.canvasContainer.addView(this.canvasView);
        }
    }

    /**
     * Runs once: a non-null layoutHelper means the toolbar already exists. When the fragment hides
     * the top bar, the canvas margins are zeroed so the canvas takes the space the hidden bar
     * leaves.
     */
    public final void initToolbarVisibility() {
        if (layoutHelper != null) {
            return;
        }
        setupToolbar();
        if (signFragment != null && signFragment.isShowTopBar()) {
            topBarLayout.addView(layoutHelper.getContentView());
        } else { // remove top bar
            ViewGroup.MarginLayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) this.canvasContainer.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, 0, 0);
            this.canvasContainer.setLayoutParams(marginLayoutParams);
            topBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the bar and its buttons; each button's id selects its branch in clickListener. Back
     * and title go to the start position and the five tool buttons to the end, in the order they
     * are added.
     */
    public final void setupToolbar() {
        layoutHelper = new SignBar(context);
        layoutHelper.setBackgroundColor(context.getResources().getColor(R.color.ux_color_white));
        int background = R.drawable.rd_sign_circle_selector;
        backButton = new ActionButton(context);
        backButton.setImageResource(R.drawable.rd_sg_back_selector);
        backButton.setId(R.id.sig_create_back);
        backButton.setOnClickListener(clickListener);

        shareButton = new ToolButton(context);
        shareButton.setImageResource(R.drawable.rv_sg_share_selector);
        shareButton.setBackgroundResource(background);
        shareButton.setId(R.id.sig_create_share);
        shareButton.setOnClickListener(clickListener);

        deleteButton = new ToolButton(context);
        deleteButton.setImageResource(R.drawable.rd_sg_delete_selector);
        deleteButton.setBackgroundResource(background);
        deleteButton.setId(R.id.sig_create_delete);
        deleteButton.setOnClickListener(clickListener);

        saveButton = new ToolButton(context);
        saveButton.setImageResource(R.drawable.rd_sg_save_selector);
        saveButton.setBackgroundResource(background);
        saveButton.setId(R.id.sig_create_save);
        saveButton.setOnClickListener(clickListener);

        penToggleButton = new ToolButton(context);
        if (useDrawPen) {
            penToggleButton.setImageResource(R.drawable.rd_sg_pen_point_selector);
        } else {
            penToggleButton.setImageResource(R.drawable.rd_sg_pen_selector);
        }
        penToggleButton.setBackgroundResource(background);
        penToggleButton.setId(R.id.sig_create_change);
        penToggleButton.setOnClickListener(clickListener);

        propertyBar = new PropertyBarImpl(context, viewCtrl, parentView).getInstance();

        // Moves the property bar to the button's on-screen rectangle whenever the button is laid
        // out, so an open bar stays anchored to it.
        propertyButton = new PropertyButton(context) {
            @Override
            public void onItemLayout(int left, int top, int right, int bottom) {
                Rect rect = new Rect();
                propertyButton.getContentView().getGlobalVisibleRect(rect);

                propertyBar.update(new RectF(rect));
            }
        };
        propertyButton.setBackgroundResource(background);
        propertyButton.setId(R.id.sig_create_property);
        propertyButton.setOnClickListener(clickListener);

        titleView = new ActionButton(context);
        titleView.setTextSize(18.0f);
        LogUtil.d("SG_DrawView", "signFragment.getTitle()=" + signFragment.getTitle());
        if (!TextUtils.isEmpty(signFragment.getTitle())) {
            titleView.setText(signFragment.getTitle());
        } else {
            titleView.setTextResource(R.string.rv_sign_create);
        }
        // Phones get a 16 dp start margin; tablets keep the bar's default.
        if (!ScreenUtils.isTablet(context)) {
            layoutHelper.setStartMargin(ScreenUtils.dpToPx(context, 16.0f));
        }
        layoutHelper.addView(backButton, BaseBar.Position.Position_LT);
        layoutHelper.addView(titleView, BaseBar.Position.Position_LT);

        layoutHelper.addView(penToggleButton, BaseBar.Position.Position_RB);
        layoutHelper.addView(shareButton, BaseBar.Position.Position_RB);
        layoutHelper.addView(propertyButton, BaseBar.Position.Position_RB);
        layoutHelper.addView(deleteButton, BaseBar.Position.Position_RB);
        layoutHelper.addView(saveButton, BaseBar.Position.Position_RB);
    }

    /**
     * Refreshes the bar before each show with a copy of the preset palette whose slot 0 holds the
     * stored custom color, then the current color under id 1 and width under id 4. Copying leaves
     * the shared PB_COLORS_SIGN array unchanged.
     */
    public final void setupPropertyBar() {
        int[] colors = PropertyBar.PB_COLORS_SIGN;
        int length = colors.length;
        int[] customColors = new int[length];
        System.arraycopy(colors, 0, customColors, 0, length);
        customColors[0] = PreferenceUtil.getInt(context, "SIGNATURE_CUSTOMCOLOR",
                PropertyBar.PB_COLORS_SIGN[0]);
        propertyBar.setColors(customColors);
        propertyBar.setProperty(1L, penColor);
        propertyBar.setProperty(4L, penDiameter);
        propertyBar.setArrowVisible(true);
        // 5 is 1 + 4, so both the color and width sections are shown.
        propertyBar.reset(getPropertyId());
        propertyBar.setPropertyChangeListener(propertyListener);
    }

    // color (1) and line width (4)
    public final long getPropertyId() {
        return 5L;
    }

    /**
     * A value equal to the current one is ignored; otherwise it is stored in preferences and
     * pushed to drawOperation and the pen view. Id 128 acts like id 1 and also stores the color as
     * the custom color that setupPropertyBar puts in slot 0.
     */
    public PropertyBar.PropertyChangeListener propertyListener = new PropertyBar.PropertyChangeListener() {

        @Override
        public void onValueChanged(long arg0, String arg1) {
        }

        @Override
        public void onValueChanged(long property, float value) {
            if (property == 4L) {
                LogUtil.d("SG_DrawView", "onValueChanged===333");
                if (penDiameter == value) {
                    return;
                }
                penDiameter = value;
                PreferenceUtil.putFloat(context, "SIGNATURE_DIAMTER", penDiameter);
                applyStrokeWidthValue(value);
            }
        }

        @Override
        public void onValueChanged(long arg0, int value) {
            if (arg0 == 1L) {
                LogUtil.d("SG_DrawView", "onValueChanged===111");
                if (value == penColor) return;
                penColor = value;
                PreferenceUtil.putInt(context, "SIGNATURE_COLOR", penColor);
                applyPenColor(value);
                propertyButton.setColor(penColor);
            } else if (arg0 == 128L) {
                LogUtil.d("SG_DrawView", "onValueChanged===222");
                if (value == penColor) return;
                penColor = value;
                PreferenceUtil.putInt(context, "SIGNATURE_COLOR", penColor);
                applyPenColor(value);
                propertyButton.setColor(penColor);
                PreferenceUtil.putInt(context, "SIGNATURE_CUSTOMCOLOR", penColor);
            }
        }
    };

    /**
     * Dispatches by button id after dropping fast double clicks. The property branch does not
     * return, but none of the later id tests can match it.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (AppUtil.isFastDoubleClick()) {
                return;
            }
            int cur = v.getId();
            if (R.id.sig_create_back == cur) {
                if (saveCallback != null) {
                    saveCallback.onBackPressed();
                }
                return;
            }
            if (R.id.sig_create_property == cur) {
                setupPropertyBar();
                Rect rect = new Rect();
                propertyButton.getContentView().getGlobalVisibleRect(rect);

                propertyBar.show(new RectF(rect), false);
            }
            if (R.id.sig_create_delete == cur) {
                resetDrawing();
                return;
            }
            // Switching surfaces replaces the container's only child and resets the drawing, so
            // strokes never carry over between surfaces. The new render view is built before
            // resetDrawing, so its constructor may build paths from old strokes that the reset
            // then clears.
            if (R.id.sig_create_change == cur) {
                if (useDrawPen) {
                    penToggleButton.setImageResource(R.drawable.rd_sg_pen_selector);
                    useDrawPen = false;
                    canvasContainer.removeAllViews();
                    canvasView = new SignatureRenderView(context);
                    canvasContainer.addView(canvasView);
                    resetDrawing();
                } else {
                    penToggleButton.setImageResource(R.drawable.rd_sg_pen_point_selector);
                    useDrawPen = true;
                    canvasContainer.removeAllViews();
                    configureDrawPen(signFragment);
                    canvasContainer.addView(penView);
                    resetDrawing();
                }
                resetDrawing();
            }
            if (R.id.sig_create_save == cur) {
                showSaveOptions();
            } else if (R.id.sig_create_share == cur) {
                if (useDrawPen) {
                    if (penView == null || penView.getBmpCache() == null) {
                        return;
                    }
                } else {
                    if (canvasView == null || canvasView.exportBitmap() == null) {
                        return;
                    }
                }
                Bitmap bitmap = useDrawPen ? penView.getBmpCache() : canvasView.exportBitmap();
                String picturePath = ImageUtils.saveSignPicture(context, bitmap);
                if (picturePath != null && !picturePath.equals("")) {
                    ShareUtils.shareFile((Activity) context, picturePath);
                }
            }
        }
    };

    /**
     * Creates a new DrawPenView from the fragment's settings, with stored preferences as fallback,
     * and wires its callbacks; it does not add the view to the container. Width doubles on
     * tablets: diameter 5 gives thickness 10 on a tablet and 5 on a phone. Any alpha other than
     * 255 is divided by 4, so 200 becomes 50.
     */
    public final void configureDrawPen(SignHandFragment signFragment) {
        int color = signFragment.getColor();
        penColor = color != 0 ? color : PreferenceUtil.getInt(context, "SIGNATURE_COLOR", 0);
        float value2 = signFragment.getLineWidth();
        penDiameter = value2 > 0.0001 ? value2 : PreferenceUtil.getFloat(context, "SIGNATURE_DIAMTER", 5f);
        float thickness = (ScreenUtils.isTablet(context)) ? 2f : 1f;
        thickness *= penDiameter;
        int alpha = signFragment.getAlpha();
        if (alpha != 255) {
            alpha = alpha / 4;
        }
        penView = new DrawPenView(context, penColor, alpha, thickness);
        penView.setCallback(new DrawPenView.DrawPenCallback() {
            @Override
            public void onDirtyRect(Rect rect) {
                // cropRect is emptied at once, and the posted message sets it to the pen's
                // rectangle once it is handled.
                cropRect.setEmpty();
                postDirtyRect(rect);
            }

            @Override
            public void onLineAdded() {
                if (saveCallback != null) {
                    saveCallback.onLineAdded();
                }
            }
        });

    }

    /**
     * Empty listener attached to every ItemEntry and to each DrawOperation.
     */
    public ItemBase.ItemListener drawCallback = new ItemBase.ItemListener() {
    };

    /**
     * Ends any stroke in progress on the pen surface; touch mode needs nothing here.
     */
    public void pause() {
        if (useDrawPen && penView != null) {
            penView.getStokeBrushPen().endStroke();
        }
    }

    /**
     * dismiss can throw IllegalArgumentException once the dialog's window is gone, so it is
     * caught. removeCallbacksAndMessages(null) then drops every queued message and callback, and
     * only after that is the release message posted, so it still runs.
     */
    public void release() {
        if (saveDialog != null && saveDialog.isShowing()) {
            try {
                saveDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        messageHandler.removeCallbacksAndMessages(null);
        scheduleReset();
        saveDialog = null;
        // propertyBar is created in setupToolbar during construction, so it exists here.
        propertyBar.setDismissListener(null);

    }

    /**
     * The reset runs later, when the handler processes message 16.
     */
    public final void scheduleReset() {
        messageHandler.sendEmptyMessage(16);
    }

    public void setSaveCallback(SaveCallback lis) {
        this.saveCallback = lis;
    }

    // 1: dirty rect changed, 2: cleared, 4: color changed, 8: width changed, 16: released, 32: ready to draw
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Applies a posted bounding box: cropRect copies it and is clamped to the view
                // size when canvasBitmap exists, then save and share turn on and the active
                // surface redraws. An empty box still enables both buttons.
                case 1:
                    if (canvasView != null || penView != null) {
                        Object object = message.obj;

                        if (object instanceof ItemEntry) {
                            ItemEntry entry = (ItemEntry) object;
                            cropRect.set(entry.bounds);

                            clampDirtyRect();

                            saveButton.setEnable(true);
                            shareButton.setEnable(true);

                            if (useDrawPen) {
                                penView.invalidate();
                            } else {
                                canvasView.invalidate();
                            }
                        }
                    } else {
                        // Returning false passes the message on to Handler.handleMessage, which
                        // this plain Handler leaves empty.
                        return false;
                    }
                    break;

                // Sent by resetDrawing: enables drawing, disables save and share until the next
                // stroke posts a box, and clears the surface.
                case 2:
                    busy = true;

                    saveButton.setEnable(false);
                    shareButton.setEnable(false);

                    if (cropRect != null) cropRect.setEmpty();

                    if (useDrawPen) {
                        penView.setCanvasCode(1);
                    } else {
                        canvasView.invalidate();
                    }
                    break;

                case 32:
                    // Follows postDrawOperation; without a render view it returns early, so in pen
                    // mode this message does not set busy.
                    if (canvasView == null) {
                        return false;
                    }

                    busy = true;
                    canvasView.invalidate();
                    break;

                case 4:
                    busy = true;
                    break;

                case 8:
                    if (useDrawPen) {
                        penView.setCanvasCode(1);
                    }
                    busy = true;
                    break;

                case 16:
                    // Disables drawing and frees canvasBitmap; drawing needs init or
                    // initWithBitmap again, which allocate a new bitmap.
                    busy = false;

                    if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
                        canvasBitmap.recycle();
                    }

                    canvasBitmap = null;
                    break;
            }
            return true;
        }
    });

    /**
     * Does nothing without canvasBitmap, leaving drawOperation as it was; 2 << 4 is 32, the
     * ready-to-draw message.
     */
    public final void postDrawOperation() {
        if (canvasBitmap == null) {
            return;
        }

        drawOperation = new DrawOperation(canvasBitmap, 10, penColor, penDiameter, drawCallback);
        drawOperation.type = 10;
        messageHandler.sendEmptyMessage(2 << 4);
    }

    /**
     * Touch-mode strokes copy drawOperation.color at their down event, so a change affects only
     * strokes begun after it; the pen view is updated directly.
     */
    public final void applyPenColor(int newColor) {
        drawOperation.type = 14;
        drawOperation.color = newColor;
        if (useDrawPen) {
            penView.setColor(newColor);
        }
        messageHandler.sendEmptyMessage(4);
    }

    /**
     * Tablets get twice the width, as in configureDrawPen: a value of 4 becomes 8.
     */
    public final void applyStrokeWidthValue(float newWidth) {
        drawOperation.type = 15;
        drawOperation.diameter = newWidth;
        if (useDrawPen) {
            if (ScreenUtils.isTablet(context)) {
                penView.setStrokeWidth(newWidth * 2);
            } else {
                penView.setStrokeWidth(newWidth * 1);
            }
        }
        messageHandler.sendEmptyMessage(8);
    }

    /**
     * Touch strokes and pen rectangles reach cropRect only through this message. The Rect is not
     * copied, so the handler sees its contents at handling time.
     */
    public void postDirtyRect(Rect dirty) {
        ItemEntry operation = new ItemEntry(11, drawCallback);
        operation.bounds = dirty;

        Message msg = new Message();
        msg.obj = operation;
        msg.what = 1;
        messageHandler.sendMessage(msg);
    }

    /**
     * Returns silently when the active surface has nothing to export. In image-only mode it crops
     * to cropRect and hands the result to SaveCallback without touching SignDataStore; otherwise
     * it shows a two-item dialog where item 0 stores the signature and item 1 stores it and also
     * saves a picture.
     */
    public void showSaveOptions() {
        if (useDrawPen) {
            if (penView == null || penView.getBmpCache() == null) {
                return;
            }
        } else {
            if (canvasView == null || canvasView.exportBitmap() == null) {
                return;
            }
        }
        if (signFragment.isGetImageOnly()) {
            if (saveCallback == null) {
                return;
            }
            String picturePath;
            if (penView != null && useDrawPen) {
                Bitmap bitmap = penView.getBmpCache();
                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    // An empty cropRect, as after init or after undoing every stroke, leaves
                    // nothing to crop and reports failed_operations.
                    if (cropRect == null || cropRect.width() <= 0 || cropRect.height() <= 0) {
                        saveCallback.onErr(context.getString(R.string.failed_operations));
                        return;
                    }
                    //safe bounds
                    cropRect.top = Math.max(cropRect.top, 0);
                    if (cropRect.bottom > bitmap.getHeight()) {
                        cropRect.bottom = bitmap.getHeight();
                    }
                    picturePath = ImageUtils.cropBitmapToFile(context, bitmap, cropRect);
                    // The exported bitmap is recycled after cropping, and onSaved receives a
                    // bitmap read back from the cropped file instead.
                    bitmap.recycle();
                    saveCallback.onSaved(BitmapUtils.readBitmapFromSDcard(picturePath), cropRect, penColor, savePath);
                    return;
                }
                saveCallback.onErr(context.getString(R.string.failed_operations));
            } else if (canvasView != null) {
                Bitmap bitmap = canvasView.exportBitmap();
                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    if (cropRect == null || cropRect.width() <= 0 || cropRect.height() <= 0) {
                        saveCallback.onErr(context.getString(R.string.failed_operations));
                        return;
                    }
                    picturePath = ImageUtils.cropBitmapToFile(context, bitmap, cropRect);
                    bitmap.recycle();
                    saveCallback.onSaved(BitmapUtils.readBitmapFromSDcard(picturePath), cropRect, penColor, savePath);
                    return;
                }
                saveCallback.onErr(context.getString(R.string.failed_operations));
            }
            return;
        }
        // The dialog is reused while it exists and has an owner activity; its click handler clears
        // saveDialog, so the next call builds a fresh one.
        if (saveDialog == null || saveDialog.getOwnerActivity() == null) {
            saveDialog = new AlertDialog.Builder(context).setItems(new String[]{
                    ResourceUtil.getStringById(context, "rv_sign_save", R.string.rv_sign_save)
                    , ResourceUtil.getStringById(context, "rv_sign_save_pic", R.string.rv_sign_save_pic)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            if (AppUtil.isFastDoubleClick()) {
                                return;
                            }
                            dlg.dismiss();
                            saveDialog = null;
                            // Item 1 calls invokeSave, which exports again and reports onSaved
                            // with a bitmap, then saves the picture and reports onSaved a second
                            // time with null.
                            Bitmap bitmap = useDrawPen ? penView.getBmpCache() : canvasView.exportBitmap();
                            if (0 == which) {
                                invokeSave();
                            } else if (1 == which) {
                                invokeSave();
                                ImageUtils.saveSignPicture(context, bitmap);
                                if (saveCallback != null) {
                                    saveCallback.onSaved(null, cropRect, penColor, savePath);
                                }
                            }
                        }
                    }).create();
        }
        saveDialog.setCanceledOnTouchOutside(true);
        saveDialog.show();
        // The width is set after show, once the dialog's window attributes are in place.
        WindowManager.LayoutParams params = saveDialog.getWindow().getAttributes();
        params.width = ScreenUtils.getPopupSize(context);
        saveDialog.getWindow().setAttributes(params);
        UIExtensionsManager extensionsManager = (UIExtensionsManager) viewCtrl.getUIExtensionsManager();
        // Makes a SignInkToolHandler current, selecting the "SignatureTool" handler when another
        // tool is active.
        if (!(extensionsManager.getCurrentToolHandler() instanceof SignInkToolHandler)) {
            extensionsManager.setCurrentToolHandler(extensionsManager.getToolHandlerByType("SignatureTool"));
        }
    }

    /**
     * Exports the active surface, stores it under a new entry or under savedKey, then reports the
     * same bitmap through onSaved.
     */
    public final void invokeSave() {
        Bitmap bitmap = useDrawPen ? penView.getBmpCache() : canvasView.exportBitmap();
        if (savedKey == null) {
            SignDataStore.getInstance(context).saveSign(bitmap, cropRect, penColor, penDiameter, savePath);
        } else {
            SignDataStore.getInstance(context).updateSign(savedKey, bitmap, cropRect, penColor, penDiameter, savePath);
        }

        if (saveCallback != null) {
            saveCallback.onSaved(bitmap, cropRect, penColor, savePath);
        }
    }

    /**
     * Keeps cropRect within 0..viewWidth and 0..viewHeight: (-4,10,1200,900) in a 1080×1700 area
     * becomes (0,10,1080,900). Skipped while canvasBitmap is null.
     */
    public final void clampDirtyRect() {
        if (canvasBitmap == null) {
            return;
        }

        if (cropRect.left < 0) cropRect.left = 0;
        if (cropRect.top < 0) cropRect.top = 0;
        if (cropRect.right > viewWidth) cropRect.right = viewWidth;
        if (cropRect.bottom > viewHeight) cropRect.bottom = viewHeight;
    }

    public View getContentView() {
        return rootView;
    }

    /**
     * Opens an existing signature: its pixels are copied into a new canvasBitmap, cropRect comes
     * from boundingBox, and savedKey marks it for update. A null bitmap or box falls back to init.
     * The passed bitmap is recycled here, so the caller must not use it afterwards.
     */
    public void initWithBitmap(int width, int height, String key, Bitmap bitmap, Rect boundingBox, int penColor, float penWidth, String savePath) {
        LogUtil.d("SG_DrawView", "init(int width, int height, String key, Bitmap bitmap, Rect rect, int color, float diameter, String dsgPath) is called!");
        this.saveDialog = null;

        if (bitmap == null || boundingBox == null) {
            init(width, height, savePath);
            return;
        }
        if (useDrawPen) {
            configureDrawPen(signFragment);
            canvasContainer.addView(penView);
        }
        viewWidth = width;
        if (ScreenUtils.isTablet(context)) {
            // The drawing height excludes the toolbar: with height 2000 and a 160-pixel toolbar
            // dimension, viewHeight is 1840.
            viewHeight = height - (int) this.context.getResources().getDimension(R.dimen.ux_toolbar_height_pad);
        } else {
            viewHeight = height - (int) this.context.getResources().getDimension(R.dimen.ux_toolbar_height_phone);
        }
        contentBounds.set(ScreenUtils.dpToPx(context, 3), ScreenUtils.dpToPx(context, 7), (viewWidth - ScreenUtils.dpToPx(context, 3)), (viewHeight - ScreenUtils.dpToPx(context, 7)));
        savedKey = key;
        cropRect.set(boundingBox);
        saveButton.setEnable(true);
        shareButton.setEnable(true);

        // Any previous bitmap is recycled before the new one is allocated.
        if (canvasBitmap != null) {
            if (!canvasBitmap.isRecycled()) {
                canvasBitmap.recycle();
            }

            canvasBitmap = null;
        }
        int[] colors;
        try {
            canvasBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            colors = new int[viewWidth * viewHeight];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (saveCallback != null) {
                saveCallback.onBackPressed();
            }
            return;
        }
        try {
            // The copy assumes the source is at least viewWidth×viewHeight; getPixels throws when
            // the region exceeds the source, and the fallback below copies fewer rows.
            bitmap.getPixels(colors, 0, viewWidth, 0, 0, viewWidth, viewHeight);
            canvasBitmap.setPixels(colors, 0, viewWidth, 0, 0, viewWidth, viewHeight);
        } catch (Exception e) {
            // Fallback row count: height minus 80 dp, or the source height if that is smaller.
            // With height 2000, 80 dp at 240 px and a 1500-row source, 1760 exceeds 1500, so 1500
            // rows are copied.
            int value = height - ScreenUtils.dpToPx(context, 80);
            if (value > bitmap.getHeight()) {
                bitmap.getPixels(colors, 0, viewWidth, 0, 0, viewWidth, bitmap.getHeight());
                canvasBitmap.setPixels(colors, 0, viewWidth, 0, 0, viewWidth, bitmap.getHeight());
            } else {
                bitmap.getPixels(colors, 0, viewWidth, 0, 0, viewWidth, value);
                canvasBitmap.setPixels(colors, 0, viewWidth, 0, 0, viewWidth, value);
            }
        }

        bitmap.recycle();

        this.penColor = penColor;
        propertyButton.setColor(penColor);

        this.penDiameter = penWidth;
        // busy stays false until the 32 message from postDrawOperation is handled; savePath is
        // assigned before that message runs.
        busy = false;

        postDrawOperation();
        this.savePath = savePath;
    }

    /**
     * Starts a blank signature: no savedKey, an empty cropRect, and save and share disabled until
     * a stroke posts a box. Color falls back from the fragment to the stored preference to the
     * first palette color; width falls back from the fragment to the stored preference (default
     * 5), then to 3 when that is 0. An existing canvasBitmap is reused and erased.
     */
    public void init(int width, int height, String path) {
        LogUtil.d("SG_DrawView", "init(int width, int height, String dsgPath) is called!");

        // Pen mode adds a fresh DrawPenView built by configureDrawPen.
        if (useDrawPen) {
            configureDrawPen(signFragment);
            canvasContainer.addView(penView);
        }

        saveDialog = null;
        this.viewWidth = width;
        if (ScreenUtils.isTablet(context)) {
            this.viewHeight = height - (int) this.context.getResources().getDimension(R.dimen.ux_toolbar_height_pad);
        } else {
            this.viewHeight = height - (int) this.context.getResources().getDimension(R.dimen.ux_toolbar_height_phone);
        }
        contentBounds.set(ScreenUtils.dpToPx(context, 3), ScreenUtils.dpToPx(context, 7), (viewWidth - ScreenUtils.dpToPx(context, 3)), (viewHeight - ScreenUtils.dpToPx(context, 7)));
        savedKey = null;

        cropRect.setEmpty();

        saveButton.setEnable(false);
        shareButton.setEnable(false);

        if (signFragment.getColor() != 0) {
            penColor = signFragment.getColor();
        } else {
            penColor = PreferenceUtil.getInt(context, "SIGNATURE_COLOR", 0);
        }

        if (signFragment.getLineWidth() > 0.0001) {
            penDiameter = signFragment.getLineWidth();
        } else {
            penDiameter = PreferenceUtil.getFloat(context, "SIGNATURE_DIAMTER", 5f);
        }
        if (penColor == 0) {
            penColor = PropertyBar.PB_COLORS_SIGN[0];
        }
        propertyButton.setColor(penColor);

        if (penDiameter == 0) {
            penDiameter = 3f;
        }
        if (canvasBitmap == null) {
            try {
                canvasBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (saveCallback != null) {
                    saveCallback.onBackPressed();
                }
                return;
            }
        }
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        busy = false;
        postDrawOperation();
        savePath = path;
    }

    /**
     * Delegates to whichever surface useDrawPen selects; false when that surface does not exist.
     */
    public boolean canRedo() {
        if (useDrawPen) {
            return penView != null && penView.canRedo();
        }
        return canvasView != null && canvasView.canRedo();
    }

    /**
     * Clears strokes, path records, paths, pointLists and boundsPointLists but not the redo
     * lists. canUndo reports false afterwards because strokes is empty.
     */
    public void resetDrawing() {
        if (drawOperation != null) {
            drawOperation.type = 16;
        }

        if (canvasBitmap != null) {
            canvasBitmap.eraseColor(Color.TRANSPARENT);
        }

        if (useDrawPen) {
            if (penView != null) {
                penView.setCanvasCode(0);
            }
        }
        if (allPaths != null) {
            allPaths.clear();
        }
        if (strokes != null) {
            strokes.clear();
        }
        if (pathRecords != null) {
            pathRecords.clear();
        }
        if (paths != null) {
            paths.clear();
        }
        if (pointLists != null) {
            pointLists.clear();
        }
        if (boundsPointLists != null) {
            boundsPointLists.clear();
        }
        // Message 2 then disables save and share and sets busy, so drawing stays possible after a
        // reset.
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(2);
        }
        if (cropRect != null) {
            cropRect.setEmpty();
        }
    }

    public void redo() {
        if (useDrawPen) {
            if (penView != null) {
                penView.redo();
            }
        } else {
            if (canvasView != null) {
                canvasView.redo();
            }
        }
    }

    public boolean canUndo() {
        if (useDrawPen) {
            return penView != null && penView.canUndo();
        }
        return canvasView != null && canvasView.canUndo();
    }

    /**
     * Reapplies the title choice from setupToolbar: the fragment's title, or the default create
     * string when that is empty.
     */
    public void updateTitle() {
        if (rootView != null && titleView != null) {
            if (!TextUtils.isEmpty(signFragment.getTitle())) {
                titleView.setText(signFragment.getTitle());
            } else {
                titleView.setTextResource(R.string.rv_sign_create);
            }
        }
    }

    /**
     * Delegates to the active surface; nothing happens when it does not exist.
     */
    public void undo() {
        if (useDrawPen) {
            if (penView != null) {
                penView.undo();
            }
        } else {
            if (canvasView != null) {
                canvasView.undo();
            }
        }
    }

    /**
     * canSaveImage is checked on every touch in touch mode; onSaved may receive a null bitmap from
     * dialog item 1; onBackPressed also ends the editor after an out-of-memory failure;
     * onLineAdded follows each committed stroke on either surface.
     */
    public interface SaveCallback {
        boolean canSaveImage();

        void onSaved(Bitmap result, Rect boundingBox, int color, String savePath);

        void onErr(String error);

        void onBackPressed();

        void onLineAdded();
    }

}
