/*
 * Keeps the context, view control, document path and container needed to build a PageRotateView,
 * and creates that view lazily on first request. loadModule and unloadModule do no work and report
 * success, and getName returns a fixed label.
 */
package app.docinfo;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.utils.GlideHelper;

public class PageRotateModule implements Module {
    public Context context;
    public OFDViewCtrl viewCtrl;
    public String docPath = null;
    public ViewGroup container = null;

    /**
     * Null until getRotateHelper first runs.
     */
    public PageRotateView rotateHelper = null;

    public PageRotateModule(Context context, ViewGroup viewGroup, OFDViewCtrl ofdViewCtrl, String path) {
        this.context = context;
        viewCtrl = ofdViewCtrl;
        docPath = path;
        container = viewGroup;
    }

    /**
     * The first call builds the view with the given GlideHelper and opens docPath; later calls
     * return that same instance and ignore their argument.
     */
    public PageRotateView getRotateHelper(GlideHelper glideHelper) {
        if (rotateHelper == null) {
            rotateHelper = new PageRotateView(context, viewCtrl, glideHelper);
            rotateHelper.open(docPath);
        }
        return rotateHelper;
    }

    @Override
    public boolean unloadModule() {
        return true;
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    @Override
    public String getName() {
        return "Rotate Module";
    }
}
