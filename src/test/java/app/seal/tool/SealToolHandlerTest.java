/*
 * Opens a generated OFD document in an OFDViewCtrl inside an activity layout and stores seal
 * settings through SealModule.exportJson. SealToolHandler then loads those settings and stamps at
 * a screen point. The document must finish loading before the extensions manager and seal module
 * are built, and the settings must be exported before loadSealSettings reads them. The result is
 * checked through the document's signature count and its verification report.
 */
package app.seal.tool;

import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.modules.seal.SealModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Seal stamping on the open document with the settings the seal panel exported.
 */
@RunWith(RobolectricTestRunner.class)
public class SealToolHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSealIsStampedOnTheCurrentPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        final OFDViewCtrl view = new OFDViewCtrl(activity, null);
        parent.addView(view);
        activity.setContentView(parent);
        // Measuring and laying out at 540 by 960 gives the view a real size, so the point passed
        // later lies inside it.
        view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 540, 960);
        File ofd = TestDocs.ofd(tmp.getRoot(), "Contract");
        view.openDoc(ofd.getPath(), null);
        TestDocs.waitFor(() -> view.getDoc() != null);
        new UIExtensionsManager(activity, parent, view, ofd.getPath());

        SealModule module = new SealModule(activity, parent, view);
        module.exportJson("{\"sealid\":\"s1\",\"passwd\":\"\",\"range\":\"\"}");
        SealToolHandler handler = new SealToolHandler(module, activity, view, parent);
        handler.loadSealSettings();
        // The point (200, 300) lies inside the 540 by 960 view; the verification report must place
        // the seal at page index 0.
        handler.sealSignSync(new PointF(200, 300));

        PDFDoc doc = view.getDoc();
        assertEquals(1, doc.getSignaturesCount(""));
        assertTrue(doc.verifySealSignNoOES("", "1", true).contains("\"pageIndex\":0"));
    }
}
