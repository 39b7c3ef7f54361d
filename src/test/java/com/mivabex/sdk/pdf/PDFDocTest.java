/*
 * Before each test, loads into a PDFDoc the two-page OFD from TestDocs, whose first page holds the
 * line "Hello reader". The tests then work on the document with no view. One adds a text
 * watermark, saves to a new file, reloads it and searches both pages. One fills, reads and deletes
 * a form field on page 0. One asks the page text for sentences to read aloud.
 */
package com.mivabex.sdk.pdf;

import android.graphics.RectF;

import com.mivabex.sdk.TestDocs;
import com.mivabex.sdk.pdf.form.Form;
import com.mivabex.sdk.pdf.form.FormField;
import com.mivabex.sdk.pdf.form.FormFillerObject;
import com.mivabex.sdk.waterMarker.TextWaterMarker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the reader does on an open document: a text watermark, form data and sentences to read.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFDocTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PDFDoc doc;

    @Before
    public void setUp() throws Exception {
        doc = PDFDoc.createFromFilePath(TestDocs.ofd(tmp.getRoot(), "Hello reader").getPath());
        doc.load(null);
    }

    @Test
    public void textWatermarkIsOnEveryPageAndSaved() throws Exception {
        TextWaterMarker marker = new TextWaterMarker();
        marker.setText("CONFIDENTIAL");
        marker.add(doc);
        File saved = new File(tmp.getRoot(), "marked.ofd");
        // The document is saved under a new name and reopened, so the search sees what the saved
        // file holds.
        doc.saveAs(saved.getPath(), 0);
        PDFDoc reopened = PDFDoc.createFromFilePath(saved.getPath());
        reopened.load(null);
        PDFTextSearch search = PDFTextSearch.create(reopened, null);
        // The lower-case keyword must still find the upper-case watermark text.
        search.setKeyWords("confidential");
        // findNext goes through the matches in page order: one on page 0, then one on page 1.
        assertTrue(search.findNext());
        assertEquals(0, search.getMatchPageIndex());
        assertTrue(search.findNext());
        assertEquals(1, search.getMatchPageIndex());
    }

    @Test
    public void formDataIsFilledReadAndDeleted() throws Exception {
        Form form = doc.getPage(0).getForm();
        FormFillerObject object = new FormFillerObject();
        object.mContent = "Ada";
        object.mXpos = 10;
        object.mYpos = 20;
        object.fontSize = 12;
        // The filler object becomes a field of the page's form at x 10, y 20, in a 12-point font.
        form.setFormObject(object);
        // With an empty name, the count and the index choose among the form's fields, and there is
        // one after the fill.
        assertEquals(1, form.getFieldCount(""));
        FormField field = form.getField("", 0);
        assertEquals("Ada", field.getValue());
        RectF rect = field.getFormRect();
        // sort() puts left before right and top before bottom, so that contains, which needs both
        // in order, can test the point.
        rect.sort();
        // (11, 25) lies 1 unit right of the anchor (10, 20) and 5 units up, inside the box of a
        // 12-point line.
        assertTrue(rect.contains(11, 25));
        field.deleteField();
        // After deleteField, the same object reads an empty value.
        assertEquals("", field.getValue());
    }

    @Test
    public void sentencesToReadComeFromThePageText() throws Exception {
        SentencesForRead setting = new SentencesForRead();
        // The language code is stored here and is expected back unchanged on each sentence.
        setting.setCurTtsLocalLanguage(2);
        ArrayList<SentencesForRead> sentences = PDFTextSelect.create(doc.getPage(0)).getSentencesForRead(setting);
        assertEquals(1, sentences.size());
        assertEquals("Hello reader", sentences.get(0).getCurTtsStr());
        assertEquals(2, sentences.get(0).getCurTtsLocalLanguage());
        RectF rect = sentences.get(0).getTtsRectInfo();
        assertEquals(56.69f, rect.left, 0.01f); // 20 mm in points
        // Page 1 has no text object, so no sentence comes back.
        assertFalse(PDFTextSelect.create(doc.getPage(1)).getSentencesForRead(setting).iterator().hasNext());
    }
}
