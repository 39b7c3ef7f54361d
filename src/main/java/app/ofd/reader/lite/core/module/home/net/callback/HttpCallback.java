/*
 * Declares an abstract response callback with one optional hook for recent files.
 */
package app.ofd.reader.lite.core.module.home.net.callback;

import app.ofd.reader.lite.core.module.file.HttpResponse2;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import java.util.ArrayList;

public abstract class HttpCallback extends HttpResponse2 {

    /**
     * Empty by default, so subclasses override it only when they need the recent file list.
     */
    public void onRecentFileObtained(ArrayList<CloudFile> files) {

    }
}
