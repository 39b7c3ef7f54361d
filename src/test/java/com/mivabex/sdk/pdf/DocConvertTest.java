/*
 * Calls two DocConvert entry points without a licence. Each must throw an OFDException whose
 * message ends with the feature that was checked: convert_exchange for PDF to OFD, and convert_img
 * for images to PDF.
 */
package com.mivabex.sdk.pdf;

import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.common.OFDException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Conversions: DocConvert stops at the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class DocConvertTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void conversionsStopAtTheLicenceCheck() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello", null);
        try {
            DocConvert.pdfToOfdFileName(pdf.getPath(), new File(tmp.getRoot(), "out.ofd").getPath());
            fail("converted without a licence");
        } catch (OFDException e) {
            assertTrue(OFDException.getErrorMessage(e.getLastError()).endsWith("convert_exchange"));
        }
        try {
            // a.png is never written, and the test still expects the licence error, not a file
            // error.
            DocConvert.imgsToPdfFileName(Arrays.asList("a.png"), "out.pdf");
            fail("converted without a licence");
        } catch (OFDException e) {
            assertTrue(OFDException.getErrorMessage(e.getLastError()).endsWith("convert_img"));
        }
    }
}
