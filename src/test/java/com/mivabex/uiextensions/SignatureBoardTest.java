/*
 * Drives the signature pen directly with synthetic touch events to check how strokes are sampled,
 * bounded and undone. It then drives a whole board view to check its crop box and the loaded image
 * kept behind new ink, and last the store of the last signature. Both stroke helpers send a down,
 * one move and an up at fixed times, so each stroke is a two-point line. The board helper gives
 * the view a callback whose methods all do nothing, so a save has no effect outside the board.
 */
package com.mivabex.uiextensions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import androidx.fragment.app.FragmentActivity;

import app.signature.inkpopup.SignDataStore;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.signature.SignHandFragment;
import ui.signature.draw.SignatureDrawView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The handwriting board's pen (strokes, their history and bounds) and the store of the last
 * signature.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureBoardTest {

    /**
     * Reuses the caller's dirty rect for all three events and passes no view; endStroke follows
     * the up event before the next stroke begins.
     */
    private static void stroke(DefaultPenBrush pen, Rect dirty, float x0, float y0, float x1, float y1) {
        pen.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0), null, dirty);
        pen.onTouch(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0), null, dirty);
        pen.onTouch(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0), null, dirty);
        pen.endStroke();
    }

    @Test
    public void strokesKeepTheirPenAndComeBackInOrderAfterClear() {
        DefaultPenBrush pen = new DefaultPenBrush(RuntimeEnvironment.getApplication());
        Paint paint = new Paint();
        paint.setColor(0xFFFF0000);
        paint.setStrokeWidth(4);
        pen.setPaint(paint);
        // With scale 2, touch coordinates are halved when stored, so the down at (20,20) becomes
        // the sample (10,10) checked below.
        pen.setScale(2f);
        Rect dirty = new Rect();
        stroke(pen, dirty, 20, 20, 100, 60);
        // Changing the shared paint after the first stroke must not recolour that stroke; only the
        // second stroke is drawn in blue.
        paint.setColor(0xFF0000FF);
        stroke(pen, dirty, 200, 200, 220, 240);

        // samples are kept at scale 1; the first stroke keeps the colour it began with
        assertEquals(0xFFFF0000, pen.strokes.get(0).color);
        assertEquals(10f, pen.strokes.get(0).points.get(0)[0], 0.001f);
        Rect bounds = new Rect();
        pen.computeDirtyRect(bounds);
        // Bounds come back in touch coordinates, outset by 8 px on every side around both strokes:
        // left 20−8=12, top 20−8=12, right 220+8=228, bottom 240+8=248.
        assertEquals(new Rect(12, 12, 228, 248), bounds);

        // Undo drops the newer stroke and keeps it as redo history, so redo can bring it back.
        pen.undo();
        assertEquals(1, pen.strokes.size());
        assertTrue(pen.canRedo());
        pen.redo();
        // Clear empties the board but can itself be taken back: nothing is left to undo, yet redo
        // returns the strokes with the red one still first.
        pen.clear();
        assertFalse(pen.canUndo());
        pen.redo();
        assertEquals(0xFFFF0000, pen.strokes.get(0).color);
        // Reset, unlike clear, also throws away the redo history.
        pen.reset();
        assertFalse(pen.canRedo());
    }

    /**
     * Goes through the view's own onTouchEvent rather than the pen, and idles the main looper
     * afterwards so any work the board posts in response runs before the test reads its state.
     */
    private static void stroke(View board, float x0, float y0, float x1, float y1) {
        board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        board.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        board.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A board with its top bar, over the view, whose saves go nowhere. */
    private static SignatureDrawView board(FragmentActivity activity, OFDViewCtrl view) {
        // The top bar is shown because the tests press its delete button by id.
        SignHandFragment settings = new SignHandFragment();
        settings.setShowTopBar(true);
        SignatureDrawView board = new SignatureDrawView(settings, activity, view, null, false);
        board.setSaveCallback(new SignatureDrawView.SaveCallback() {
            public boolean canSaveImage() { return true; }
            public void onSaved(Bitmap result, Rect boundingBox, int color, String savePath) { }
            public void onErr(String error) { }
            public void onBackPressed() { }
            public void onLineAdded() { }
        });
        return board;
    }

    @Test
    public void aSignatureDrawnAfterDeleteIsCroppedToItsOwnStroke() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignatureDrawView board = board(activity, null);
        // Sets up a 400×800 drawing area with no view behind it; idling lets posted setup work
        // finish before the first touch.
        board.init(400, 800, null);
        ShadowLooper.idleMainLooper();
        stroke(board.canvasView, 20, 20, 100, 60);
        // Deleting between the two strokes means the crop box must drop the first stroke at
        // 20..100 × 20..60 instead of growing to hold both.
        board.getContentView().findViewById(R.id.sig_create_delete).performClick();
        ShadowLooper.idleMainLooper();
        stroke(board.canvasView, 200, 200, 220, 240);
        // the box holds the second stroke alone, 3 px out past its first point
        assertEquals(new Rect(200, 200, 223, 243), board.cropRect);
    }

    /**
     * Native graphics mode makes bitmaps real, so getPixel reads what was actually drawn; a
     * laid-out view of the same 400×800 size is passed here, unlike the null view in the crop
     * test.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEditedSignatureKeepsItsLoadedImageUnderANewStroke() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OFDViewCtrl view = new OFDViewCtrl(activity, null);
        view.layout(0, 0, 400, 800);
        SignatureDrawView board = board(activity, view);
        Bitmap loaded = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        // One blue pixel at (10,10) marks the loaded image; it lies inside the given rect 5..15
        // and far from the new stroke at 200..220 × 200..240.
        loaded.setPixel(10, 10, 0xFF0000FF);
        // as SignInkController.restoreInk opens a stored signature
        board.initWithBitmap(400, 800, "key", loaded, new Rect(5, 5, 15, 15), 0xFFFF0000, 5f, null);
        ShadowLooper.idleMainLooper();
        stroke(board.canvasView, 200, 200, 220, 240);
        Bitmap shown = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        board.canvasView.draw(new Canvas(shown));
        // The loaded pixel survives both in what the view draws and in the exported bitmap.
        assertEquals(0xFF0000FF, shown.getPixel(10, 10));
        assertEquals(0xFF0000FF, board.canvasView.exportBitmap().getPixel(10, 10));
        // deleting leaves a clear background, not a white box, under what is drawn next
        board.getContentView().findViewById(R.id.sig_create_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, board.canvasView.exportBitmap().getPixel(10, 10));
    }

    @Test
    public void theLastSignatureIsStoredUpdatedAndCleared() {
        SignDataStore store = SignDataStore.getInstance(RuntimeEnvironment.getApplication());
        // The store is a shared instance, so it is emptied first to keep state from an earlier
        // test out of this one.
        store.clearSignData();
        assertNull(store.getSignData());
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // saveSign returns the key the signature is kept under; updateSign with that same key
        // replaces the rect and colour while getSignData still reports the key.
        String key = store.saveSign(bitmap, new Rect(1, 2, 3, 4), 0xFF000000, 5f, "/tmp/sign.png");
        store.updateSign(key, bitmap, new Rect(0, 0, 8, 8), 0xFFFF0000, 3f, null);
        HashMap<String, Object> data = store.getSignData();
        assertEquals(key, data.get("key"));
        assertEquals(new Rect(0, 0, 8, 8), data.get("rect"));
        assertEquals(0xFFFF0000, data.get("color"));
        store.clearSignData();
        assertNull(store.getSignData());
    }
}
