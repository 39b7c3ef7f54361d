package com.mivabex.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Small test documents written by the tests, and a wait for the engine's task thread.
 */
public final class TestDocs {
    private TestDocs() {
    }

    /** An OFD of two pages, A4 upright and A4 across, with one line of text on the first. */
    public static File ofd(File dir, String text) throws Exception {
        File file = new File(dir, "two-pages.ofd");
        String ns = "xmlns:ofd=\"http://www.ofdspec.org/2016\"";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "OFD.xml", "<ofd:OFD " + ns + " Version=\"1.0\"><ofd:DocBody><ofd:DocInfo><ofd:Title>Test</ofd:Title></ofd:DocInfo>"
                    + "<ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
            put(zip, "Doc_0/Document.xml", "<ofd:Document " + ns + "><ofd:CommonData><ofd:PageArea><ofd:PhysicalBox>0 0 210 297</ofd:PhysicalBox>"
                    + "</ofd:PageArea></ofd:CommonData><ofd:Pages><ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/>"
                    + "<ofd:Page ID=\"2\" BaseLoc=\"Pages/Page_1/Content.xml\"/></ofd:Pages><ofd:CustomTags>CustomTags.xml</ofd:CustomTags></ofd:Document>");
            put(zip, "Doc_0/CustomTags.xml", "<ofd:CustomTags " + ns + "><ofd:CustomTag NameSpace=\"office\"><ofd:FileLoc>Tags/Office.xml</ofd:FileLoc>"
                    + "</ofd:CustomTag><ofd:CustomTag NameSpace=\"invoice\"><ofd:FileLoc>Tags/Invoice.xml</ofd:FileLoc></ofd:CustomTag></ofd:CustomTags>");
            put(zip, "Doc_0/Tags/Office.xml", "<Doc " + ns + "><Heading><ofd:ObjectRef PageRef=\"1\">4</ofd:ObjectRef></Heading><Body/></Doc>");
            put(zip, "Doc_0/Tags/Invoice.xml", "<Invoice " + ns + "><Buyer><ofd:ObjectRef PageRef=\"1\">4</ofd:ObjectRef></Buyer></Invoice>");
            put(zip, "Doc_0/Pages/Page_0/Content.xml", "<ofd:Page " + ns + "><ofd:Content><ofd:Layer ID=\"3\"><ofd:TextObject ID=\"4\" "
                    + "Boundary=\"20 30 100 10\" Font=\"1\" Size=\"10\"><ofd:TextCode X=\"0\" Y=\"10\">" + text
                    + "</ofd:TextCode></ofd:TextObject></ofd:Layer></ofd:Content></ofd:Page>");
            put(zip, "Doc_0/Pages/Page_1/Content.xml", "<ofd:Page " + ns + "><ofd:Area><ofd:PhysicalBox>0 0 297 210</ofd:PhysicalBox></ofd:Area></ofd:Page>");
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** A PDF of three Letter pages with text on the first; encrypted when a user password is given. */
    public static File pdf(File dir, String text, String userPassword) throws Exception {
        File file = new File(dir, userPassword == null ? "three-pages.pdf" : "locked.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage(PDRectangle.LETTER);
                doc.addPage(page);
                if (i == 0) {
                    try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                        cs.beginText();
                        cs.setFont(PDType1Font.HELVETICA, 12);
                        cs.newLineAtOffset(72, 700);
                        cs.showText(text);
                        cs.endText();
                    }
                }
            }
            if (userPassword != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", userPassword, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            doc.save(file);
        }
        return file;
    }

    /** Adds a line of text (Helvetica 12 at x 72, y points from the bottom) to a page of the PDF. */
    public static void addLine(File pdf, int page, float y, String text) throws Exception {
        try (PDDocument doc = PDDocument.load(pdf)) {
            try (PDPageContentStream cs = new PDPageContentStream(doc, doc.getPage(page), PDPageContentStream.AppendMode.APPEND, false)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.newLineAtOffset(72, y);
                cs.showText(text);
                cs.endText();
            }
            doc.save(pdf);
        }
    }

    /** Opens the file in the view and waits for the engine's answer: the open's error code. */
    public static int open(OFDViewCtrl view, File file) throws Exception {
        final Integer[] result = new Integer[1];
        view.registerDocEventListener(new OFDViewCtrl.IDocEventListener() {
            public void onDocWillOpen() {
            }

            public void onDocOpened(com.mivabex.sdk.pdf.PDFDoc document, int errCode) {
                result[0] = errCode;
            }

            public void onDocWillClose(com.mivabex.sdk.pdf.PDFDoc document) {
            }

            public void onDocClosed(com.mivabex.sdk.pdf.PDFDoc document, int errCode) {
            }

            public void onDocWillSave(com.mivabex.sdk.pdf.PDFDoc document) {
            }

            public void onDocSaved(com.mivabex.sdk.pdf.PDFDoc document, int errCode) {
            }
        });
        view.openDoc(file.getPath(), null);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * FileProvider keeps the roots it resolved for the life of the process, while each test has
     * its own storage folders: share tests drop the kept roots first.
     */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The view as drawn once the page's picture is in. */
    public static Bitmap drawn(OFDViewCtrl view, int page) throws Exception {
        waitFor(() -> view.mPageViews.get(page) != null && !view.mPageViews.get(page).isContentEmpty()
                && view.mRenderer.taskQueue.mRunningTask == null);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** Runs the main looper until the condition holds (the engine works on its own thread). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
