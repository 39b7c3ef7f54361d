/*
 * Checks under Robolectric that AttachmentAdapter, given one document attachment, builds a row
 * whose name and size views show the file name and a size text worked out from the byte count.
 */
package app.attachment.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The attachment list's rows: a document attachment shows its name and size.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentAdapterTest {
    @Test
    public void aDocumentAttachmentsRowShowsItsNameAndSize() {
        AttachmentAdapter adapter = new AttachmentAdapter(RuntimeEnvironment.getApplication(), null, null);
        RD_AttachmentItem item = new RD_AttachmentItem();
        item.mFileName = "notes.txt";
        // 2048 bytes must read as "2KB" in the row (2048 / 1024 = 2).
        item.mFileSize = 2048;
        // The first list is empty and the second holds the single item, so the row at position 0
        // is expected to be this document.
        adapter.setData(new ArrayList<>(), new ArrayList<>(Arrays.asList(item)));
        adapter.moveSelection(-1, 0);

        // Passing null as the convert view makes getView build a new row rather than reuse one.
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.rv_panel_attachment_item_filename_tv)).getText().toString());
        assertEquals("2KB", ((TextView) row.findViewById(R.id.rv_panel_attachment_item_size_tv)).getText().toString());
    }
}
