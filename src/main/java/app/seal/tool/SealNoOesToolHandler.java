/*
 * Places a seal image on a document page and then signs it through the document's no-OES seal API,
 * using a seal and callback given through setSeal. onActivate registers the seal with the document
 * and picks a page and point, either from the module or from the centre of the display. Unless
 * isClickAddSeal is set, it then calls placeSeal, which fetches the seal image, sizes a PDF-unit
 * box around the point, and hands a bitmap to showSignOnPage for preview. onDraw paints that
 * bitmap into mBBox, which holds PDF units between draws. sealSignSync then signs on an executor
 * thread, stores the result code in msgCode2, and posts page refresh and tool reset back to the
 * view thread.
 */
package app.seal.tool;

import app.common.AnnotUtil;
import app.common.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.pdf.signature.SealInfo;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.MyMathUtil;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.modules.seal.SealModule;
import com.mivabex.uiextensions.modules.seal.SealNoOESModule;
import com.mivabex.uiextensions.utils.FileUtils;

import java.io.File;

/**
 * Seal tool handler whose state (mBBox, downPoint, sealBitmap, mIsSignEditing) is shared between
 * placement, drawing and the background signing task.
 */
public class SealNoOesToolHandler extends SealToolHandler {

    /**
     * Public and non-final, so getTag returns whatever value it holds at call time.
     */
    public static String logTag = "SealNoOESToolHandler";
    public Paint paint;
    /**
     * Seal and sealCallback must both be set through setSeal before onActivate runs.
     */
    public SealInfo seal;
    /**
     * Stays -1 until a signing call returns; 0 is the only value treated as success.
     */
    public int msgCode2 = -1;

    /**
     * Sets up a red stroke paint 2 pixels wide.
     */
    public SealNoOesToolHandler(SealNoOESModule module, Context context, OFDViewCtrl pdfViewCtrl, ViewGroup parent) {
        super(module, context, pdfViewCtrl, parent);
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
    }


    private static String getTag() {
        return logTag;
    }

    /**
     * 在后台线程中签章
     */
    @Override
    public boolean sealSignSync(final PointF point) {
        // Returns false and schedules nothing while the handler is not idle; otherwise it returns
        // true at once, before signing, and the outcome arrives through sealCallback and
        // getMsgCode.
        LogUtil.d(logTag, "sealSign is called!");
        if (!isIdle()) {
            return false;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    if (sealCallback != null) sealCallback.onSignStart();
                    // The given point is in view coordinates and is converted to PDF units for the
                    // signing call.
                    PointF p = AnnotUtil.toPdfPoint(viewCtrl, point);

                    final File sealTempPath = AppStorageManager.getExternalSealTempPathStr(context);
                    String sealTempPathStr = sealTempPath + "/sealTempPath.ofd";
                    LogUtil.d(logTag, "x1==" + p.x + "y1===" + p.y);
                    // An empty pageRange signs only the current page: with page 3 shown, signRange
                    // becomes "3".
                    if (pageRange.equals("")) {
                        signRange = "" + viewCtrl.getCurrentPage();
                    } else {
                        signRange = pageRange;
                    }
                    LogUtil.d(getTag(), "x1==" + p.x + "y1===" + p.y);
                    LogUtil.d(getTag(), "sealTempPathStr==" + sealTempPathStr);
                    LogUtil.d(getTag(), "mJsonString==" + SealModule.mJsonString);
                    LogUtil.d(getTag(), "pageIndex==" + signRange);
                    // The result code is stored before the temp path is removed, so getMsgCode
                    // reflects it even if cleanup follows.
                    setMsgCode(viewCtrl.getDoc().sealSignBySetting(SealModule.mJsonString, signRange, sealTempPathStr, p.x, p.y));
                    LogUtil.d(getTag(), "==sealSignBySetting===msgCode==" + msgCode2);
                    // The temp location is deleted whatever the result code.
                    if (sealTempPath.exists()) {
                        FileUtils.deleteFile(sealTempPath);
                    }
                    // Editing ends on this worker thread, before the posted UI work runs.
                    mIsSignEditing = false;
                    if (msgCode2 == 0) {
                        LogUtil.d(logTag, "refreshPage() is called!");
                        // View refresh and tool changes must run on the view's thread, so they are
                        // posted rather than run here.
                        viewCtrl.post(new Runnable() {
                            @Override
                            public void run() {
                                int pageIndex = viewCtrl.getCurrentPage();

                                int width = viewCtrl.getPageViewWidth(pageIndex);
                                int height = viewCtrl.getPageViewHeight(pageIndex);
                                // The refresh covers the whole page view starting at 0,0, not just
                                // the seal box.
                                Rect r = new Rect(0, 0, width, height);
                                viewCtrl.refresh(pageIndex, r);
                                LogUtil.d(getTag(), "isCreateContinue==" + getSealActive());
                                // When seal activity is off, the tool is cleared after one seal;
                                // otherwise it stays active for further seals.
                                if (!getSealActive()){
                                    ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
                                }

                                clearDate();
                            }
                        });
                    } else {
                        // Any nonzero code always clears the tool and the pending state.
                        viewCtrl.post(new Runnable() {
                            @Override
                            public void run() {
                                ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
                                clearDate();
                            }
                        });
                    }
                    // The posted runnables may not have run yet when onSignDone fires.
                    if (sealCallback != null) sealCallback.onSignDone(msgCode2 == 0);
                } catch (OFDException e) {
                    e.printStackTrace();
                    LogUtil.exception(getTag(), e);
                    // On an exception only the callback is told; no UI reset is posted, so the
                    // current tool handler stays set.
                    if (sealCallback != null) sealCallback.onSignDone(false);
                }
            }
        };
        // Signing runs on the shared executor; a second call is turned away by the isIdle check
        // until the handler is idle again.
        executor.submit(runnable);
        return true;
    }

    private void setMsgCode(int msg) {
        msgCode2 = msg;
    }

    public int getMsgCode() {
        return msgCode2;
    }


    /**
     * A null bitmap, for example from bytes that could not be decoded, just ends editing and draws
     * nothing.
     */
    public void showSignOnPage(Bitmap bitmap, RectF bbox, int color, String dsgName)
    {
        if (bitmap == null) {
            mIsSignEditing = false;
            return;
        }
        LogUtil.d(logTag, "showSignOnPage is called!" + "bitmap.getWidth()=" + bitmap.getWidth() + ",bitmap.getHeight()=" + bitmap.getHeight());
        LogUtil.d(logTag, "showSignOnPage is called!" + "rect.width()=" + bbox.width() + ",rect.height()=" + bbox.height());
        LogUtil.d(logTag, "showSignOnPage is called!" + "MyMathUtil.dd(rect.height())=" + MyMathUtil.dd(bbox.height())
                + ",MyMathUtil.dd(rect.width())=" + MyMathUtil.dd(bbox.width()));
        // Ratio of box height to width after MyMathUtil.dd; a 120 by 60 box gives 0.5.
        float scale = (float) (MyMathUtil.dd(bbox.height()) / MyMathUtil.dd(bbox.width()));
        LogUtil.d(logTag, "scale==" + scale);


        // An exception here is only printed, and drawing setup continues. A null page returns
        // early with mIsSignEditing unchanged.
        try {
            if (viewCtrl.getDoc().getPage(mPageIndex) == null)
                return;
        } catch (OFDException e) {
            e.printStackTrace();
        }
        if (scale >= 1) {
            // downPoint arrives in PDF units from placeSeal and is converted in place to
            // page-view units.
            viewCtrl.convertPdfPtToPageViewPt(downPoint, downPoint, mPageIndex);
            LogUtil.i(logTag, "downPoint.x:444:" + downPoint.x + "downPoint.y:" + downPoint.y);
        } else {
            viewCtrl.convertPdfPtToPageViewPt(downPoint, downPoint, mPageIndex);
            LogUtil.i(logTag, "downPoint.x:555:" + downPoint.x + "downPoint.y:" + downPoint.y);
        }

        // The previous preview bitmap is recycled before this one takes its place, so sealBitmap
        // owns the new bitmap.
        if (sealBitmap != null) {
            sealBitmap.recycle();
            sealBitmap = null;
        }
        sealBitmap = bitmap;

        // Marks a seal as pending placement.
        mIsSignEditing = true;
        // mViewRect goes from PDF to page view first because invalidate is given a page-view
        // rect. Only after that is it converted on to display-view coordinates.
        mViewRect.set(mBBox);
        viewCtrl.convertPdfRectToPageViewRect(mViewRect, mViewRect, mPageIndex);
        mInvalidateRect.set(mViewRect);
        viewCtrl.invalidate(AppDmUtil.rectFToRect(mViewRect));
        viewCtrl.convertPageViewRectToDisplayViewRect(mViewRect, mViewRect, mPageIndex);
    }

    /**
     * 设置签章信息及签章回调
     *
     * @param seal
     * @param sealCallback
     */
    public void setSeal(SealInfo seal, SealCallback sealCallback) {
        // onActivate throws if either argument is still null when it runs.
        LogUtil.d(logTag, "setSeal() is called!");
        this.seal = seal;
        this.sealCallback = sealCallback;
    }


    /**
     * 获取签章图片并在页面上展示
     *
     * @param pdfPoint 签章展示位置
     */
    @Override
    public void placeSeal(PointF pdfPoint, float xPdf, float yPdf, int pageIndex) {
        // Fills mSealImage from the document using password and sealId before any geometry is
        // worked out.
        LogUtil.d(logTag, "addSinature is called!");


        try {
            // A nonzero result reports failure to the callback. An exception also reports
            // failure.
            if (viewCtrl.getDoc().getSealImage(password, sealId, mSealImage) != 0) {
                LogUtil.e(logTag, "获取签章图片信息失败！");
                if (sealCallback != null) sealCallback.onSignDone(false);
                return;
            }
        } catch (OFDException e) {
            e.printStackTrace();
            LogUtil.exception(logTag, e);
            if (sealCallback != null) sealCallback.onSignDone(false);
            return;
        }

        // mPageIndex follows indexPage set in onActivate, not the pageIndex argument.
        mPageIndex = indexPage;
        // A copy is converted so pdfPoint keeps its page-view value for the conversions below.
        PointF pdf = new PointF(pdfPoint.x, pdfPoint.y);
        LogUtil.d(logTag, "jucf=======pdfPoint=" + pdf);
        viewCtrl.convertPageViewPtToPdfPt(pdf, pdf, pageIndex);
        // The top-right corner of the page view, expressed in PDF units.
        PointF pdfPointRight = new PointF(viewCtrl.getPageViewWidth(pageIndex), 0);
        viewCtrl.convertPageViewPtToPdfPt(pdfPointRight, pdfPointRight, pageIndex);
        double dpmm = 25.4;//72dpi时，1英寸为72像素，1毫米为2.834645669291339像素 72/2.834645669291339=25.4
        // Image size is treated as millimetres and turned into 72-per-inch units: 40 mm gives 40 ×
        // 72 / 25.4 ≈ 113.39.
        double val = mSealImage.width * 72.0F;
        float widht = (float) (val /= dpmm);
        val = mSealImage.height * 72.0F;
        float height = (float) (val /= dpmm);
        LogUtil.d(logTag, "widht-----2--=" + widht + "，height=" + height);
        // The box is centred on the point: at (200, 300) with a 113.39 square it spans about 143.3
        // to 256.7 across and 243.3 to 356.7 down.
        RectF bbox = new RectF(pdf.x - widht / 2, pdf.y - height / 2, pdf.x + widht / 2, pdf.y + height / 2);
        mBBox.set(bbox);

        LogUtil.i(logTag, "mBBox.l=" + mBBox.left + "mBBox.r=" + mBBox.right + "mBBox.t=" + mBBox.top + "mBBox.b=" + mBBox.bottom);
        LogUtil.i(logTag, "mBBox.width()=" + mBBox.width() + "mBBox.height()=" + mBBox.height());

        // Two separate PDF-unit copies of the point are made, because showSignOnPage converts
        // downPoint in place and mTouchDownPoint keeps the PDF value.
        mTouchDownPoint = new PointF(pdfPoint.x, pdfPoint.y);
        viewCtrl.convertPageViewPtToPdfPt(mTouchDownPoint, mTouchDownPoint, pageIndex);
        downPoint = new PointF(pdfPoint.x, pdfPoint.y);
        viewCtrl.convertPageViewPtToPdfPt(downPoint, downPoint, pageIndex);

        LogUtil.i(logTag, "downPoint.x:333:" + downPoint.x + "downPoint.y:" + downPoint.y);
        LogUtil.i(logTag, "y:" + yPdf);
        String color = "#4EA984";
        // If the image bytes cannot be decoded, BitmapFactory returns null and showSignOnPage ends
        // editing.
        showSignOnPage(BitmapFactory.decodeByteArray(mSealImage.imageData, 0, mSealImage.imageData.length), mBBox, Color.parseColor(color), "dsgPath");
    }

    @Override
    public void onActivate() {
        try {
            // The module is notified before the seal settings are loaded and checked.
            sealModule.onActive();
            mIsSignEditing = false;

            loadSealSettings();
            LogUtil.d(logTag, "seal==" + seal);
            LogUtil.d(logTag, "sealCallback==" + sealCallback);
            // setSeal must be called before activation. This exception is not caught by the
            // OFDException handler below.
            if (seal == null || sealCallback == null) {
                throw new NullPointerException("seal 和 sealCallback 都不能为空！！！");
            }
            // Registers the seal and callback with the document so later signing calls can use
            // them.
            viewCtrl.getDoc().setSealInfoNoOES(seal, sealCallback);

            // Page and position supplied by the module take priority over the default centre.
            indexPage = sealModule.getIndexPage();
            xPos = sealModule.getXPos();
            yPos = sealModule.getYPos();

            PointF mPoint;
            // An explicit position needs a page index of 0 or more and both coordinates above 0; a
            // coordinate of 0 falls back to the display centre.
            if (indexPage > -1 && xPos > 0 && yPos > 0) {
                /**到指定页签章*/
                int pageWidth = viewCtrl.getPageViewWidth(indexPage);
                int pageHeight = viewCtrl.getPageViewHeight(indexPage);
                // A point outside the page view, such as x 900 on an 800-wide page, shows the
                // overflow toast and places nothing.
                if (xPos > pageWidth || yPos > pageHeight) {
                    ToastUtil.showToast((Activity) context, context.getResources().getString(R.string.overflow));
                    return;
                }
                mPoint = new PointF(xPos, yPos);
                LogUtil.d(logTag, "mPoint===" + mPoint);
            } else {
                // Default point is the centre of the display view on the current page, then
                // converted to page-view coordinates, which placeSeal expects.
                xPos = viewCtrl.getDisplayViewWidth() / 2;
                yPos = viewCtrl.getDisplayViewHeight() / 2;
                indexPage = viewCtrl.getCurrentPage();
                mPoint = new PointF(xPos, yPos);
                LogUtil.d(logTag, "mPoint===" + mPoint);
                viewCtrl.convertDisplayViewPtToPageViewPt(mPoint, mPoint, indexPage);
            }


            // When isClickAddSeal is set, placement waits for a tap instead.
            if (!isClickAddSeal) {
                placeSeal(mPoint, mPoint.x, mPoint.y, indexPage);
            }
        } catch (OFDException e) {
            LogUtil.exception(logTag, e);
        }
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Only the page being sealed gets the preview, and only once a bitmap exists.
        if (pageIndex != mPageIndex)
            return;
        if (sealBitmap == null)
            return;
        // mBBox is converted in place to page-view units for drawing, and converted back to PDF
        // below. Both steps must stay paired so mBBox holds PDF units between draws.
        viewCtrl.convertPdfRectToPageViewRect(mBBox, mBBox, pageIndex);
        mBBoxTmp.set(mBBox);
        mInvalidateRect.set(mBBoxTmp);
        // Save and restore bracket the drawing so the canvas state is left as it was.
        canvas.save();
        // A null source rect draws the whole bitmap, stretched to fill the box.
        canvas.drawBitmap(sealBitmap, null, mBBoxTmp, mBitmapPaint);
        // The display-view rect is kept in mViewRect for later use.
        viewCtrl.convertPageViewRectToDisplayViewRect(mInvalidateRect, mInvalidateRect, mPageIndex);
        mViewRect.set(mInvalidateRect);
        // Restores mBBox to PDF units. showSignOnPage and placeSeal expect it that way.
        viewCtrl.convertPageViewRectToPdfRect(mBBox, mBBox, pageIndex);


        canvas.restore();
    }

    @Override
    public String getType() {
        // Type name reported for this handler.
        return "Seal Tool no oes";
    }
}
