/*
 * Opens a document from a file path with a password, fetches and fully parses its pages, and
 * releases documents. Each failure is shown to the user as a long Toast, and the method returns
 * null instead of passing the SDK exception on. openDocument releases a document whose load fails.
 * loadPage expects a document from openDocument, and releaseDocument ends that document's use.
 */
package app.ink.render;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;

public class DocumentHelper {
    /**
     * Built once when the class loads from the external storage root at that moment. It ends with
     * a slash, so file names can be added straight onto it.
     */
    public static final String INK_DIR = Environment.getExternalStorageDirectory() + "/FxkpOFD/mrsdk/Ink/";

    public static PDFDoc openDocument(Context context, String path, byte[] password) {
        PDFDoc doc = null;
        try {
            doc = PDFDoc.createFromFilePath(path);
            if (doc == null) {
                Toast.makeText(context, String.format("The path %s does not exist!", path), Toast.LENGTH_LONG).show();
                return null;
            }
            // If load throws, doc is already set, so the catch releases it. If createFromFilePath
            // throws, doc is still null and the release is skipped.
            doc.load(password);
        } catch (OFDException e) {
            Toast.makeText(context, "Load document error. " + e.getMessage(), Toast.LENGTH_LONG).show();
            if (doc != null) {
                releaseDocument(context, doc);
            }
            return null;
        }
        return doc;
    }

    public static void releaseDocument(Context context, PDFDoc doc) {
        try {
            doc.release();
        } catch (OFDException e) {
            e.printStackTrace();
            Toast.makeText(context, "Release document error. " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static PDFPage loadPage(Context context, PDFDoc doc, int pageIndex, int parseFlags) {
        if (doc == null) {
            Toast.makeText(context, "The document is null!", Toast.LENGTH_LONG).show();
            return null;
        }
        PDFPage page = null;
        try {
            page = doc.getPage(pageIndex);
            if (page == null) {
                Toast.makeText(context, "Get Page error", Toast.LENGTH_LONG).show();
                return page;
            }
            // A page that is already parsed skips this block, so parseFlags has no effect on it.
            if (!page.isParsed()) {
                // status 1: parsing not finished yet, 0: parsing failed
                int parseStatus = page.startParse(parseFlags, null, false);
                // Parsing runs to completion on the calling thread. Only a final status of 0 is a
                // failure, so a sequence such as 1, 1, 2 returns the page.
                while (parseStatus == 1) {
                    parseStatus = page.continueParse();
                }
                if (parseStatus == 0) {
                    Toast.makeText(context, "Parse Page error!", Toast.LENGTH_LONG).show();
                    return null;
                }
            }
        } catch (OFDException e) {
            Toast.makeText(context, "Load Page error. " + e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
        return page;
    }
}
