/*
 * Builds the test OFD. Its custom tags point at an office tree (Doc holding Heading and Body) and
 * an invoice tree (Invoice holding Buyer), both referring to text object 4 on page 1. The first
 * test walks the office tree and turns Heading's reference into page indexes and a rectangle in
 * points. The second test shows TagNode.getFirstChild stopping at the office_list licence check.
 * It then reads that child through the PDFJNI call the node wraps.
 */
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
        // Doc, the root element of Office.xml, is expected as the first child of the first office
        // node.
        OfficeNode top = doc.getFirstOfficeNode().getFirstChild();
        assertEquals("Doc", top.getTitle());
        assertTrue(top.hasChild());
        OfficeNode heading = top.getFirstChild();
        assertEquals("Heading", heading.getTitle());
        // PageRef 1 in the tag file becomes page index 0.
        assertEquals(Arrays.asList(0), heading.getPageIndexs());
        // the text object's boundary, 20 30 100 10 mm on a 297 mm page, in points
        RectF rect = heading.getRects(doc).get(0);
        // At 72 / 25.4 points per mm, left is 20 mm = 56.69 and right is 120 mm = 340.16. Top and
        // bottom count up from the foot of an 841.89-point page: 841.89 - 85.04 = 756.85 for 30
        // mm, and 841.89 - 113.39 = 728.50 for 40 mm.
        assertEquals(56.69f, rect.left, 0.01f);
        assertEquals(756.85f, rect.top, 0.01f);
        assertEquals(340.16f, rect.right, 0.01f);
        assertEquals(728.50f, rect.bottom, 0.01f);
        // Body follows Heading, and nothing follows Body, so its next sibling is null.
        OfficeNode body = heading.getNextSibling(1);
        assertEquals("Body", body.getTitle());
        assertNull(body.getNextSibling(1));
    }

    @Test
    public void tagNodesStopAtTheLicenceCheck() throws Exception {
        PDFDoc doc = PDFDoc.createFromFilePath(TestDocs.ofd(tmp.getRoot(), "Title").getPath());
        doc.load(null);
        // Getting the root tag node passes; only the move to a child is refused.
        TagNode root = doc.getFirstTagNode();
        try {
            root.getFirstChild();
            fail("read without a licence");
        } catch (OFDException e) {
            assertTrue(OFDException.getErrorMessage(e.getLastError()).endsWith("office_list"));
        }
        // The JNI call answers the child's native pointer. It is wrapped in a TagNode, with false
        // as the second argument, to read its title.
        long invoice = PDFJNI.TagNode_getFirstChild(root.getSwigCPtr(), root);
        assertEquals("Invoice", new TagNode(invoice, false).getTitle());
    }
}
