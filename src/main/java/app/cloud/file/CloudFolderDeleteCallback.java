/*
 * Handles the HTTP response to deleting cloud files or folders. On failure it shows the server
 * message, hides the presenter's loading view and logs the code. On success it posts an EventBus
 * message and asks the listener to refresh the parent folder's cloud state. It then optionally
 * deletes the local copy of each deleted item, removes thumbnails for items of type 1, and shows a
 * success toast.
 */
package app.cloud.file;

import app.http.okhttp.HttpCallback;
import app.common.util.ToastUtil;
import app.common.util.EventMessage;
import app.logging.LogUtil;
import app.docfile.localstore.ThumbnailUtil;
import ui.listener.BaseFileListener;
import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.impl.DocBusiImpl;

import java.util.ArrayList;

public class CloudFolderDeleteCallback extends HttpCallback {

    public final BaseFilePresenter presenter;
    /**
     * Raw list. onSuccess casts every element to both DocFile and CloudFile, so an element that
     * fails either cast throws ClassCastException.
     */
    public final ArrayList files;
    public final boolean deleteLocal;
    public final Context context;
    public final BaseFileListener callback;
    public final int parentId;

    public CloudFolderDeleteCallback(BaseFilePresenter presenter, BaseFileListener callback, int currentId, ArrayList files, boolean deleteLocal, Context context) {
        this.presenter = presenter;
        this.callback = callback;
        this.parentId = currentId;
        this.files = files;
        this.deleteLocal = deleteLocal;
        this.context = context;
    }

    @Override
    public void onFailure(int code, String msg) {
        super.onFailure(code, msg);
        ToastUtil.showToast(context, msg);
        presenter.baseFileViewInter.hideLoading();
        LogUtil.logDebug(BaseFilePresenter.TAG,"onFailure deleteCloudFolder code=="+code+",message="+msg);
    }

    @Override
    public void onSuccess(app.http.okhttp.ResponseResult result) {
        super.onSuccess(result);
        // 删除成功
        EventBus.getDefault().post(new EventMessage(7, DocBusiImpl.class.getName(), null));

        if(null != callback){
            callback.updateCloudState(parentId);
        }

        for(int i=0; i < files.size(); i++){
            if (deleteLocal) {
                // The local file is deleted only when deleteLocal is set and the file exists on
                // disk. The result of delete() is ignored.
                if (((DocFile)files.get(i)).getFile() != null && ((DocFile)files.get(i)).getFile().exists()) {
                    ((DocFile)files.get(i)).getFile().delete();
                }
            }
            // Thumbnail removal is keyed on the file's absolute path and runs whether or not
            // deleteLocal is set.
            if(((CloudFile)files.get(i)).getType() == 1){
                ThumbnailUtil.deleteThumbnail(((DocFile)files.get(i)).getFile().getAbsolutePath());
            }
        }
        // The cast requires context to be an Activity here, whereas onFailure uses it only as a
        // plain Context.
        ToastUtil.showToastOnUiThread((Activity) context, context.getString(R.string.delete_success));
        LogUtil.logDebug(BaseFilePresenter.TAG,"succ deleteCloudFolder result="+result.getResult());
    }
}
