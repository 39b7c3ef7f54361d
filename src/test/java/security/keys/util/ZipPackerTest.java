/*
 * Packs two small files with ZipPacker and unpacks them into a folder that does not exist yet,
 * then compares their text. A second test builds a zip whose single entry name climbs out of the
 * target folder with "..", and checks that unzipFile writes nothing at the place that name points
 * to.
 */
package security.keys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipPackerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipFilesThenUnzip() throws Exception {
        File a = tmp.newFile("a.txt");
        File b = tmp.newFile("b.txt");
        Files.write(a.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "second".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "both.zip");

        ZipPacker.zipFiles(new File[]{a, b}, zip);
        // The trailing slash matters if unzipFile joins names to the path as strings; the folder
        // is created by the unzip.
        String out = tmp.getRoot() + "/out/";
        ZipPacker.unzipFile(zip, out);

        assertEquals("first", new String(Files.readAllBytes(new File(out, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("second", new String(Files.readAllBytes(new File(out, "b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anEntryThatLeavesTheTargetFolderIsNotWritten() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Relative to the target folder, this name points at the temporary root, one level up.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }

        ZipPacker.unzipFile(zip, tmp.getRoot() + "/target/");

        // The one place the entry would have landed if its name had been followed.
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
