/*
 * Turns a tap on a 3D-model annotation in an OFD document into a background copy of its embedded
 * 3D resource to a local file. onSingleTapConfirmed maps the touch to a page and a PDF point,
 * hit-tests an annotation, and passes a ThreeDModel hit to load3DModelFromAnnot. That method walks
 * the annotation's page actions, resolves a resource id and format for each type-18 action, and
 * submits a write to the single-thread taskExecutor. Progress reaches the module callback as
 * onParseStart, then onParseFinish or onParseError; format errors are reported on the calling
 * thread, and everything else from the worker.
 */
package app.threed.annot;

import app.welsaria.bridge.Document3DApi;
import app.welsaria.bridge.WelsaRiaLinkBridge;

import app.ui.view.annots.base.AnnotHandlerBase;
import app.common.AnnotHolder;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.action.ThreeDAction;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.ThreeDModel;
import com.mivabex.sdk.pdf.objects.PDFObject;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.modules.threedimen.ThreeDModule;
import com.mivabex.uiextensions.utils.AppAnnotUtil;
import com.mivabex.uiextensions.utils.FileUtils;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreeDAnnotHandler extends AnnotHandlerBase implements PropertyBar.PropertyChangeListener {

    /**
     * TAG is public and not final, and getTag returns whatever value it holds at call time.
     */
    public static String TAG = "ThreeDAnnoteHandler";

    public Context context;
    public ViewGroup containerView;
    public ThreeDModule threeDModule;
    public OFDViewCtrl viewCtrl;
    /**
     * One worker thread and a one-slot queue: when the thread is busy and the slot is full,
     * DiscardOldestPolicy drops the queued task in favour of the new one, so at most one
     * extraction runs and one waits. The keep-alive has no effect because core and maximum sizes
     * are equal.
     */
    public ExecutorService taskExecutor = new ThreadPoolExecutor(1, 1,
            2000L, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<Runnable>(1),
            Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Passes 25 to the base class, the same value getType returns, so the two must stay in step.
     */
    public ThreeDAnnotHandler(Context context, OFDViewCtrl pdfViewControl, ThreeDModule threeDAnnotModule, ViewGroup parent) {
        super(context, parent, pdfViewControl, 25);
        setBaseModule(threeDAnnotModule);
        this.context = context;
        this.viewCtrl = pdfViewControl;
        this.containerView = parent;
        this.threeDModule = threeDAnnotModule;
    }

    /**
     * 加载注释中的三维模型资源
     *
     * @return false 缺少模型资源、模型格式未知或读取出错
     * 其他情况返回 true
     */
    public boolean load3DModelFromAnnot(final Annot annot, 
                                        final PDFDoc doc) {
        try {
            // The callback is read once and may be null; every notification below checks it first.
            final ThreeDModule.ModuleCallback callback = threeDModule.getCallback();
            // Precondition: annot must be a ThreeDModel, or this cast throws ClassCastException,
            // which the OFDException handler does not catch; onSingleTapConfirmed checks the type
            // before calling.
            PDFObject pdfObject = ((ThreeDModel) annot).threeDGetObject(((ThreeDModel) annot));
            LogUtil.d(TAG, "构建pdfObject对象: =====pdfObject====" + pdfObject);

            long dLink = 0;
            // Both a native object and a document-level 3D resource are required; otherwise the
            // loop is skipped and true is returned.
            if (pdfObject != null && Document3DApi.isContain3DResource(doc.getSwigCPtr())) {
                LogUtil.d(TAG, "pdfObject.getPageActionCount(): =====pdfObject.getPageActionCount()===="
                        + pdfObject.getPageActionCount());
                // The count is re-read on each pass. Every type-18 action is processed, so one
                // annotation with several such actions can submit several tasks, while any early
                // return of false stops the whole scan.
                for (int i = 0; i < pdfObject.getPageActionCount(); i++) {
                    long pageAction = pdfObject.getPageAction(i);
                    LogUtil.d(TAG, "第" + i + "个action指针: =====pageAction====" + pageAction);
                    final ThreeDAction threeDAction = new ThreeDAction(pageAction, false);
                    LogUtil.d(TAG, "构建ThreeDAction对象: =====threeDAction====" + threeDAction);
                    int actionType = threeDAction.getType();
                    LogUtil.d(TAG, "action类型: =====actionType====" + actionType);
                    switch (actionType) {
                        // 跳转到三维视图的动作
                        case 18:
                            // The link comes from the annotation, not from the action, so every
                            // type-18 action in the loop resolves the same link and resource id.
                            dLink = ((ThreeDModel) annot).get3DLink();
                            if (dLink == 0) {
                                LogUtil.d(TAG, "dLink: =====dLink====" + dLink);
                                return false;
                            }

                            final int resourceId = WelsaRiaLinkBridge.get3DResID(dLink);
                            LogUtil.d(TAG, "resourceId: =====resourceId====" + resourceId);

                            LogUtil.d(TAG, "Operator: =====Operator====" + threeDAction.getOperator());
                            LogUtil.d(TAG, "GoTo3DView_getActionName: =====GoTo3DView_getActionName====" + threeDAction.goTo3DView_getActionName());
                            LogUtil.d(TAG, "goTo3DView_get3DLinkID: =====goTo3DView_get3DLinkID====" + threeDAction.goTo3DView_get3DLinkID());
                            LogUtil.d(TAG, "goTo3DView_get3DActionDataIDVec: =====goTo3DView_get3DActionDataIDVec====" + threeDAction.goTo3DView_get3DActionDataIDVec());
                            // A zero id ends the scan with false; the debug logs above run before
                            // this check either way.
                            if (resourceId == 0) {
                                return false;
                            }

                            String dFormat = Document3DApi.get3DResourceFormat(doc.getSwigCPtr(), resourceId);
                            // Example: resource id 7 with format "u3d" gives "3DModel_7.u3d".
                            final String fileName = "3DModel_" + resourceId +"."+ dFormat;
                            LogUtil.d(TAG, "dFormat: =====dFormat====" + dFormat);
                            LogUtil.d(TAG, "3DResourceFileLoc: =====3DResourceFileLoc===="
                                    + Document3DApi.get3DResourceFileLoc(doc.getSwigCPtr(), resourceId));
                            LogUtil.d(TAG, "3DResourceType: =====3DResourceType===="
                                    + Document3DApi.get3DResourceType(doc.getSwigCPtr(), resourceId));

                            // An empty format, or one containing a path separator, is refused:
                            // with format "x/y" the name "3DModel_7.x/y" reduces to "y" under
                            // File.getName, the comparison fails, and no name that adds a
                            // directory level is used.
                            if (TextUtils.isEmpty(dFormat) || !fileName.equals(new File(fileName).getName())) {
                                if (callback != null) {
                                    callback.onParseError(null, new Exception("未知格式的模型"));
                                }
                                return false;
                            }

                            //格式符合规范，开始的操作
                            final File threeDFile = new File(AppStorageManager.get3Path(context) + File.separator + fileName);
                            LogUtil.d(TAG, "onSingleTapConfirmed:=====threeDFile==== " + threeDFile.getPath());
                            // getActiveCount is approximate. When the worker is busy the request
                            // is skipped rather than queued, yet a call arriving between this
                            // check and the worker's start can still reach the queue, where
                            // DiscardOldestPolicy applies.
                            int threadCount = ((ThreadPoolExecutor) taskExecutor).getActiveCount();
                            LogUtil.d(TAG, "threadCount==" + threadCount);

                            if (threadCount < 1) {
                                // Runs on the worker thread, so its callbacks arrive after this
                                // method has already returned true.
                                taskExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LogUtil.d(TAG, "保存文件前");
                                            if (callback != null) {
                                                callback.onParseStart(threeDFile.getAbsolutePath());
                                            }

                                            LogUtil.d(TAG, "文件存储到本地=====doc指针====" + doc.getSwigCPtr()
                                                    + "==resourceId===" + resourceId);
                                            // Null or empty data is not treated as an error:
                                            // onParseFinish receives null instead of a path.
                                            byte[] data = Document3DApi.get3DResourceData(doc.getSwigCPtr(), resourceId);
                                            if (data != null && data.length > 0) {
                                                LogUtil.d(TAG, "保存文件前");
                                                FileUtils.saveFile(threeDFile.getPath(), data);
                                                LogUtil.d(TAG, "保存文件后");

                                                if (callback != null) {
                                                    callback.onParseFinish(threeDFile.getAbsolutePath());
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onParseFinish(null);
                                                }
                                            }

                                            LogUtil.d(TAG, "保存文件后");
                                        } catch (Exception e) {
                                            // Any exception while reading or saving, including one
                                            // thrown by onParseStart, is reported together with
                                            // the target path.
                                            if (callback != null) {
                                                callback.onParseError(threeDFile.getAbsolutePath(), e);
                                            }
                                        }
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (OFDException e) {
            // An OFDException anywhere in the scan ends it with false; a task already submitted
            // keeps running.
            e.printStackTrace();
            // 内存不足时恢复视图
            if (e.getLastError() == 10) {
                viewCtrl.recoverForOOM();
            }
            return false;
        }

        // True is also returned when nothing was loaded: no object, no 3D resource, no type-18
        // action, or a skipped submission. False means only a zero link, a zero resource id, an
        // unusable format, or a caught OFDException.
        return true;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public boolean annotCanAnswer(Annot annot) {
        return true;
    }

    @Override
    public void removeAnnot(Annot annot, AnnotHolder.SelectionListener listener) {

    }

    @Override
    public void onAnnotSelected(Annot annot, boolean reRender) {

    }

    @Override
    public long getSupportedProperties() {
        return 0;
    }

    @Override
    public int getType() {
        return 25;
    }

    /**
     * Returns false after every tap it processes, and true only when the tap lies off every page
     * or an OFDException occurs.
     */
    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent e) {
        try {
            // With parsing disabled no hit test is done and false is returned.
            if (threeDModule.isParse3DFileEnable()) {
                PDFDoc doc = viewCtrl.getDoc();
                // Only OFD documents are handled; any other document returns false at once.
                if (!doc.isOFD()) {
                    return false;
                }

                // The incoming pageIndex is discarded and recomputed from the touch coordinates.
                pageIndex = viewCtrl.getPageIndex(new PointF(e.getX(), e.getY()));
                LogUtil.d(TAG, "当前页: ====" + pageIndex);
                if (pageIndex < 0) {
                    return true;
                }

                PDFPage page = doc.getPage(pageIndex);
                // The touch goes from view coordinates to page-view coordinates, then to PDF page
                // space, where getAnnotAtPos hit-tests with the shared tolerance.
                PointF pointF = AppAnnotUtil.getPageViewPoint(this.viewCtrl, pageIndex, e);
                PointF d = new PointF();
                viewCtrl.convertPageViewPtToPdfPt(pointF, d, pageIndex);
                Annot annot = page.getAnnotAtPos(d, DocumentManager.getInstance().getAnnotHitTolerance());
                if (annot != null && (annot instanceof ThreeDModel)) {
                    LogUtil.d(TAG, "pointF: ====" + d.x + "=====" + d.y);
                    // Only ACTION_DOWN events start a load; its result is ignored and the method
                    // still returns false.
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        load3DModelFromAnnot(annot, doc);
                    }
                }
            }
            return false;
        } catch (OFDException e1) {
            // 内存不足时恢复视图
            if (e1.getLastError() == 10) {
                viewCtrl.recoverForOOM();
            }
            // An OFDException during lookup returns true, after the same out-of-memory recovery
            // that load3DModelFromAnnot uses.
            return true;
        }
    }
}
