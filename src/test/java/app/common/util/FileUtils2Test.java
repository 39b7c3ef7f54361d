/*
 * Checks FileUtils2's reading and writing against files in a JUnit temporary folder, which is
 * removed after each test. The remote URL history holds one JSON object per line; readHistoryItems
 * returns the items in reverse file order and skips blank lines, but returns null if a line fails
 * to parse or the file is missing. A plain text round trip checks that non-ASCII characters
 * survive the write and a UTF-8 read.
 */
package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtils2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void remoteUrlHistoryReadsNewestFirst() throws Exception {
        File history = tmp.newFile("history");
        // The empty line between the two entries must not become an item.
        FileUtils2.writeStringToFile(history, "{\"format\":1,\"url\":\"http://a/1.ofd\"}\n\n{\"format\":2,\"url\":\"http://a/2.pdf\"}\n");

        ArrayList<RemoteFileHisItem> items = FileUtils2.readHistoryItems(history);

        assertEquals(2, items.size());
        assertEquals("http://a/2.pdf", items.get(0).getUrl());
        assertEquals(2, items.get(0).getFormat());
        assertEquals("http://a/1.ofd", items.get(1).getUrl());
    }

    @Test
    public void remoteUrlHistoryWithABrokenLineOrNoFileIsNull() throws Exception {
        File history = tmp.newFile("history");
        // One unparseable line makes the whole read null; the valid line before it is not returned
        // either.
        FileUtils2.writeStringToFile(history, "{\"format\":1,\"url\":\"http://a/1.ofd\"}\n{broken\n");

        assertNull(FileUtils2.readHistoryItems(history));
        assertNull(FileUtils2.readHistoryItems(new File(tmp.getRoot(), "none")));
    }

    @Test
    public void textFileReadsBackWhatWasWritten() throws Exception {
        File file = tmp.newFile("config.sofdconfig");

        FileUtils2.writeStringToFile(file, "{\"a\":\"中文\"}");

        assertEquals("{\"a\":\"中文\"}", FileUtils2.readTextFile(file, "utf-8"));
    }
}
