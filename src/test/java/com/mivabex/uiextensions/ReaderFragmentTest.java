/*
 * Exercises the reader fragment and the screens it launches. start attaches a UIFragment with a
 * file path, serial and user id and drains the looper, by which time the licence check has already
 * run and, being refused, finished the activity with a licence error. One test skips past that
 * check by setting the fragment's flags and calling doOpenFile directly, then shows the tools
 * themselves are still refused. Others follow an attachment into ReadOnlyActivity, which also
 * fails its check, and drive WebViewActivity's reflow screen: switching between the single and
 * pager layouts, surviving a recreate, and the zoom floor.
 */
package com.mivabex.uiextensions;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.mivabex.sdk.TestDocs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader fragment: the licence check closes it (the stand-in refuses every licence); behind
 * the check, the step its success runs (opening the file) shows the document with the tools.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Registers the temporary folder as external storage so the test files sit where the fragment
     * may read them.
     */
    private UIFragment start(FragmentActivity activity, File ofd) {
        ShadowEnvironment.addExternalDir(tmp.getRoot().getPath());
        UIFragment fragment = new UIFragment();
        Params params = new Params();
        params.setFilePath(ofd.getPath());
        params.setSn("TEST-SERIAL");
        params.setId("reviewer");
        fragment.setParams(params);
        // commitNow attaches the fragment synchronously, and the idle after it runs what the
        // fragment posted, so the licence outcome is settled when start returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void refusedLicenceClosesTheReaderWithTheLicenceError() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        start(activity, TestDocs.ofd(tmp.getRoot(), "Hello world"));
        ShadowActivity shadow = Shadows.shadowOf((Activity) activity);
        // A refused licence finishes the host with RESULT_CANCELED and puts DOC_LICENSE_ERROR
        // under the "resultCode" extra of the result intent.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(UIFragment.DOC_LICENSE_ERROR, result.getIntExtra("resultCode", 0));
    }

    @Test
    public void behindTheLicenceTheDocumentOpensWithTheReaderTools() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UIFragment fragment = start(activity, TestDocs.ofd(tmp.getRoot(), "Hello world"));
        // What the licence success runs once the SDK is set up: the file is opened.
        fragment.initialized = true;
        fragment.permissionGranted = true;
        fragment.doOpenFile();
        // Opening is asynchronous; the test polls until the view holds a document before counting
        // pages.
        TestDocs.waitFor(() -> fragment.getOfdViewCtrl().getDoc() != null);
        assertEquals(2, fragment.getOfdViewCtrl().getPageCount());
        assertNotNull(fragment.getUiExtensionsManager().getModuleByName("Highlight Module"));
        // The tools themselves stay licence-checked: the highlight tool is refused.
        fragment.getUIFragmentPresenter().switchHighlightModule();
        // A null current tool handler shows the highlight module was not switched on, even though
        // the module itself exists.
        assertEquals(null, fragment.getUiExtensionsManager().getCurrentToolHandler());
    }

    @Test
    public void anOfdAttachmentOpensInTheReadOnlyReaderWhichChecksTheLicenceToo() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File attachment = TestDocs.ofd(tmp.getRoot(), "Attached");
        UIFragment fragment = start(activity, TestDocs.ofd(tmp.getRoot(), "Hello world"));
        // The attachment is not opened in place: a ReadOnlyActivity is started with the
        // attachment's path as "filePath", which getNextStartedActivity pops for checking.
        fragment.openFileAttachment(attachment.getPath());
        Intent intent = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(ReadOnlyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(attachment.getPath(), intent.getStringExtra("filePath"));
        // Building the read-only screen from that same intent runs its own licence check, which
        // finishes it once the looper drains.
        ReadOnlyActivity readOnly = Robolectric.buildActivity(ReadOnlyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(readOnly.isFinishing());
    }

    @Test
    public void reflowScreenHostsThePagesAndSwitchesBetweenSingleAndContinuous() throws Exception {
        File html = tmp.newFile("reflow.html");
        // isVisibleChangeBtn shows the layout switch button; the file is empty, since only the
        // fragment type and its uri are checked.
        Intent intent = new Intent().putExtra("uri", html.getPath()).putExtra("isVisibleChangeBtn", true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebViewFragment.class, activity.webViewFragment.getClass());
        assertEquals(html.getPath(), activity.webViewFragment.getUri());
        // Clicking the switch replaces the single WebViewFragment with a
        // WebViewFragmentHorizontal, and isAdded confirms the new one is attached, not just
        // created.
        activity.changeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.webViewFragment instanceof WebViewFragmentHorizontal);
        assertTrue(activity.webViewFragment.isAdded());
    }

    @Test
    public void continuousReflowPagesKeepTheirTextAndTakeTheZoomAfterARotation() throws Exception {
        File html = tmp.newFile("reflow.html");
        // Three divs of class "page" give the reflow screen three pages to split the content into.
        Files.write(html.toPath(), ("<html><head></head><body><div class=\"page\">one</div>"
                + "<div class=\"page\">two</div><div class=\"page\">three</div></body></html>").getBytes(StandardCharsets.UTF_8));
        // pageLayoutMode 1 opens straight in the pager layout, which the cast to
        // WebViewFragmentHorizontal below relies on.
        Intent intent = new Intent().putExtra("uri", html.getPath()).putExtra("pageLayoutMode", 1);
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate rebuilds the activity as a rotation would; screen.get() then returns the new
        // instance, so all later calls go to the rebuilt fragment.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewActivity activity = screen.get();
        // Two steps forward reach the third and last page; the view argument is passed as null.
        activity.nextPage(null);
        activity.nextPage(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The zoom is raised only after paging, so it must reach pages that already exist, not
        // just ones created later.
        activity.addZoom(null);
        ViewPager pager = ((WebViewFragmentHorizontal) activity.webViewFragment).viewPager;
        // ViewPager keeps one neighbour beside the current page by default, so on the last of
        // three pages two children are attached.
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView page = pager.getChildAt(i).findViewById(R.id.webView);
            // Each page loads its own reflow_ file rather than the source HTML.
            assertTrue(String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("reflow_"));
            assertEquals(110, page.getSettings().getTextZoom());
        }
    }

    @Test
    public void reflowTextShrinksNoFurtherThanOneStep() throws Exception {
        Intent intent = new Intent().putExtra("uri", tmp.newFile("reflow.html").getPath());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Twelve reductions from the default are more than shrinking could take; the assert pins
        // where the text zoom stops, at 10.
        for (int i = 0; i < 12; i++) {
            activity.reduceZoom(null);
        }
        assertEquals(10, activity.webViewFragment.webView.getSettings().getTextZoom());
    }
}
