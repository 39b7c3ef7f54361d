/*
 * Checks DocFile.formatFileSize against real files in a JUnit temporary folder. Sizes under 1 KB
 * print as bytes, larger ones as fractional KB, a missing file as 0B, and a document with no file
 * throws.
 */
package com.zaltero.mobile.ofd.lite.module.doc.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Swaps the dot for the default locale's decimal separator, so the expected text follows the
     * locale the formatter runs in.
     */
    private static String decimal(String number) {
        return number.replace('.', new DecimalFormat().getDecimalFormatSymbols().getDecimalSeparator());
    }

    @Test
    public void localFileSizeIsFormattedFromTheFileOnDisk() throws Exception {
        DocFile doc = new DocFile();
        doc.file = tmp.newFile("a.ofd");
        // 1536 bytes is 1536 / 1024 = 1.5 KB.
        Files.write(doc.file.toPath(), new byte[1536]);
        assertEquals(decimal("1.5KB"), doc.formatFileSize());

        Files.write(doc.file.toPath(), new byte[100]);
        assertEquals("100B", doc.formatFileSize());

        // A path that was never created formats as 0B rather than throwing.
        doc.file = new File(tmp.getRoot(), "missing.ofd");
        assertEquals("0B", doc.formatFileSize());
    }

    @Test
    public void aDocumentWithoutFileHasNoSize() {
        try {
            new DocFile().formatFileSize();
            fail("formatted a size without a file");
        } catch (NullPointerException expected) {
            assertEquals("文件为空!!!", expected.getMessage());
        }
    }
}
