package com.mivabex.uiextensions;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.TestDocs;
import com.mivabex.uiextensions.fragment.SignFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ofd.ui.fragment.impl.UIFragmentBussImpl;
import app.signature.inkpopup.SignDataStore;
import app.signature.inkpopup.SignInkToolHandler;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's bars on a 360x640dp phone, opened where the licence success goes on (the licence
 * stand-in refuses every licence): each control that the main and review pages look up is laid
 * out apart from the others and big enough to tap, a tap at its place reaches its click handler,
 * and where no bar lies a drag reaches the review tool, switched on as the presenter does behind
 * its check; so are the sign page's board and the menu beside a signature put on the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ReaderBarsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private View root;
    private View clicked;

    @Test
    public void barControlsStandApartAndTakeTheirTapsWhileADragOnThePageReachesTheTool() throws Exception {
        Params params = new Params();
        params.setNavigationEnable(true);
        params.setReadModuleEnable(true);
        params.setSignEnable(true);
        params.setBookmarkEnable(true);
        params.setSearchEnable(true);
        params.setReadTopSaveEnable(true);
        params.setPrintEnable(true);
        params.setShareEnable(true);
        params.setMoreBottomEnable(true);
        params.setUndoEnable(true);
        params.setRedoEnable(true);
        params.setReadInnerSaveEnable(true);
        UIFragment fragment = ReaderNavigationTest.openReader(tmp.getRoot(), TestDocs.ofd(tmp.getRoot(), "Hello world"), params);
        root = fragment.getActivity().getWindow().getDecorView();
        checkControls(fragment.pagerAdapter.getFragmentByTitle("Main_Page_Title").getView(), R.id.backBtn, R.id.rd_top_bookmark,
                R.id.rd_top_search, R.id.rd_top_save, R.id.rd_top_print, R.id.rd_top_share, R.id.rd_top_more,
                R.id.navigationLL, R.id.readModuleLL, R.id.signAnnotLL, R.id.signNameLL);

        fragment.switchPage("Review_Title");
        // the pager slides the page in as it is drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragment.viewPager.computeScroll();
        checkControls(fragment.pagerAdapter.getFragmentByTitle("Review_Title").getView(), R.id.backBtn, R.id.undoBtn, R.id.redoBtn,
                R.id.saveBtn, R.id.typeWriterBtn, R.id.ll_note, R.id.ll_highlight, R.id.ll_strikeout, R.id.ll_pencil, R.id.ll_more);

        OFDViewCtrl view = fragment.getOfdViewCtrl();
        UIFragmentBussImpl buss = new UIFragmentBussImpl();
        buss.attachOfdView(view, fragment.getUiExtensionsManager());
        buss.getSquareModule();
        long now = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, now, 150, 350);
        for (int i = 1; i <= 5; i++) {
            touch(root, MotionEvent.ACTION_MOVE, now, 150 + 40 * i, 350 + 40 * i);
        }
        touch(root, MotionEvent.ACTION_UP, now, 350, 550);
        shadowOf(Looper.getMainLooper()).idle();
        TestDocs.waitFor(() -> view.getDoc().getPage(0).getAnnotCount() == 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the menu's words measured as drawn
    public void theSignatureBoardsBarAndTheMenuBesideAPlacedSignatureStandApartAndTakeTheirTaps() throws Exception {
        Params params = new Params();
        UIFragment fragment = ReaderNavigationTest.openReader(tmp.getRoot(), TestDocs.ofd(tmp.getRoot(), "Hello world"), params);
        root = fragment.getActivity().getWindow().getDecorView();
        fragment.viewPager.setCurrentItem(fragment.pagerAdapter.getPageIndex("Sign_Title"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SignFragment sign = (SignFragment) fragment.pagerAdapter.getFragmentByTitle("Sign_Title");
        UIFragmentBussImpl buss = new UIFragmentBussImpl();
        buss.attachOfdView(fragment.getOfdViewCtrl(), fragment.getUiExtensionsManager());
        sign.uiFragmentInter.switchSignModelDone(buss.getSignatureModule(params.isPress()), sign.signLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        sign.signLayout.signListIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        checkControls(board.getContentView(), R.id.sig_create_back, R.id.sig_create_change, R.id.sig_create_share,
                R.id.sig_create_property, R.id.sig_create_delete, R.id.sig_create_save);
        board.dismiss();

        // the last signature is put where the page is tapped, with its menu beside it
        SignDataStore.getInstance(fragment.getActivity()).saveSign(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888), new Rect(0, 0, 60, 30), 0xFF000000, 3f, null);
        long now = SystemClock.uptimeMillis();
        touch(fragment.getOfdViewCtrl(), MotionEvent.ACTION_DOWN, now, 150, 200);
        touch(fragment.getOfdViewCtrl(), MotionEvent.ACTION_UP, now, 150, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AnnotMenuImpl menu = ((SignInkToolHandler) fragment.getUiExtensionsManager().getCurrentToolHandler()).mSignPopup;
        assertTrue(menu.popupWindow.isShowing());
        checkControls(menu.itemsLayout.findViewWithTag(12), menu.itemsLayout.findViewWithTag(2));
        SignDataStore.getInstance(fragment.getActivity()).clearSignData();
    }

    private void checkControls(View page, int... ids) {
        View[] controls = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            controls[i] = page.findViewById(ids[i]);
        }
        checkControls(controls);
    }

    /**
     * Each control is shown, at least 40dp each way, on the screen, apart from the others, and
     * takes a tap at its centre in its window (the reader's or a popup's).
     */
    private void checkControls(View... controls) {
        float density = root.getResources().getDisplayMetrics().density;
        Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
        List<Rect> placed = new ArrayList<>();
        for (View control : controls) {
            String name = control.getId() == View.NO_ID ? "tag " + control.getTag() : root.getResources().getResourceEntryName(control.getId());
            assertTrue(name, control.isShown());
            int[] at = new int[2];
            control.getLocationInWindow(at);
            Rect rect = new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
            assertTrue(name + " " + rect, Math.min(rect.width(), rect.height()) >= 40 * density && screen.contains(rect));
            for (Rect other : placed) {
                assertFalse(name + " " + rect + " overlaps " + other, Rect.intersects(rect, other));
            }
            placed.add(rect);
            if (control.isEnabled()) {
                // The control's own handler is set aside so that the tap changes nothing else.
                View.OnClickListener handler = shadowOf(control).getOnClickListener();
                assertTrue(name, handler != null);
                control.setOnClickListener(v -> clicked = v);
                clicked = null;
                long now = SystemClock.uptimeMillis();
                touch(control.getRootView(), MotionEvent.ACTION_DOWN, now, rect.exactCenterX(), rect.exactCenterY());
                touch(control.getRootView(), MotionEvent.ACTION_UP, now, rect.exactCenterX(), rect.exactCenterY());
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(name, control, clicked);
                control.setOnClickListener(handler);
            }
        }
    }

    private static void touch(View window, int action, long downTime, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(e);
        e.recycle();
    }
}
