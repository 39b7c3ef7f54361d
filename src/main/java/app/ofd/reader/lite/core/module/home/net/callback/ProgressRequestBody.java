/*
 * Extends the response type with an empty onSuccess hook taking a document list.
 */
package app.ofd.reader.lite.core.module.home.net.callback;

import app.ofd.reader.lite.core.module.file.HttpResponse2;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import java.util.ArrayList;

public class ProgressRequestBody extends HttpResponse2 {

    public void onSuccess(ArrayList<DocFile> files) {

    }

}
