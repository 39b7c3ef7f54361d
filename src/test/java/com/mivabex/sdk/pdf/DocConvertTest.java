package com.mivabex.sdk.pdf;

import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.common.OFDException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Conversions: DocConvert stops at the licence check; behind it the engine writes the target
 * format with the same pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DocConvertTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static PDFDoc open(File file) throws OFDException {
        PDFDoc doc = PDFDoc.createFromFilePath(file.getPath());
        doc.load(null);
        return doc;
    }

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
            DocConvert.imgsToPdfFileName(Arrays.asList("a.png"), "out.pdf");
            fail("converted without a licence");
        } catch (OFDException e) {
            assertTrue(OFDException.getErrorMessage(e.getLastError()).endsWith("convert_img"));
        }
    }

    @Test
    public void pdfToOfdAndBackKeepsPagesSizesAndText() throws Exception {
        File pdf = TestDocs.pdf(tmp.getRoot(), "Hello world", null);
        File ofd = new File(tmp.getRoot(), "out.ofd");
        assertEquals(0, PDFJNI.PdfToOfdFileName(pdf.getPath(), ofd.getPath()));
        PDFDoc converted = open(ofd);
        assertTrue(converted.isOFD());
        assertEquals(3, converted.getPageCount());
        assertEquals(215.9f, converted.getPage(0).getWidth(), 0.1f);
        PDFTextSearch search = PDFTextSearch.create(converted, null);
        search.setKeyWords("world");
        assertTrue(search.findNext());
        assertEquals(0, search.getMatchPageIndex());

        File back = new File(tmp.getRoot(), "back.pdf");
        assertEquals(0, PDFJNI.OfdToPdfFileName(ofd.getPath(), back.getPath()));
        PDFDoc again = open(back);
        assertEquals(3, again.getPageCount());
        assertEquals(612f, again.getPage(2).getWidth(), 0.5f);
        assertEquals(OFDException.e_errFormat, PDFJNI.OfdToPdfFileName(pdf.getPath(), back.getPath()));
    }

    @Test
    public void imagesBecomeOnePageEach() throws Exception {
        File[] images = new File[2];
        for (int i = 0; i < 2; i++) {
            images[i] = new File(tmp.getRoot(), "img" + i + ".png");
            ImageIO.write(new BufferedImage(40 + i * 20, 30, BufferedImage.TYPE_INT_RGB), "png", images[i]);
        }
        File pdf = new File(tmp.getRoot(), "images.pdf");
        long job = PDFJNI.startImage2PDF();
        for (File image : images) {
            assertEquals(0, PDFJNI.addImage2PDF(job, image.getPath(), 0));
        }
        assertEquals(0, PDFJNI.endImage2PDF(job, pdf.getPath()));
        PDFDoc doc = open(pdf);
        assertEquals(2, doc.getPageCount());
        assertEquals(60f, doc.getPage(1).getWidth(), 0.01f);

        File ofd = new File(tmp.getRoot(), "image.ofd");
        assertEquals(0, PDFJNI.ImgToOfdFileName(images[0].getPath(), ofd.getPath()));
        assertEquals(1, open(ofd).getPageCount());
    }
}
