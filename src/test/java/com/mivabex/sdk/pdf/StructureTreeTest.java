package com.mivabex.sdk.pdf;

import android.graphics.RectF;

import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.common.OFDException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Structure trees of an OFD (its custom tags): office nodes walked freely, tag nodes behind the
 * office_list licence.
 */
@RunWith(RobolectricTestRunner.class)
public class StructureTreeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void officeNodesGiveTitlesPagesAndRects() throws Exception {
        PDFDoc doc = PDFDoc.createFromFilePath(TestDocs.ofd(tmp.getRoot(), "Title").getPath());
        doc.load(null);
        OfficeNode top = doc.getFirstOfficeNode().getFirstChild();
        assertEquals("Doc", top.getTitle());
        assertTrue(top.hasChild());
        OfficeNode heading = top.getFirstChild();
        assertEquals("Heading", heading.getTitle());
        assertEquals(Arrays.asList(0), heading.getPageIndexs());
        assertEquals(new RectF(20, 267, 120, 257), heading.getRects(doc).get(0));
        OfficeNode body = heading.getNextSibling(1);
        assertEquals("Body", body.getTitle());
        assertNull(body.getNextSibling(1));
    }

    @Test
    public void tagNodesStopAtTheLicenceCheck() throws Exception {
        PDFDoc doc = PDFDoc.createFromFilePath(TestDocs.ofd(tmp.getRoot(), "Title").getPath());
        doc.load(null);
        TagNode root = doc.getFirstTagNode();
        try {
            root.getFirstChild();
            fail("read without a licence");
        } catch (OFDException e) {
            assertTrue(OFDException.getErrorMessage(e.getLastError()).endsWith("office_list"));
        }
        long invoice = PDFJNI.TagNode_getFirstChild(root.getSwigCPtr(), root);
        assertEquals("Invoice", new TagNode(invoice, false).getTitle());
    }
}
