package plugin.core.ui.misc;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.Module;

/**
 * The reader's place for extra parts of a host: registered under "Extra Module", it holds the
 * view it belongs to.
 */
public class ExtraModule implements Module {
    public Context context;
    public ViewGroup parent;
    public OFDViewCtrl viewCtrl;

    public ExtraModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.parent = parent;
        this.viewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "Extra Module";
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    @Override
    public boolean unloadModule() {
        return true;
    }
}
