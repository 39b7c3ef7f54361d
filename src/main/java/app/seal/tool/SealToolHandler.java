/*
 * Places an image seal on a page shown in a viewer control, lets the user drag the preview, and
 * applies the seal through the document's sealSignBySetting call. Activation loads settings from
 * the seal module's JSON string. It then either places a preview at a preset or centered point or,
 * in click-to-add mode, waits for a touch that signs at once. The preview is a bitmap plus the box
 * mBBox, kept in PDF coordinates; onDraw and onTouchEvent convert it to page-view space and back
 * around each use. Signing converts a page-view point to millimetres, with y taken as page height
 * minus the converted y, and runs either inline or on a single-thread executor that isIdle lets
 * hold one task at a time. msgCode, mPageIndex and the rectangles are shared fields written by
 * these paths, including the worker thread.
 */
package app.seal.tool;

import com.google.gson.Gson;

import app.common.ScreenUtils;
import app.common.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivabex.gsdk.OfdSeal;
import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.modules.seal.SealDataBasesByUI;
import com.mivabex.uiextensions.modules.seal.SealModule;
import com.mivabex.uiextensions.utils.AppAnnotUtil;
import com.mivabex.uiextensions.utils.FileUtils;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SealToolHandler implements ToolHandler {
    public OFDViewCtrl viewCtrl;
    public SealModule sealModule;
    public Context context;
    public ViewGroup parentView;
    public static String TAG = SealToolHandler.class.getSimpleName();
    public float thickness = 5.0f;                        // The thickness of the signature edit canvas.
    public boolean mIsSignEditing = false;       // Signature is editing or not;
    /**
     * Page holding the current seal preview; clearDate sets it back to -1, so onDraw then skips
     * every page index from 0 up.
     */
    public int mPageIndex = -1;
    /**
     * Last result of sealSignBySetting, or the library error code after an OFDException; every
     * caller here treats 0 as success.
     */
    public int msgCode = -1;
    public String oesName;
    public String sealId;
    public String password;
    /**
     * An empty string makes signWithSetting sign only mPageIndex.
     */
    public String pageRange;
    public int subRange;
    public String key;
    public boolean matchcase;
    public boolean matchword;
    public int keyindex;
    public int sealsigntype;
    public int pagesealtype;
    public int startpage;
    public int endpage;
    public boolean duplexprint;
    public int firstpagepercent;
    public int pagesealdirection;
    public int pagesealcoordinates;
    public PropertyBar propertyBar;
    /**
     * When true, activation places no preview and a touch-down signs directly at the touched
     * point.
     */
    public boolean isClickAddSeal = false;
    // Position (in mm) and page range of the last sign done by signWithSetting()
    public float signX;
    public float signY;
    public String signRange;

    public SealToolHandler(SealModule sealModule, Context context, OFDViewCtrl pdfViewCtrl, ViewGroup parentView) {
        this.sealModule = sealModule;
        this.viewCtrl = pdfViewCtrl;
        this.context = context;
        this.parentView = parentView;

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setFilterBitmap(true);

        mBorderPaint = new Paint();
        mBorderPaint.setPathEffect(AppAnnotUtil.getDashPathEffect());
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBBox = new RectF();
        mBBoxTmp = new RectF();
        mViewRect = new RectF();

        // Replaces the 5.0f default with 5 dp in pixels; onTouchEvent uses it to work out the drag
        // margin.
        thickness = ScreenUtils.dpToPx(context, 5);

        mSealImage = new OfdSeal.SealImage();
        mInvalidateRect = new RectF();
        // The filter clears no flags and adds anti-aliasing and bitmap filtering to the canvas
        // used in onDraw.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * One worker thread and a queue of one slot; when the slot is full, DiscardOldestPolicy drops
     * the waiting task to admit the new one, so sealSignAsync checks isIdle before each submit.
     */
    public ExecutorService executor =
            new ThreadPoolExecutor(1, 1, 2000, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());


    /**
     * Copies the parsed SealDataBasesByUI fields into this handler; onActivate calls it on each
     * activation, so changes to SealModule.mJsonString take effect the next time. placeSeal reads
     * password and sealId, and signWithSetting reads pageRange, from these copies.
     */
    public void loadSealSettings() {
        Gson jsonParser = new Gson();
        SealDataBasesByUI sealDataBasesByUI = jsonParser.fromJson(SealModule.mJsonString, SealDataBasesByUI.class);
        this.oesName = sealDataBasesByUI.oesname;
        this.sealId = sealDataBasesByUI.sealid;
        this.password = sealDataBasesByUI.passwd;
        this.pageRange = sealDataBasesByUI.range;
        this.subRange = sealDataBasesByUI.subrange;
        this.key = sealDataBasesByUI.key;
        this.matchcase = sealDataBasesByUI.matchcase;
        this.matchword = sealDataBasesByUI.matchword;
        this.keyindex = sealDataBasesByUI.keyindex;
        this.sealsigntype = sealDataBasesByUI.sealsigntype;
        this.pagesealtype = sealDataBasesByUI.pagesealtype;
        this.startpage = sealDataBasesByUI.startpage;
        this.endpage = sealDataBasesByUI.endpage;
        this.duplexprint = sealDataBasesByUI.duplexprint;
        this.firstpagepercent = sealDataBasesByUI.firstpagepercent;
        this.pagesealdirection = sealDataBasesByUI.pagesealdirection;
        this.pagesealcoordinates = sealDataBasesByUI.pagesealcoordinates;
    }


    /**
     * Reports busy when the worker is running a task or one is queued, and then sends an error
     * text to sealCallback.onError, so a callback must be set before calling it. getActiveCount is
     * an approximate snapshot, so a task can still start right after a true result.
     */
    public boolean isIdle() {
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) executor;
        int activeCount = threadPoolExecutor.getActiveCount();
        LogUtil.d(TAG, "activeCount=====" + activeCount);
        BlockingQueue blockingQueue = threadPoolExecutor.getQueue();
        int queueCount = blockingQueue.size();
        LogUtil.d(TAG, "queue.size()=====" + queueCount);
        if (activeCount > 0 || queueCount > 0) {
            sealCallback.onError("已有任务在执行");
            return false;
        }
        return true;
    }

    //按照json串签名
    public int signWithSetting() {
        // Signs at the center of mViewRect, the preview's last drawn page-view rectangle, and
        // returns msgCode; doSign calls it.
        LogUtil.d(TAG, "signStart() is called!");
        // mViewRect is set by onDraw, so the preview must have been drawn at least once for this
        // center to match it.
        PointF center = new PointF(mViewRect.centerX(), mViewRect.centerY());
        viewCtrl.convertPageViewPtToPdfPt(center, center, mPageIndex);
        try {
            File sealTempFile;
            String sealTempPathStr;
            // Converts PDF points to millimetres at 72 points per 25.4 mm: x = 72 gives 25.4.
            signX = (float) (center.x * 25.4 / 72);
            float y1 = (float) (center.y * 25.4 / 72);
            float pageHeight = viewCtrl.getDoc().getPage(mPageIndex).getHeight();
            pageHeight = (float) (pageHeight * 25.4 / 72);
            // y is flipped against the page height: on an 842-point page (about 297.04 mm) with a
            // converted y of 144 points (50.8 mm), signY is about 246.24 mm.
            signY = pageHeight - y1;
            sealTempFile = AppStorageManager.getExternalSealTempPathStr(context);
            // The temp output path sits inside the directory returned by
            // getExternalSealTempPathStr, and that returned File is what gets deleted after
            // signing.
            sealTempPathStr = sealTempFile + "/sealTempPath.ofd";

            LogUtil.i(TAG, "getPageViewHeight" + viewCtrl.getPageViewHeight(mPageIndex));
            LogUtil.i(TAG, "getHeight" + pageHeight);
            // A blank range uses mPageIndex as text, e.g. page 3 gives "3"; any other value is
            // passed through unchanged.
            if (pageRange.equals("")) {
                signRange = mPageIndex + "";
            } else {
                signRange = pageRange;
            }
            // Signs with the raw JSON settings, not the fields copied by loadSealSettings, at
            // signX/signY in millimetres.
            msgCode = viewCtrl.getDoc().sealSignBySetting(SealModule.mJsonString, signRange, sealTempPathStr, signX, signY);

            // The deletion runs only when the signing call returns; an OFDException skips it.
            if (sealTempFile.exists()) {
                FileUtils.deleteFile(sealTempFile);
            }
            boolean isSuccess = msgCode == 0;
            if (isSuccess) {
                // Converts mBBox to page-view coordinates in place; clearDate in the finally block
                // then empties it.
                viewCtrl.convertPdfRectToPageViewRect(mBBox, mBBox, mPageIndex);
                RectF viewRect = new RectF();
                viewRect.left = 0;
                viewRect.top = 0;
                viewRect.right = viewCtrl.getPageViewWidth(mPageIndex);
                viewRect.bottom = viewCtrl.getPageViewHeight(mPageIndex);
                Rect newdirty = new Rect();
                viewRect.roundOut(newdirty);
                // The dirty rectangle is the whole page view grown by 10 pixels on every side.
                newdirty.inset(-10, -10);
                viewCtrl.refresh(mPageIndex, newdirty);
                viewCtrl.invalidate(AppDmUtil.rectFToRect(viewRect));
                viewCtrl.invalidate();
            }
        } catch (OFDException e) {
            e.printStackTrace();
            // On failure the library error code replaces msgCode, so callers get a code instead of
            // an exception.
            msgCode = e.getLastError();
        } finally {
            // Runs after success, failure and exception alike, removing the preview and setting
            // mPageIndex to -1.
            clearDate();
        }
        return msgCode;
    }

    /**
     * Touch point of the preview: placeSeal stores it in PDF coordinates, showSealOnPage converts
     * it to page-view coordinates in place, and dragging offsets it by page-view deltas.
     */
    public PointF downPoint;
    /**
     * Filled by getSealImage in placeSeal, which treats width and height as millimetres and
     * imageData as encoded image bytes for BitmapFactory.
     */
    public OfdSeal.SealImage mSealImage;


    /**
     * Page and page-view x/y chosen in onActivate, from the seal module or from the display
     * center.
     */
    public int indexPage;
    public float xPos;
    public float yPos;

    /**
     * When false, a successful sealSignAsync or sealSignSync clears the current tool handler after
     * refreshing; when true the tool stays active for more seals.
     */
    public boolean mSealActive = false;

    public PropertyBar getPropertyBar() {
        return propertyBar;
    }

    /**
     * Returns false without submitting when isIdle reports busy, otherwise true at once; the
     * signing result arrives through sealCallback.onSignDone on the worker thread.
     */
    public boolean sealSignAsync(final PointF destPoint) {
        LogUtil.d(TAG, "sealSignAsync is called!");

        if (!isIdle()) {
            return false;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (sealCallback != null) {
                    sealCallback.onSignStart();
                }
                // The page is read when the task runs, not when it is submitted, so destPoint is
                // converted against whatever page is current at that moment.
                final int pageIndex = viewCtrl.getCurrentPage();
                // 进行签章
                try {
                    float x, y;
                    PointF mPointF = new PointF(destPoint.x, destPoint.y);
                    viewCtrl.convertPageViewPtToPdfPt(mPointF, mPointF, pageIndex);
                    x = mPointF.x;
                    y = mPointF.y;

                    LogUtil.d(TAG, "X==" + x + "Y===" + y);


                    // Same points-to-millimetre conversion and y flip as signWithSetting, applied
                    // on the current page.
                    float x1 = (float) (x * 25.4 / 72);
                    float y1 = (float) (y * 25.4 / 72);
                    float pageHeight = viewCtrl.getDoc().getPage(pageIndex).getHeight();
                    pageHeight = (float) (pageHeight * 25.4 / 72);
                    LogUtil.d(TAG, "pageHeight==" + pageHeight);
                    float tempY = pageHeight - y1;

                    File sealTempFile = AppStorageManager.getExternalSealTempPathStr(context);
                    String sealTempPathStr = sealTempFile + "/sealTempPath.ofd";
                    LogUtil.d(TAG, "x1==" + x1 + "y1===" + tempY);
                    LogUtil.d(TAG, "sealTempPathStr==" + sealTempPathStr);
                    LogUtil.d(TAG, "pageIndex==" + pageIndex);

                    // Signs only the single current page; pageRange is not consulted on this path.
                    msgCode = viewCtrl.getDoc().sealSignBySetting(SealModule.mJsonString, pageIndex + "", sealTempPathStr, x1, tempY);
                    LogUtil.d(TAG, "==sealSignBySetting===msgCode==" + msgCode);
                    if (sealTempFile.exists()) {
                        FileUtils.deleteFile(sealTempFile);
                    }
                    if (msgCode == 0) {
                        LogUtil.d(TAG, "refreshPage() is called!");
                        // Written from the worker thread, while onTouchEvent reads it on the UI
                        // thread.
                        mIsSignEditing = false;
                        // Refresh and tool reset are posted to the UI thread, so onSignDone below
                        // can fire before the page is redrawn.
                        viewCtrl.post(new Runnable() {
                            @Override
                            public void run() {
                                int displayWidth, displayHeight;
                                displayWidth = viewCtrl.getPageViewWidth(pageIndex);
                                displayHeight = viewCtrl.getPageViewHeight(pageIndex);
                                Rect dirty = new Rect(0, 0, displayWidth, displayHeight);
                                viewCtrl.refresh(pageIndex, dirty);
                                if (!getSealActive()) {
                                    UIExtensionsManager ext = (UIExtensionsManager) viewCtrl.getUIExtensionsManager();
                                    ext.setCurrentToolHandler(null);
                                }
                            }
                        });

                    }
                    // Reports success only for msgCode 0; any other code, and an OFDException,
                    // gives false.
                    if (sealCallback != null) {
                        sealCallback.onSignDone(msgCode == 0);
                    }
                } catch (OFDException e) {
                    e.printStackTrace();
                    LogUtil.exception(TAG, e);
                    if (sealCallback != null) {
                        sealCallback.onSignDone(false);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Same steps as sealSignAsync on the caller's thread, with no busy check and no callbacks; it
     * returns true in every case, so the outcome can only be read from msgCode.
     */
    public boolean sealSignSync(final PointF destPoint) {
        LogUtil.d(TAG, "sealSign is called!");
        int pageIndex = viewCtrl.getCurrentPage();
        try {
            float x, y;
            PointF mPointF = new PointF(destPoint.x, destPoint.y);
            viewCtrl.convertPageViewPtToPdfPt(mPointF, mPointF, pageIndex);
            x = mPointF.x;
            y = mPointF.y;
            LogUtil.d(TAG, "X==" + x + "Y===" + y);

            float x1 = (float) (x * 25.4 / 72);
            float y1 = (float) (y * 25.4 / 72);
            float pageHeight = viewCtrl.getDoc().getPage(pageIndex).getHeight();
            pageHeight = (float) (pageHeight * 25.4 / 72);
            LogUtil.d(TAG, "pageHeight==" + pageHeight);
            float tempY = pageHeight - y1;

            File sealTempFile = AppStorageManager.getExternalSealTempPathStr(context);
            String sealTempPathStr = sealTempFile + "/sealTempPath.ofd";
            LogUtil.d(TAG, "x1==" + x1 + "y1===" + tempY);
            LogUtil.d(TAG, "sealTempPathStr==" + sealTempPathStr);
            LogUtil.d(TAG, "pageIndex==" + pageIndex);


            msgCode = viewCtrl.getDoc().sealSignBySetting(SealModule.mJsonString, pageIndex + "", sealTempPathStr, x1, tempY);
            LogUtil.d(TAG, "==sealSignBySetting===msgCode==" + msgCode);

            if (sealTempFile.exists()) {
                FileUtils.deleteFile(sealTempFile);
            }

            if (msgCode == 0) {
                LogUtil.d(TAG, "refreshPage() is called!");
                mIsSignEditing = false;
                // The refresh is posted even when already on the UI thread, so it runs after this
                // method returns.
                viewCtrl.post(new Runnable() {
                    @Override
                    public void run() {
                        int displayWidth, displayHeight;
                        displayWidth = viewCtrl.getPageViewWidth(pageIndex);
                        displayHeight = viewCtrl.getPageViewHeight(pageIndex);
                        Rect dirty = new Rect(0, 0, displayWidth, displayHeight);
                        viewCtrl.refresh(pageIndex, dirty);
                        if (!getSealActive()) {
                            UIExtensionsManager ext = (UIExtensionsManager) viewCtrl.getUIExtensionsManager();
                            ext.setCurrentToolHandler(null);
                        }
                    }
                });
            }
        } catch (OFDException e) {
            e.printStackTrace();
            LogUtil.exception(TAG, e);
            return true;
        }
        return true;
    }


    public void setClickAddSeal(boolean clickAddSeal) {
        LogUtil.d(TAG, "setIsClickAddSeal isClickAddSeal=" + clickAddSeal);
        isClickAddSeal = clickAddSeal;
    }


    public PointF mTouchDownPoint;   // The point of the sign is touched down.
    public boolean mTouchCaptured;   // Is touch catched or not.
    public Paint mBorderPaint;     // Paint object for keep the border drawing, including the paint width, color and path effect.
    public Paint mBitmapPaint;        // Paint object for keep seal
    public Bitmap sealBitmap = null;    // seal bitmap
    public RectF mBBox;                // The seal bounding box which is on PDF coordinate system
    public RectF mViewRect;            //The view's position and size on the page view.
    public RectF mBBoxTmp;            // The temp variable of mBBox with a little bit bigger than mBBox
    public RectF mInvalidateRect;     // The area need to be invalidated for current operation, especially include the border width.
    public PaintFlagsDrawFilter mDrawFilter; // The draw filter for drawing

    /**
     * Optional; a non-null value selects the asynchronous signing path in startSealSign and
     * onTouchEvent.
     */
    public SealCallback sealCallback;


    public void setSealCallback(SealCallback signatureCallback) {
        this.sealCallback = signatureCallback;
    }

    /**
     * Resets the preview: recycles the bitmap before dropping the reference, empties mBBox, sets
     * mPageIndex to -1 and redraws the view so onDraw stops drawing the seal.
     */
    @Override
    public void clearDate() {
        mIsSignEditing = false;
        mBBox.setEmpty();
        if (sealBitmap != null && !sealBitmap.isRecycled()) {
            sealBitmap.recycle();
        }
        viewCtrl.invalidate();
        sealBitmap = null;
        mPageIndex = -1;
    }

    @Override
    public int doSign() {
        // Returns -1 when no preview bitmap has been placed; otherwise signs at the preview and
        // returns the signing code.
        if (sealBitmap == null) return -1;
        msgCode = signWithSetting();
        return msgCode;
    }

    /**
     * Signs at the center of the last drawn preview. It goes asynchronous only when sealCallback
     * is set, since the async busy check reports through that callback.
     */
    public void startSealSign() {
        PointF destPoint = new PointF(mViewRect.centerX(), mViewRect.centerY());
        //signature with seal info
        LogUtil.d(TAG, "jucf=======destPoint==" + destPoint);
        LogUtil.d(TAG, "===sealCallback===" + sealCallback);
        if (sealCallback != null) {
            sealSignAsync(destPoint);
        } else {
            sealSignSync(destPoint);
        }
    }

    public boolean getSealActive() {
        return mSealActive;
    }

    /**
     * Loads the seal image for sealId with password, builds a box of the seal's size centered on
     * point in PDF coordinates, and passes the decoded bitmap to showSealOnPage.
     */
    public void placeSeal(PointF point, float x, float y, int pageIndex) {
        boolean success = true;
        try {
            int messageCode = viewCtrl.getDoc().getSealImage(password, sealId, mSealImage);
            LogUtil.d(TAG, "messageCode=====" + messageCode);
            // A nonzero code, or a missing or empty image, deactivates the tool on the UI thread
            // and shows a toast; nothing is placed.
            if (messageCode != 0 || mSealImage == null || mSealImage.imageData == null || mSealImage.imageData.length <= 0) {
                viewCtrl.post(new Runnable() {
                    @Override
                    public void run() {
                        sealModule.onDeactivate();
                        mIsSignEditing = false;
                        clearDate();
                        //current tool handler to null.
                        UIExtensionsManager ext = (UIExtensionsManager) viewCtrl.getUIExtensionsManager();
                        ext.setCurrentToolHandler(null);
                        Toast.makeText(context, context.getString(com.mivabex.uiextensions.R.string.seal_pic_error), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
        } catch (OFDException e) {
            e.printStackTrace();
            // An exception also skips placement, but with no toast and with the tool left active.
            success = false;
        }
        LogUtil.d(TAG, "sealImage===" + success);
        if (success) {
            // mPageIndex comes from the indexPage field set in onActivate, not from the pageIndex
            // argument.
            mPageIndex = indexPage;
            PointF mPoint = new PointF(point.x, point.y);
            viewCtrl.convertPageViewPtToPdfPt(mPoint, mPoint, pageIndex);

            //将印章转为点
            PointF mSealPoint = new PointF(viewCtrl.getPageViewWidth(pageIndex), 0);
            viewCtrl.convertPageViewPtToPdfPt(mSealPoint, mSealPoint, pageIndex);
            // Seal size in millimetres becomes PDF points: a 40 mm wide seal gives 40 * 72 / 25.4,
            // about 113.39 points.
            double sealWidth = (double) (mSealImage.width * 72.0f);
            double sealHeight = (double) (mSealImage.height * 72.0f);
            sealWidth /= 25.4;
            sealHeight /= 25.4;
            float mPx = mPoint.x, mPy = mPoint.y;
            // The box is centered on the converted point: with center x 300 and width 113.39, left
            // is about 243.31 and right about 356.69.
            RectF mSealSize = new RectF(mPx - ((float) sealWidth) / 2, mPy - ((float) sealHeight) / 2, mPx + ((float) sealWidth) / 2, mPy + ((float) sealHeight) / 2);

            LogUtil.i("SealToolHandler", "mSealImage.m_height=" + mSealImage.height + "mBbox.m_width=" + mSealImage.width);
            mBBox.set(mSealSize);
            LogUtil.i("SealToolHandler", "mBbox.l=" + mBBox.left + "mBbox.r=" + mBBox.right + "mBbox.t=" + mBBox.top + "mBbox.b=" + mBBox.bottom);
            mTouchDownPoint = new PointF(point.x, point.y);
            viewCtrl.convertPageViewPtToPdfPt(mTouchDownPoint, mTouchDownPoint, pageIndex);


            downPoint = new PointF(point.x, point.y);
            viewCtrl.convertPageViewPtToPdfPt(downPoint, downPoint, pageIndex);

            LogUtil.i("SealToolHandle", "mDownPoint.x:333:" + downPoint.x + "mDownPoint.y:" + downPoint.y);
            LogUtil.i("SealToolHandle", "y:" + y);
            int color = Color.parseColor("#4EA984");
            // decodeByteArray returns null for data it cannot decode; showSealOnPage then returns
            // with editing off.
            Bitmap drawBitmap = BitmapFactory.decodeByteArray(mSealImage.imageData, 0, mSealImage.imageData.length);
            // mBBox, still in PDF coordinates, is converted to an integer Rect that showSealOnPage
            // compares against the bitmap's pixel size.
            Rect rect = AppDmUtil.rectFToRect(mBBox);
            showSealOnPage(drawBitmap, rect, color, "dsgPath");
        }
    }


    public void setSealActive(boolean sealActive) {
        mSealActive = sealActive;
    }

    public void setPropertyBar(PropertyBar propertyBar) {
        this.propertyBar = propertyBar;
    }

    @Override
    public String getType() {
        return "Seal Tool";
    }

    @Override
    public void onActivate() {
        // Loads settings, picks the page and the page-view point for the seal, and places a
        // preview unless click-to-add mode is on.
        LogUtil.d(TAG, "isClickAddSeal===" + isClickAddSeal);
        sealModule.onActive();
        mIsSignEditing = false;
        loadSealSettings();
        indexPage = sealModule.getIndexPage();
        xPos = sealModule.getXPos();
        yPos = sealModule.getYPos();
        LogUtil.d(TAG, "xPos=====" + xPos + "----yPos=====" + yPos);
        PointF mPointF = null;
        // A preset position is used only when the page index is non-negative and both coordinates
        // are positive; a zero coordinate falls back to the display center.
        if (indexPage > -1 && xPos > 0 && yPos > 0) {
            float pageWidth = viewCtrl.getPageViewWidth(indexPage);
            float pageHeight = viewCtrl.getPageViewHeight(indexPage);
            // A preset point beyond the page view's width or height shows the overflow toast and
            // places nothing; this cast needs context to be an Activity.
            if (xPos > pageWidth || yPos > pageHeight) {
                ToastUtil.showToast((Activity) context, context.getResources().getString(R.string.overflow));
                return;
            }
            mPointF = new PointF(xPos, yPos);
            LogUtil.d(TAG, "mPoint===" + mPointF);
        } else {
            // Fallback: the display center, e.g. (540, 960) on a 1080 x 1920 display, converted to
            // page-view coordinates of the current page.
            xPos = viewCtrl.getDisplayViewWidth() / 2;
            yPos = viewCtrl.getDisplayViewHeight() / 2;
            indexPage = viewCtrl.getCurrentPage();
            mPointF = new PointF(xPos, yPos);
            LogUtil.d(TAG, "mPoint===" + mPointF);
            viewCtrl.convertDisplayViewPtToPageViewPt(mPointF, mPointF, indexPage);
        }
        if (!isClickAddSeal) {
            placeSeal(mPointF, mPointF.x, mPointF.y, indexPage);
        }
    }

    @Override
    public void onDeactivate() {
        // Deactivates the module and discards any preview.
        sealModule.onDeactivate();
        mIsSignEditing = false;
        clearDate();
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Only the page holding the preview draws, and only while a bitmap exists.
        if (pageIndex != mPageIndex) return;
        if (sealBitmap == null) return;

        canvas.setDrawFilter(mDrawFilter);
        // mBBox is converted to page view here and back to PDF coordinates before returning, so it
        // stays in PDF space between calls.
        viewCtrl.convertPdfRectToPageViewRect(mBBox, mBBox, pageIndex);

        mViewRect.set(mBBox);

        mInvalidateRect.set(mViewRect);
        // The redraw area is the drawn rectangle grown by 2.5 pixels per side, then mapped to
        // display coordinates and copied into mBBoxTmp.
        mInvalidateRect.inset(-2.5f, -2.5f);
        canvas.save();
        // A null source rectangle draws the whole bitmap scaled into mViewRect.
        canvas.drawBitmap(sealBitmap, null, mViewRect, mBitmapPaint);

        viewCtrl.convertPageViewRectToDisplayViewRect(mInvalidateRect, mInvalidateRect, mPageIndex);
        mBBoxTmp.set(mInvalidateRect);
        viewCtrl.convertPageViewRectToPdfRect(mBBox, mBBox, pageIndex);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {

        // Touch coordinates arrive as display-view pixels and are converted to page-view
        // coordinates of the touched page before any test.
        PointF mPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        LogUtil.i("SealToolHandle", "mDownPoint.x:111:" + motionEvent.getX() + "mDownPoint.y:" + motionEvent.getY());
        viewCtrl.convertDisplayViewPtToPageViewPt(mPoint, mPoint, pageIndex);

        LogUtil.i("SealToolHandle", "mDownPoint.x:222:" + mPoint.x + "mDownPoint.y:" + mPoint.y);

        LogUtil.i(TAG, "mIsSignEditing" + mIsSignEditing);
        float x = mPoint.x;
        float y = mPoint.y;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // When not editing, a touch-down either signs at once (click-to-add) or places a
                // new preview at the point.
                if (!mIsSignEditing) {
                    LogUtil.i("SealToolHandler", "mIsSignEditing=11==" + mIsSignEditing);
                    if (isClickAddSeal){
                    if (sealCallback!=null){
                        sealSignAsync(mPoint);
                    }else {
                        sealSignSync(mPoint);
                    }
                    }else {
                        placeSeal(mPoint, mPoint.x, mPoint.y, pageIndex);
                    }

                    return true;
                } else {
                    LogUtil.i("SealToolHandler", "mIsSignEditing==22=" + mIsSignEditing);
                    // The hit test runs in page view on a converted copy, so the stored PDF box
                    // stays unchanged.
                    mBBoxTmp.set(mBBox);
                    viewCtrl.convertPdfRectToPageViewRect(mBBoxTmp, mBBoxTmp, pageIndex);
                    LogUtil.i("SealToolHandler", "mBBoxTmp.l=" + mBBoxTmp.left + "mBBoxTmp.r=" + mBBoxTmp.right
                            + "mBBoxTmp.t=" + mBBoxTmp.top + "mBBoxTmp.b=" + mBBoxTmp.bottom);
                    LogUtil.i("SealToolHandler", "envX=" + x + "envY=" + y);
                    if (mBBoxTmp.contains(x, y)) {
                        LogUtil.i("SealToolHandler", "contains");
                        mTouchCaptured = true;
                        // Both anchors move to the touch point, so later moves measure their
                        // deltas from here.
                        mTouchDownPoint.set(x, y);
                        downPoint.set(x, y);


                        return true;
                    }
                }
            } // no break: falls through to ACTION_MOVE
            case MotionEvent.ACTION_MOVE: {
                if (mTouchCaptured) {
                    // A move that leaves both x and y unchanged is ignored.
                    if (x == mTouchDownPoint.x && y == mTouchDownPoint.y)
                        return false;
                    mBBoxTmp.set(mBBox);
                    viewCtrl.convertPdfRectToPageViewRect(mBBoxTmp, mBBoxTmp, pageIndex);
                    float dx = x - mTouchDownPoint.x;
                    float dy = y - mTouchDownPoint.y;
                    mBBoxTmp.offset(dx, dy);
                    float offsetX = 0.0f, offsetY = 0.0f;
                    // Margin kept between the seal and the page-view edges: with thickness at 10
                    // px it is 15.5 px.
                    float wholeBbound = thickness + 2.5f + 3.0f;
                    // Clamping example: with a margin of 15.5, a dragged box whose left is 10 gets
                    // offsetX 5.5, so its left lands at 15.5; the right and bottom checks run
                    // afterwards and take precedence on the same axis.
                    if (mBBoxTmp.left < wholeBbound)
                        offsetX = wholeBbound - mBBoxTmp.left;
                    if (mBBoxTmp.top < wholeBbound)
                        offsetY = wholeBbound - mBBoxTmp.top;
                    if (mBBoxTmp.right > viewCtrl.getPageViewWidth(pageIndex) - wholeBbound)
                        offsetX = viewCtrl.getPageViewWidth(pageIndex) - mBBoxTmp.right - wholeBbound;
                    if (mBBoxTmp.bottom > viewCtrl.getPageViewHeight(pageIndex) - wholeBbound)
                        offsetY = viewCtrl.getPageViewHeight(pageIndex) - mBBoxTmp.bottom - wholeBbound;

                    mBBoxTmp.offset(offsetX, offsetY);
                    // mBBox takes the clamped page-view box and is converted back to PDF
                    // coordinates below.
                    mBBox.set(mBBoxTmp);
                    // Moving mBBoxTmp back by the full applied offset restores the old position;
                    // its union with the new box, grown by the margin, is the area to redraw.
                    mBBoxTmp.offset(-(dx + offsetX), -(dy + offsetY));
                    mBBoxTmp.union(mBBox);
                    mBBoxTmp.inset(-wholeBbound, -wholeBbound);

                    viewCtrl.convertPageViewRectToPdfRect(mBBox, mBBox, pageIndex);
                    viewCtrl.invalidate(AppDmUtil.rectFToRect(mBBoxTmp));

                    // Anchors advance by the applied offset, clamp included, so the next delta is
                    // measured from where the seal actually is.
                    mTouchDownPoint.offset(dx + offsetX, dy + offsetY);
                    downPoint.offset(dx + offsetX, dy + offsetY);
                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // On release or cancel the captured box is mapped to display coordinates in
                // mBBoxTmp; capture itself is cleared after the switch.
                if (mTouchCaptured) {
                    LogUtil.i("SealToolHandler", "mTouchCaptured===" + mTouchCaptured);
                    mBBoxTmp.set(mBBox);
                    viewCtrl.convertPdfRectToPageViewRect(mBBoxTmp, mBBoxTmp, pageIndex);
                    viewCtrl.convertPageViewRectToDisplayViewRect(mBBoxTmp, mBBoxTmp, pageIndex);
                }
            }
            break;
            default:
                // Other actions are consumed without resetting the capture state.
                return true;
        }
        // Reached after up, cancel, an uncaptured move, or an editing-mode touch-down that missed
        // the box and fell through; it ends any drag.
        mTouchCaptured = false;
        if (mTouchDownPoint != null)
            mTouchDownPoint.set(0, 0);
        return true;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Sizes and positions the preview, stores the bitmap as sealBitmap and turns editing on; a
     * null bitmap, or one smaller than rect in width or height, is rejected with editing off.
     */
    public void showSealOnPage(Bitmap bitmap, Rect rect, int color, String path) {

        int zw = 0, zh = 0, x = 0, y = 0;


        if (bitmap == null) {
            mIsSignEditing = false;
            return;
        }
        LogUtil.d(TAG, "showSignOnPage is called!" + "bitmap.getWidth()=" + bitmap.getWidth() + ",bitmap.getHeight()=" + bitmap.getHeight());
        LogUtil.d(TAG, "showSignOnPage is called!" + "rect.width()=" + rect.width() + ",rect.height()=" + rect.height());
        if (!(bitmap.getWidth() >= rect.width() && bitmap.getHeight() >= rect.height())) {
            LogUtil.d(TAG, "bitmap.getWidth() < rect.width() || bitmap.getHeight() < rect.height()");
            mIsSignEditing = false;
            return;
        }
        // The height-to-width ratio of rect picks the sizing branch: 1 or more fixes the height,
        // less than 1 fixes the width.
        float hwRatio = ((float) rect.height()) / rect.width();

        try {
            // Returns without placing when the page is missing; an exception here is only printed.
            if (viewCtrl.getDoc().getPage(mPageIndex) == null) {
                return;
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        int viewWidth=0,viewHeight=0;

        try {
          // The document page's own width and height, truncated to int, bound the preview's size
          // and position below; they stay 0 if reading them throws.
          viewWidth = (int) viewCtrl.getDoc().getPage(mPageIndex).getWidth();
            viewHeight = (int) viewCtrl.getDoc().getPage(mPageIndex).getHeight();
        } catch (OFDException e) {
            e.printStackTrace();
        }

        // Tall or square: e.g. ratio 1 with 150 dp = 300 px gives zw 300, capped at half the page
        // width, so a 595-wide page gives 297.
        if (hwRatio >= 1) {
            zh = ScreenUtils.dpToPx(context, 150);
            zw = (int) (zh  / hwRatio);

            if (zw > viewWidth / 2) {
                zw = viewWidth / 2;
            }
            // Converts downPoint from PDF to page-view coordinates in place; it becomes the
            // preview center when no bitmap was shown before.
            viewCtrl.convertPdfPtToPageViewPt(downPoint,downPoint,mPageIndex);

            LogUtil.i("SealToolHandle", "mDownPoint.x:444:" + downPoint.x + "mDownPoint.y:" + downPoint.y);


        } else {
            // Wide: the width is fixed at 150 dp and the height scaled by the ratio, e.g. 300 px
            // and ratio 0.5 give 150 px.
            zw = ScreenUtils.dpToPx(context, 150);
            zh = (int) (zw * hwRatio);
            if (hwRatio > 1) {
                if (zh > viewHeight / 2) {
                    zh = viewHeight / 2;
                }
            }
            viewCtrl.convertPdfPtToPageViewPt(downPoint,downPoint,mPageIndex);
            LogUtil.i("SealToolHandle", "mDownPoint.x:555:" + downPoint.x + "mDownPoint.y:" + downPoint.y);

        }
        // With an existing preview, the new one centers on rect and the old bitmap is recycled;
        // otherwise it centers on downPoint.
        if (sealBitmap != null) {
            x = rect.centerX() - zw / 2;

            y = rect.centerY() - zh / 2;
            sealBitmap.recycle();
            sealBitmap = null;
        } else {
            x = ((int) downPoint.x) - zw / 2;
            y = ((int) downPoint.y) - zh / 2;

        }
        // Clamps the top-left corner at 0, then pulls the box back to 5 units inside the right or
        // bottom edge when it overflows the page size.
        if (x <= 0) {
            x = 0;
        }
        if (y <= 0) {
            y = 0;
        }
        if (x + zw > viewWidth) {
            x = viewWidth - zw-5;
        }
        if (y + zh > viewHeight) {
            y = viewHeight - zh-5;
        }

        // rect receives the final placement, changing the caller's Rect object.
        rect.set(x, y, x + zw, y + zh);
        int top = rect.top;
        int bottom = rect.bottom;
        int left = rect.left;
        int right = rect.right;
        // sealBitmap takes over the bitmap; clearDate or the next call here recycles it.
        sealBitmap = bitmap;
        mIsSignEditing = true;
        mBBoxTmp.set(mBBox);


        viewCtrl.convertPdfRectToPageViewRect(mBBoxTmp, mBBoxTmp, mPageIndex);
        mInvalidateRect.set(mBBoxTmp);
        mInvalidateRect.inset(-2.5f, -2.5f);
        // Redraws the page-view area of mBBox; mInvalidateRect is the same box grown by 2.5 per
        // side.
        viewCtrl.invalidate(AppDmUtil.rectFToRect(mBBoxTmp));
        viewCtrl.convertPageViewRectToDisplayViewRect(mBBoxTmp, mBBoxTmp, mPageIndex);
    }
}
