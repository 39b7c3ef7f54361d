package app.docfile.localstore;

import android.text.TextUtils;

import app.common.util.MmkvStore;

import java.io.File;

/**
 * Remembers the thumbnail image the reader saved for a document, keyed by the document's path.
 */
public class ThumbnailUtil {
    public static final String THUMBNAIL_KEY_PREFIX = "doc_thumbnail_";

    public static void saveThumbnail(String docPath, String thumbnailPath) {
        if (TextUtils.isEmpty(docPath) || TextUtils.isEmpty(thumbnailPath)) {
            return;
        }
        MmkvStore.putString(THUMBNAIL_KEY_PREFIX + docPath, thumbnailPath);
    }

    /**
     * The saved thumbnail's path, or "" when the document has none.
     */
    public static String getThumbnailPath(String docPath) {
        return MmkvStore.getStringOrDefault(THUMBNAIL_KEY_PREFIX + docPath, "");
    }

    public static void deleteThumbnail(String docPath) {
        String thumbnailPath = getThumbnailPath(docPath);
        if (!TextUtils.isEmpty(thumbnailPath)) {
            new File(thumbnailPath).delete();
            MmkvStore.putString(THUMBNAIL_KEY_PREFIX + docPath, "");
        }
    }
}
