/*
 * Holds the context, view control, source key and parent container for rotation and hands out one
 * RotateController, created on the first request; loading and unloading do no work and report
 * success.
 */
package rotate.module;

import android.content.Context;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.utils.GlideHelper;

/**
 * 旋转模块模块
 * **/
public class RotateModule implements Module {

    public Context context;
    public OFDViewCtrl viewCtrl;
    public String sourceKey = null;
    public ViewGroup container = null;//父容器
    public RotateController rotateController=null;

    public RotateModule(Context context, ViewGroup parent, OFDViewCtrl ofdViewCtrl, String sourceKey) {
        this.context = context;
        this.viewCtrl = ofdViewCtrl;
        this.sourceKey = sourceKey;
        this.container = parent;

    }

    /**
     * Only the first call uses glideService; later calls return the cached controller and ignore
     * the argument, and the source key is copied into the controller only when it is created.
     */
    public RotateController getRotateController(GlideHelper glideService){
        if (rotateController==null){
            rotateController=new RotateController(context,viewCtrl,glideService);
            rotateController.setSourceKey(sourceKey);
        }
        return  rotateController;
    }

    @Override
    public String getName() {
        return "Rotate Module";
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
