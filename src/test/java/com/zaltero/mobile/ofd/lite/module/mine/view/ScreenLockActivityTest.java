/*
 * Builds a real OFDViewCtrl inside a plain FragmentActivity, opens a one-page OFD whose text is
 * "Hello world", and attaches a TTS_Module backed by Robolectric's text-to-speech shadow. That
 * module reaches ScreenLockActivity through the static ReadActivity.ttsModule, and the lock screen
 * is given only the file path in its intent. The test then drives the lock screen with clicks,
 * Back and a synthetic swipe. Screens are opened with AccountScreensTest.open, and its
 * closeScreens runs after every test.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import static com.zaltero.mobile.ofd.lite.module.mine.view.AccountScreensTest.closeScreens;
import static com.zaltero.mobile.ofd.lite.module.mine.view.AccountScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.SentencesForRead;
import com.mivabex.uiextensions.modules.TTS_Module;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReadActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.Locale;

/**
 * The lock screen that reading aloud shows when the screen goes off: it names the file and the
 * page being read, starts and pauses the reading, and a swipe closes it while Back does not.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockActivityTest {
    /**
     * Holds the generated OFD file; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void lockScreenControlsTheReadingAndClosesOnASwipe() throws Exception {
        FragmentActivity reader = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(reader);
        OFDViewCtrl view = new OFDViewCtrl(reader, null);
        parent.addView(view);
        reader.setContentView(parent);
        // Gives the view a fixed 540x960 size before the document is opened into it.
        view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 540, 960);
        File ofd = TestDocs.ofd(tmp.getRoot(), "Hello world");
        TestDocs.open(view, ofd);

        TTS_Module tts = new TTS_Module(reader, view);
        tts.loadModule();
        // init takes seven image views as the module's controls; the one at index 2 is checked
        // below as the start control.
        ImageView[] items = new ImageView[7];
        for (int i = 0; i < items.length; i++) {
            items[i] = new ImageView(reader);
        }
        tts.init(items[0], items[1], items[2], items[3], items[4], items[5], items[6], new SentencesForRead());
        // Lets work that init posted to the main thread run before the engine is reported ready.
        shadowOf(Looper.getMainLooper()).idle();
        // The device's speech engine comes up and speaks English.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        // Calls the module's init listener directly with SUCCESS, as the engine would once it is
        // ready.
        tts.initListener.onInit(TextToSpeech.SUCCESS);
        // the document is an OFD one: reading it aloud can be started
        assertTrue(items[2].isEnabled());
        // Must be set before the lock screen opens.
        ReadActivity.ttsModule = tts;

        Intent intent = new Intent(reader, ScreenLockActivity.class).putExtra("filePath", ofd.getPath());
        ScreenLockActivity lock = open(ScreenLockActivity.class, intent);
        // The label shows only the file name, not the full path.
        assertEquals(ofd.getName(), lock.tv_content.getText().toString());
        // The first click starts reading the page text aloud; the second click pauses it and sets
        // the start item back to the lock_start icon.
        lock.findViewById(R.id.ll_Start).performClick();
        assertEquals("Hello world", shadowOf(tts.tts).getLastSpokenText());
        assertTrue(tts.isSpeaking());
        lock.findViewById(R.id.ll_Start).performClick();
        assertTrue(tts.isPause());
        assertEquals(R.mipmap.lock_start, shadowOf(lock.mTtsStartItem.getDrawable()).getCreatedFromResId());
        // The document has one page: "next" stays on it.
        lock.findViewById(R.id.ll_next).performClick();
        // The first-page label stays unchanged because there is no second page.
        assertEquals("第1页", lock.tv_index.getText().toString());

        // Back is ignored, so the screen stays open.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        // A rightward swipe of 300 px at the same height, from x 100 to x 400 within 10 ms, closes
        // the screen.
        lock.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        lock.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 400, 300, 0));
        assertTrue(lock.isFinishing());
    }
}
