/*
 * Checks that FileItem2.formatFileSize keeps 1024 bytes as "1024B", moves up one unit per factor
 * of 1024 from 1536 onward, and shows whole values with no fraction, such as "3GB".
 */
package app.files.model;

import static org.junit.Assert.assertEquals;

import java.text.DecimalFormat;

import org.junit.Test;

public class FileItem2Test {

    /**
     * Swaps each dot for the default locale's decimal separator, so "1.5KB" becomes "1,5KB" where
     * the comma is the separator and the test passes in either locale.
     */
    private static String decimal(String number) {
        return number.replace('.', new DecimalFormat().getDecimalFormatSymbols().getDecimalSeparator());
    }

    @Test
    public void sizesStepBy1024WithTheirUnit() {
        FileItem2 item = new FileItem2();

        assertEquals("1024B", item.formatFileSize(1024));
        assertEquals(decimal("1.5KB"), item.formatFileSize(1536));
        assertEquals(decimal("2.5MB"), item.formatFileSize(5L * 1024 * 1024 / 2));
        assertEquals("3GB", item.formatFileSize(3L * 1024 * 1024 * 1024));
        assertEquals("2TB", item.formatFileSize(2L * 1024 * 1024 * 1024 * 1024));
    }
}
