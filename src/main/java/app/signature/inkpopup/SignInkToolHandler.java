/*
 * Lets the user place a drawn signature image on one document page, move or resize it with eight
 * handles, and stamp it into the page content. onActivate or a down touch runs startSignInput,
 * which either feeds cached sign data to mInkCallback or opens the drawing fragment;
 * handleInkResult then builds mSignatureBitmap and sizes mRect around the touch. onDraw paints the
 * image on selectPageIndex, onTouchEvent drags or resizes it, and the popup or option dialog leads
 * to insertSignToPage on a worker thread. Between calls mRect holds PDF coordinates, converted to
 * page-view coordinates wherever it is drawn or hit-tested.
 */
package app.signature.inkpopup;

import app.common.AnnotHolder;
import app.common.PreferenceUtil;
import app.common.ScreenUtils;
import app.common.ThreadPools;
import app.common.ToastUtil;
import app.annot.frame.handle.MainThreadCallback;
import app.annot.frame.handle.UpdateListener;
import app.ui.view.propertybar.dialog.SignOptionDialog;
import app.ui.view.propertybar.menu.AnnotMenu;
import app.ui.view.propertybar.menu.AnnotMenuImpl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.signature.SignHandFragment;
import com.mivabex.uiextensions.utils.AppAnnotUtil;
import com.mivabex.uiextensions.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tool handler driven by the host view: it receives activation, per-page draw calls and touch
 * events tagged with a page index, and keeps all placement state in its own fields.
 */
public class SignInkToolHandler implements ToolHandler {
    /**
     * Static and mutable; getLogTag returns it and the ink callback logs under it.
     */
    public static String TAG = "SealToolHandler";
    /**
     * Passed on unchanged to the drawing fragment and to InkPopupLauncher; set through
     * setInkSmoothing.
     */
    public boolean mInkSmoothing;

    /**
     * Hides the signature popup before opening the ink editor, so the two menus are not shown
     * together.
     */
    public void onSignAreaSelected(Context context, RectF signRect) {
        mSignPopup.dismiss();
        openSignEditor();
    }

    /**
     * Writes under a fixed tag, separate from TAG, and is used only for the touch hit-test traces.
     */
    public void logDebug(String message) {
        LogUtil.d("SG_ToolHandler", message);
    }

    /**
     * Reuses one drawing fragment: the field first, then a fragment already registered under the
     * tag, and only then a new instance. The callback is registered again on every call so the
     * fragment reports to this handler. commitAllowingStateLoss lets the transaction go through
     * even after the activity has saved its state.
     */
    public final void showSignFragment() {
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        // The tag lookup recovers a fragment that the FragmentManager still holds when this field
        // is null.
        if (mSignFragment == null) {
            mSignFragment = (SignHandFragment) fm.findFragmentByTag("InkSignFragment");
        }
        if (mSignFragment == null) {
            mSignFragment = new SignHandFragment();
        }
        mSignFragment.setShowTopBar(true);
        // An OFDException here is only logged; the fragment is still shown or added below.
        try {
            mSignFragment.setInkCallback(mInkCallback,
                    mViewCtrl,
                    mContext,
                    mainLayout, mInkSmoothing);
        } catch (OFDException e) {
            LogUtil.exception(TAG, e);
        }
        // A fragment that is already added is only made visible again, since FragmentManager
        // rejects adding the same instance twice.
        if (mSignFragment.isAdded()) {
            fm.beginTransaction().show(mSignFragment).commitAllowingStateLoss();
        } else {
            // The fragment goes into the container whose id the constructor set on mainLayout; the
            // back-stack entry lets onBackPressed and clearDate close it with popBackStack.
            fm.beginTransaction()
                    .add(R.id.rd_main_id, mSignFragment, "InkSignFragment")
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * The size is the handle circle radius in pixels, and twice that is the half-width of each
     * handle's hit square in hitTestHandle; init passes 12, giving a 24 px reach on each side of a
     * handle centre.
     */
    public void setHandleSize(int size) {
        mHandleSize = size;
        mHandleDiameter = size * 2;
    }

    /**
     * Returns false and shows nothing when no signature image exists. The dialog is rebuilt when
     * it is missing or has lost its inner dialog or owner activity; the clear and cancel listeners
     * are attached only when it is built, while the confirm listener is bound again on every call
     * so it uses the listener passed this time.
     */
    public boolean showSignDialog(UpdateListener listener) {
        if (mSignatureBitmap == null) {
            return false;
        }
        mSignPopup.dismiss();
        if (mSignOptionDialog == null || mSignOptionDialog.getDialog() == null || mSignOptionDialog.getDialog().getOwnerActivity() == null) {
            mSignOptionDialog = new SignOptionDialog(mContext);
            mSignOptionDialog.getClearButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops a second tap that arrives too soon after the first.
                    if (AppUtil.isFastDoubleClick()) {
                        return;
                    }
                    mSignOptionDialog.dismiss();
                    int pageIndex = selectPageIndex;
                    // Clearing discards the placed image, and the full invalidate removes its
                    // overlay from the page.
                    clearDate();
                    mViewCtrl.invalidate();
                }
            });
            // Cancelling the dialog discards the placed signature in the same way as the clear
            // button.
            mSignOptionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    int pageIndex = selectPageIndex;
                    clearDate();
                    mViewCtrl.invalidate();
                }
            });
            mSignOptionDialog.getDescriptionView().setText(R.string.rv_sign_dialog_description);
            mSignOptionDialog.setTitle(R.string.rv_sign_dialog_title);
            mSignOptionDialog.getHintView().setVisibility(View.GONE);
        }
        mSignOptionDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                mSignOptionDialog.dismiss();
                // insertSignToPage only schedules the work, so the preference below is written
                // before the image has actually been inserted.
                insertSignToPage(listener);
                PreferenceUtil.putBoolean(mContext, "SP_ALLOW_DEFAULT_ADD", true);
            }
        });
        mSignOptionDialog.show();
        return true;
    }

    /**
     * Owning module; onDeactivate is forwarded to it and insertSignToPage reports completion
     * through its callback.
     */
    public SignatureModule mUIExtensionsManager;
    public OFDViewCtrl mViewCtrl;
    public Paint mBorderPaint;
    public PaintFlagsDrawFilter mPaintFilter;
    public Paint mPaint;
    public Paint mHandlePaint;
    public Matrix mMatrix;
    public boolean mTouchCaptured;
    /**
     * Handle index under the finger, numbered as in computeHandlePoints (0 top-left, clockwise to
     * 7 left-middle); -1 when no handle is held.
     */
    public int mCurrentCtr = -1;
    public SignHandFragment mSignFragment;
    /**
     * 0 drags the whole image, 1 resizes from mCurrentCtr, -1 means no gesture; move events handle
     * only 0 and 1.
     */
    public int mCurrentMode = -1;
    /**
     * Signature bounds in PDF coordinates between events; handleInkResult and the move code work
     * on it in page-view coordinates and convert it back before returning.
     */
    public RectF mRect;
    /**
     * Page-view frame around the image, grown 2.5 px per side; onDraw and handleInkResult refresh
     * it, and insertSignToPage uses it as the insertion area.
     */
    public RectF mbbox;
    /**
     * Scratch rectangle that onDraw fills with the page-view bounds of the image.
     */
    public RectF mDrawRectF;
    public Context mContext;
    /**
     * Scratch page-view copy of mRect for touch handling; openSignEditor also uses its current
     * value as the popup anchor.
     */
    public RectF mRectOriginal;//page view
    public int mToolHeight;
    /**
     * Tap point in PDF coordinates from beginSignAt; handleInkResult converts it in place to
     * page-view coordinates to centre a new signature.
     */
    public PointF mDownPoint;
    public ViewGroup mParent;
    public float mProgressScale = 1.0f;
    public Rect mSrcRect;
    /**
     * Stroke width of the handle rings drawn by drawHandles.
     */
    public float mPathStrokeWidth = 4f;
    public int mHandleSize = 0;
    public int mHandleDiameter = 0;
    /**
     * Union of the old and new page-view rectangles during a resize, invalidated as one region.
     */
    public RectF mDirtyRect = new RectF();
    // True while a placed signature image can be moved or resized.
    public boolean mIsSignEditing;
    /**
     * Page that holds the signature, or -1; onDraw skips other pages and handleInkResult stops
     * while it is -1.
     */
    public int selectPageIndex = -1;
    public int mStepPageIndex = -1;
    /**
     * Owned by this handler: recycled when replaced in handleInkResult and in clearDate.
     */
    public Bitmap mSignatureBitmap = null;
    /**
     * Static container shared by every instance; the fragment is added into it by id.
     */
    public static RelativeLayout mainLayout = null;
    public AnnotMenuImpl mSignPopup;
    /**
     * Menu item ids shown on the signature popup; init fills it with 12 and 2, which
     * mPopupListener handles.
     */
    public ArrayList<Integer> mSignToolbarItems;
    public SignOptionDialog mSignOptionDialog;
    public PropertyBar mPropertyBar;
    /**
     * Last page-view point already applied to the rectangle; move deltas are measured from it and
     * it is zeroed on up or cancel.
     */
    public PointF mLastPoint;
    public boolean isTwoPointClick = false;
    /**
     * While true, onTouchEvent swallows every event; popup clicks and clearDate reset it, and
     * setOperating sets it from outside.
     */
    public boolean mIsOperating;
    /**
     * Records the mode flag passed to startSignInput.
     */
    public boolean mIsInkInputMode;

    /**
     * Drops the static container reference, so the next constructor creates a fresh layout without
     * clearing the old one's children.
     */
    public static void clearSignContainer() {
        mainLayout = null;
    }

    public SignInkToolHandler(SignatureModule uiExtensionsManager, Context context, OFDViewCtrl
            viewCtrl, ViewGroup parent) {
        // The fields must be set before init, because init builds the popup menu from mContext,
        // mParent and mViewCtrl.
        mUIExtensionsManager = uiExtensionsManager;
        mViewCtrl = viewCtrl;
        mContext = context;
        mParent = parent;
        init();
        // An existing container has its children removed, and a new layout replaces it in either
        // case; the id is what showSignFragment targets, and the new layout is attached to this
        // parent.
        if (mainLayout == null) mainLayout = new RelativeLayout(context);
        else {
            mainLayout.removeAllViews();
            mainLayout = new RelativeLayout(context);
        }
        LogUtil.d("Sign", "R.id.rd_main_id==" + R.id.rd_main_id);
        mainLayout.setId(R.id.rd_main_id);
        parent.addView(mainLayout);
    }


    @Override
    public String getType() {
        return "SignatureTool";
    }

    /**
     * Always returns -1 here.
     */
    @Override
    public int doSign() {
        return -1;
    }


    /**
     * Starts each activation with no page chosen. Because selectPageIndex is -1, cached sign data
     * passed on by startSignInput reaches handleInkResult and stops at its page check; without
     * complete cached data the drawing fragment opens instead.
     */
    @Override
    public void onActivate() {
        mIsSignEditing = false;
        mIsOperating = false;
        selectPageIndex = -1;
        SignDataStore store = SignDataStore.getInstance(mContext);
        HashMap<String, Object> signData = store.getSignData();
        // The tip toast appears only when the store already holds sign data.
        if (signData != null) {
            ToastUtil.showToast((Activity) mContext, mContext.getString(R.string.sign_tip));
        }
        startSignInput(1, false);
    }

    @Override
    public void onDeactivate() {
        LogUtil.d(TAG, "onDeactivate is  called");
        mUIExtensionsManager.onDeactivate();
        mIsSignEditing = false;
        clearDate();
        mViewCtrl.invalidate();
    }


    /**
     * Taps and long presses are declined, so only onTouchEvent acts on the page.
     */
    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent e) {
        return false;
    }


    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        if (selectPageIndex != pageIndex) {
            return;
        }
        if (mSignatureBitmap == null) {
            return;
        }
        mDrawRectF.set(mRect);
        mViewCtrl.convertPdfRectToPageViewRect(mDrawRectF, mDrawRectF, selectPageIndex);
        // A zero-size rectangle, for example after clearDate emptied mRect, draws nothing.
        if (mDrawRectF.isEmpty()) {
            return;
        }
        canvas.setDrawFilter(mPaintFilter);

        mbbox.set(mDrawRectF);
        mbbox.inset(-2.5f, -2.5f);

        int bkColor = -939967;
        float thickness = 5.0f;

        canvas.save();

        drawHighlightFill(canvas, mbbox);
        // mPaint is shared with the fill, and a paint's alpha also applies to drawBitmap, so the
        // color is reset before the image is drawn.
        mPaint.setColor(Color.BLACK);
        canvas.drawBitmap(mSignatureBitmap, mSrcRect, mDrawRectF, mPaint);

        drawRectOutline(canvas, mbbox, bkColor, thickness);
        drawHandles(canvas, mbbox, bkColor, thickness);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        // While an operation is marked as running, every event is consumed unhandled.
        if(mIsOperating) return true;
        final PointF mDownPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        mViewCtrl.convertDisplayViewPtToPageViewPt(mDownPoint, mDownPoint, pageIndex);
        PointF point = mDownPoint;
        LogUtil.i("SealToolHandle", "mDownPoint.x:111:" + motionEvent.getX() + "mDownPoint.y:" + motionEvent.getY());
        LogUtil.i("SealToolHandle", "mDownPoint.x:222:" + point.x + "mDownPoint.y:" + point.y);
        LogUtil.i(TAG, "mIsSignEditing" + mIsSignEditing);
        float px = point.x;
        float py = point.y;
        float x = point.x;
        float y = point.y;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // With no signature being edited, any down touch starts placement at that point.
                if (!mIsSignEditing) {
                    LogUtil.i("SealToolHandler", "mIsSignEditing=11==" + mIsSignEditing);
                    beginSignAt(pageIndex, point, false);
                    return true;
                }
                // Hit tests run only on the page that holds the signature. px and py were copied
                // before the in-place PDF conversion below, so they stay in page-view coordinates.
                if (selectPageIndex == pageIndex) {
                    mViewCtrl.convertPageViewPtToPdfPt(point, point, pageIndex);
                    mRectOriginal.set(mRect);
                    mViewCtrl.convertPdfRectToPageViewRect(mRectOriginal, mRectOriginal, selectPageIndex);
                    // Handles are tested before the body, so a touch near a corner resizes rather
                    // than drags.
                    mCurrentCtr = hitTestHandle(mRectOriginal, px, py, 5.0f);
                    logDebug("CurrentCtr:" + mCurrentCtr);
                    if (mCurrentCtr != -1) {
                        logDebug("1 CurrentCtr:" + mCurrentCtr);
                        mCurrentMode = 1;
                        mTouchCaptured = true;
                        mLastPoint.set(px, py);
                        mSignPopup.dismiss();
                        return true;
                    }
                    if (mRectOriginal.contains(px, py)) {
                        logDebug("2 CurrentCtr:" + mCurrentCtr);
                        mCurrentMode = 0;
                        mTouchCaptured = true;
                        mLastPoint.set(px, py);
                        mSignPopup.dismiss();
                        return true;
                    }
                }
                // A down touch elsewhere is consumed without starting a gesture.
                logDebug("point 3 down x:" + point.x + " y:" + point.y);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored unless a down touch grabbed a handle or the body.
                if (!mTouchCaptured) return false;
                // The move is ignored when neither x nor y changed.
                if (mLastPoint.x == x && mLastPoint.y == y) return true;
                // The page-view rectangle is rebuilt from the PDF mRect on each move, so the
                // previous step's conversion back is required.
                mRectOriginal.set(mRect);
                mViewCtrl.convertPdfRectToPageViewRect(mRectOriginal, mRectOriginal, selectPageIndex);
                boolean invalidate = false, isHor = false, isVer = false;
                switch (mCurrentMode) {
                    case 0: {
                        float deltaX = x - mLastPoint.x;
                        float deltaY = y - mLastPoint.y;
                        mRectOriginal.offset(deltaX, deltaY);
                        // The rectangle is kept at least border pixels inside the page so the
                        // handles stay visible; with handle size 12 the border is 12 + 2.5 + 3 =
                        // 17.5. For example, a left edge dragged to 10 gives offsetX = 7.5 and
                        // lands at 17.5. When the image is wider or taller than the page, the
                        // right and bottom checks override the left and top ones.
                        float border = mHandleSize + 2.5f + 3f;
                        float offsetX = 0f, offsetY = 0f;
                        if (mRectOriginal.left < border) {
                            offsetX = -mRectOriginal.left + border;
                        }
                        if (mRectOriginal.top < border) {
                            offsetY = -mRectOriginal.top + border;
                        }
                        if (mRectOriginal.right > mViewCtrl.getPageViewWidth(pageIndex) - border) {
                            offsetX = mViewCtrl.getPageViewWidth(pageIndex) - mRectOriginal.right - border;
                        }
                        if (mRectOriginal.bottom > mViewCtrl.getPageViewHeight(pageIndex) - border) {
                            offsetY = mViewCtrl.getPageViewHeight(pageIndex) - mRectOriginal.bottom - border;
                        }
                        mRectOriginal.offset(offsetX, offsetY);
                        // mRect takes the new page-view position; the copy is then moved back to
                        // the old position and unioned with the new one, and grown by border so
                        // the handle circles at both positions are repainted.
                        mRect.set(mRectOriginal);
                        mRectOriginal.offset(-(offsetX + deltaX), -(offsetY + deltaY));
                        mRectOriginal.union(mRect);
                        mRectOriginal.inset(-border, -border);
                        mViewCtrl.convertPageViewRectToPdfRect(mRect, mRect, selectPageIndex);
                        mViewCtrl.invalidate(AppDmUtil.rectFToRect(mRectOriginal));
                        // mLastPoint advances only by the movement actually applied, so while the
                        // finger is past an edge each event proposes the excess again and it is
                        // clamped again.
                        mLastPoint.offset((offsetX + deltaX), (offsetY + deltaY));
                        break;
                    }
                    case 1: {
                        float deltaX = x - mLastPoint.x;
                        float deltaY = y - mLastPoint.y;
                        // A resize that would leave less than 30 px of width loses its horizontal
                        // part only when it shrinks: handles 0, 6 and 7 sit on the left and shrink
                        // moving right, handles 2, 3 and 4 sit on the right and shrink moving
                        // left. For example, width 40 with deltaX 15 on handle 0 gives 25 < 30, so
                        // deltaX becomes 0.
                        if (mRectOriginal.width() - Math.abs(deltaX) < 30f) {
                            switch (mCurrentCtr) {
                                case 0:
                                case 6:
                                case 7: {
                                    isHor = (deltaX > 0) ? true : false;
                                    break;
                                }
                                case 2:
                                case 3:
                                case 4: {
                                    isHor = (deltaX < 0) ? true : false;
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            if (isHor) {
                                deltaX = 0;
                            }
                        }
                        // The same 30 px floor applies to height: handles 0, 1 and 2 are on top
                        // and shrink moving down, handles 4, 5 and 6 are at the bottom and shrink
                        // moving up.
                        if (mRectOriginal.height() - Math.abs(deltaY) < 30f) {
                            switch (mCurrentCtr) {
                                case 0:
                                case 1:
                                case 2: {
                                    isVer = (deltaY > 0) ? true : false;
                                    break;
                                }
                                case 4:
                                case 5:
                                case 6: {
                                    isVer = (deltaY < 0) ? true : false;
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            if (isVer) {
                                deltaY = 0;
                            }
                        }
                        // The dirty region starts as the old rectangle and is unioned with the new
                        // one below.
                        mDirtyRect.set(mRectOriginal);
                        // The matrix scales about the handle opposite the dragged one, and mapRect
                        // applies it to the page-view rectangle.
                        applyHandleScale(mMatrix, mCurrentCtr, mRectOriginal, deltaX, deltaY);
                        mMatrix.mapRect(mRectOriginal);
                        float border = mHandleSize + 2.5f + 3f;
                        // Only the edges the dragged handle moves are clamped, against the view
                        // control's width and height, and the returned correction is added to
                        // mLastPoint.
                        PointF newPoint = clampRectToPage(mViewCtrl, mRectOriginal, border);
                        mLastPoint.offset((deltaX + newPoint.x), (deltaY + newPoint.y));
                        int width = mViewCtrl.getPageViewWidth(pageIndex);
                        int height = mViewCtrl.getPageViewHeight(pageIndex);
                        // A corner resize is committed only while both edges next to that corner
                        // stay more than margin pixels from the page bounds; otherwise mRect keeps
                        // its previous value and nothing is redrawn. Edge handles 1, 3, 5 and 7
                        // fall to default and always commit.
                        float margin = border + 2.0f;
                        switch (mCurrentCtr) {
                            case 0: {
                                if (!(mRectOriginal.left <= margin
                                        || mRectOriginal.top <= margin)) {
                                    invalidate = true;
                                }
                                break;
                            }
                            case 2: {
                                if (!(mRectOriginal.top <= margin
                                        || mRectOriginal.right >= width - margin)) {
                                    invalidate = true;
                                }
                                break;
                            }
                            case 4: {
                                if (!(mRectOriginal.right >= width - margin
                                        || mRectOriginal.bottom >= height - margin)) {
                                    invalidate = true;
                                }
                                break;
                            }
                            case 6: {
                                if (!(mRectOriginal.left <= margin
                                        || mRectOriginal.bottom >= height - margin)) {
                                    invalidate = true;
                                }
                                break;
                            }
                            default: {
                                invalidate = true;
                            }
                        }
                        // Committing stores the new rectangle back in PDF coordinates and repaints
                        // old plus new, grown by border.
                        if (invalidate) {
                            mRect.set(mRectOriginal);
                            mViewCtrl.convertPageViewRectToPdfRect(mRect, mRect, selectPageIndex);
                            mDirtyRect.union(mRectOriginal);
                            mDirtyRect.inset(-border, -border);
                            mViewCtrl.invalidate(AppDmUtil.rectFToRect(mDirtyRect));
                        }
                        break;
                    }
                    // Any other mode leaves the event unhandled.
                    default: {
                        return false;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only a finished drag or resize brings back the popup, placed at the image's
                // display-view rectangle (PDF to page view to display view).
                if (mTouchCaptured) {
                    LogUtil.i("SealToolHandler", "mTouchCaptured===" + mTouchCaptured);
                    mRectOriginal.set(mRect);
                    mViewCtrl.convertPdfRectToPageViewRect(mRectOriginal, mRectOriginal, pageIndex);
                    mViewCtrl.convertPageViewRectToDisplayViewRect(mRectOriginal, mRectOriginal, pageIndex);
                    mSignPopup.showPopup(mRectOriginal);
                }
                // Gesture state is reset on every up or cancel, whether or not anything was
                // captured.
                mTouchCaptured = false;
                mLastPoint.set(0, 0);
                mCurrentMode = -1;
                mCurrentCtr = -1;
                break;
            }
        }
        return true;
    }

    /**
     * Shared by the drawing fragment, the ink popup launcher and startSignInput for cached data;
     * every successful result goes through handleInkResult.
     */
    public final SignHandFragment.SignInkCallback mInkCallback = new SignHandFragment.SignInkCallback() {
        @Override
        public void onBackPressed() {
            try {
                ((FragmentActivity) mContext).getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(boolean freshFly, Bitmap bitmap, Rect rect, int color, String userID) {
            if (freshFly) {
                try {
                    ToastUtil.showToast((Activity) mContext, mContext.getString(R.string.sign_tip));
                    ((FragmentActivity) mContext).getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            handleInkResult(bitmap, rect, color, userID);
        }

        // Turns an ink result into the placed image. radio is height / width of the cropped area.
        // A tall result (radio >= 1) gets height 150 dp and width height / radio, capped at half
        // the page-view width; a wide one gets width 150 dp and height radio * width. For a 300 x
        // 100 crop, radio is 1/3, so if 150 dp is 450 px the box is 450 x 150.
        public final void handleInkResult(Bitmap bitmap, Rect rect, int color, String userId) {
            // An empty result ends editing without touching the current image.
            if (bitmap == null || rect.isEmpty()) {
                mIsSignEditing = false;
                return;
            }

            float radio = (float) rect.height() / rect.width();
            // Without a chosen page nothing is placed, and the incoming bitmap is left unrecycled.
            if (selectPageIndex == -1) return;
            int pvw = mViewCtrl.getPageViewWidth(selectPageIndex);
            int pvh = mViewCtrl.getPageViewHeight(selectPageIndex);

            int signTextWidth, signTextHeight;
            if (radio >= 1) {
                signTextHeight = ScreenUtils.dpToPx(mContext, 150);
                signTextWidth = (int) (signTextHeight / radio);
                if (signTextWidth > pvw / 2) signTextWidth = pvw / 2;
                mViewCtrl.convertPdfPtToPageViewPt(mDownPoint, mDownPoint, selectPageIndex);//重新赋值
            } else {
                signTextWidth = ScreenUtils.dpToPx(mContext, 150);
                signTextHeight = (int) (radio * signTextWidth);
                if (radio > 1) {
                    if (signTextHeight > pvh / 2) signTextHeight = pvh / 2;
                }
                mViewCtrl.convertPdfPtToPageViewPt(mDownPoint, mDownPoint, selectPageIndex);
            }

            int pdfX, pdfY;
            // Replacing an existing signature keeps it centred on the old rectangle, converted to
            // page view first, and recycles the old bitmap; a first placement centres on the tap
            // point.
            if (mSignatureBitmap != null) {//更新大小
                mViewCtrl.convertPdfRectToPageViewRect(mRect, mRect, selectPageIndex);
                //正中心放置
                pdfX = (int) mRect.centerX() - signTextWidth / 2;
                pdfY = (int) mRect.centerY() - signTextHeight / 2;

                mSignatureBitmap.recycle();
                mSignatureBitmap = null;
            } else {
                pdfX = (int) mDownPoint.x - (signTextWidth / 2);
                pdfY = (int) mDownPoint.y - (signTextHeight / 2);
            }
            // The box is pushed inside the page: negative offsets become 0, and overflow past the
            // right or bottom puts it 5 px inside. With page width 1000, width 450 and x 700, 700
            // + 450 > 1000 gives x = 545.
            if (pdfX <= 0) {
                pdfX = 0;
            }
            if (pdfY <= 0) {
                pdfY = 0;
            }

            if (pdfX + signTextWidth > pvw) {
                pdfX = pvw - signTextWidth - 5;
            }
            if (pdfY + signTextHeight > pvh) {
                pdfY = pvh - signTextHeight - 5;
            }
            // mRect is in page-view coordinates here until the conversion to PDF further down.
            mRect.set(pdfX, pdfY, pdfX + signTextWidth, pdfY + signTextHeight);

            mSrcRect.set(0, 0, rect.width(), rect.height());
            int y = rect.top;
            int yb = rect.bottom;
            int x = rect.left;
            int xr = rect.right;
            // The crop is copied row by row with a stride of the crop width, and the read size is
            // cut to the bitmap's bounds when the crop overruns it; entries not read keep Java's
            // default 0, which is fully transparent.
            int[] pixels = new int[rect.width() * rect.height()];
            LogUtil.d(getLogTag(), "X===" + x + "====Y====" + y + "====bitmap.w===" + bitmap.getWidth() + "====bitmap.h===" + bitmap.getHeight());
            LogUtil.d(getLogTag(), "rect.w===" + rect.width() + "=====rect.h===" + rect.height());
            bitmap.getPixels(pixels, 0, xr - x, x, y, xr > bitmap.getWidth() ? bitmap.getWidth() - x : xr - x, yb < bitmap.getHeight() ? yb - y : bitmap.getHeight() - y);

            LogUtil.d(getLogTag(), pixels.length + "==========pixels.length");
            // white pixels become transparent
            for (int idx = 0; idx < pixels.length; idx++) {
                // Only exactly equal pixels match, so anti-aliased edge pixels keep their color.
                if (-1 == pixels[idx]) {
                    pixels[idx] = 0;
                }
            }
            // A new ARGB_8888 bitmap is built from the pixel array, and the input bitmap is
            // recycled, including one taken from the sign data store.
            mSignatureBitmap = Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            bitmap.recycle();
            // Editing starts here; mRect goes back to PDF coordinates, mbbox gets the framed
            // page-view bounds, and the popup opens at the display-view rectangle.
            mIsSignEditing = true;
            //开始展示;
            mSignPopup.setAnnotTypes(mSignToolbarItems);
            mSignPopup.setListener(mPopupListener);
            mViewCtrl.convertPageViewRectToPdfRect(mRect, mRect, selectPageIndex);
            mRectOriginal.set(mRect);
            mViewCtrl.convertPdfRectToPageViewRect(mRectOriginal, mRectOriginal, selectPageIndex);
            mbbox.set(mRectOriginal);
            mbbox.inset(-2.5f, -2.5f);
            mViewCtrl.refresh(selectPageIndex, AppDmUtil.rectFToRect(mRectOriginal));
            mViewCtrl.invalidate(AppDmUtil.rectFToRect(mRectOriginal));
            mViewCtrl.convertPageViewRectToDisplayViewRect(mRectOriginal, mRectOriginal, selectPageIndex);
            mSignPopup.showPopup(mRectOriginal);
        }
        @Override
        public void onErr(final String msg) {
            // Errors are only logged; no state changes.
            LogUtil.e(getLogTag(), "msg==" + msg);
        }

        @Override
        public void onLineAdded() {
            LogUtil.d(getLogTag(), "onLineAdded() is called!");
        }
    };

    /**
     * Schedules the stamp on the worker pool through a MainThreadCallback. When its selection
     * listener is called with reRender true, it converts mbbox to PDF, inserts the bitmap into the
     * page content, refreshes the page, deletes that page's stored thumbnail, clears all placement
     * state and then notifies the module callback. An OFDException during insertion is printed,
     * and the refresh and clearing still run.
     */
    public final void insertSignToPage(final UpdateListener listener) {
        MainThreadCallback modifyUR = new MainThreadCallback(new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder item, boolean reRender) {
                if (reRender) {
                    PDFDoc doc = mViewCtrl.getDoc();
                    try {
                        RectF pdfRect = new RectF(mbbox);
                        mViewCtrl.convertPageViewRectToPdfRect(pdfRect, pdfRect, selectPageIndex);
                        doc.InsertImgToPageContent(selectPageIndex, pdfRect, mSignatureBitmap, false);
                    } catch (OFDException e) {
                        e.printStackTrace();
                    }
                    mViewCtrl.refresh(selectPageIndex, AppDmUtil.rectFToRect(mbbox));
                    AppStorageManager.deleteThumbnailByIndex(mContext, mViewCtrl.getFilePath(), selectPageIndex);
                    clearDate();
                    SignatureModule.SignatureCallback listener = mUIExtensionsManager.getCallback();
                    if (listener != null) {
                        listener.onSignatureUpdated();
                    }
                }
            }
        });
        ThreadPools.getWorkerPool().execute(modifyUR);
    }

    /**
     * Popup menu actions. Fast repeat clicks are dropped and the operating flag is cleared first;
     * id 12 opens the option dialog, 15 clears the current tool when it is not a
     * SignInkToolHandler, 13 hides the popup, and 2 discards the signature.
     */
    public AnnotMenu.SelectionMenuItemListener mPopupListener = new AnnotMenu.SelectionMenuItemListener() {
        @Override
        public void onMenuItemClick(int viewId) {
            if (AppUtil.isFastDoubleClick()) {
                return;
            }
            mIsOperating = false;
            if (viewId == 12) {//选择签章逻辑
                showSignDialog(null);
            } else if (15 == viewId) {
                UIExtensionsManager mIUIExtensionsManager = (UIExtensionsManager) mViewCtrl.getUIExtensionsManager();
                ToolHandler currentToolHandler = mIUIExtensionsManager.getCurrentToolHandler();
                if (!(currentToolHandler instanceof SignInkToolHandler)) {
                    mIUIExtensionsManager.setCurrentToolHandler(null);
                }
            } else if (13 == viewId) {//完成按钮
                mSignPopup.dismiss();
            } else if (2 == viewId) {
                clearDate();
                mViewCtrl.invalidate();
            }
        }
    };

    /**
     * The tap point is stored in PDF coordinates so it stays valid across zoom until
     * handleInkResult converts it back; a fast second tap is dropped before any state changes.
     */
    public void beginSignAt(int pageIndex, PointF point, boolean mode) {
        if (AppUtil.isFastDoubleClick()) {
            return;
        }

        selectPageIndex = pageIndex;
        mDownPoint = new PointF(point.x, point.y);
        mViewCtrl.convertPageViewPtToPdfPt(mDownPoint, mDownPoint, selectPageIndex);
        startSignInput(1, mode);
    }

    // eForward 1 reuses the cached signature when there is one; otherwise the ink fragment opens unless mode is set.
    public final void startSignInput(int eForward, boolean mode) {
        // With eForward 1 and complete cached data (a rect and a bitmap), the cached image goes
        // straight to the ink callback. Otherwise the drawing fragment opens, unless mode is true,
        // in which case nothing opens.
        mIsInkInputMode = mode;
        if (1 == eForward) {
            SignDataStore store = SignDataStore.getInstance(mContext);
            HashMap<String, Object> signData = store.getSignData();
            if (signData != null && signData.get("rect") != null && signData.get("bitmap") != null) {
                mInkCallback.onSuccess(false, (Bitmap) signData.get("bitmap"), (Rect) signData.get("rect"), (int) signData.get("color"), null);
                return;
            }
        }
        if (mode) {
            return;
        }
        showSignFragment();
    }

    /**
     * Without an image the ink popup opens unanchored; with one it opens at mRectOriginal, which
     * holds whatever page-view rectangle was last computed into it.
     */
    public final void openSignEditor() {
        if (mSignatureBitmap == null) {
            InkPopupLauncher.showInkPopup(mContext, mViewCtrl, mParent, mInkCallback, mInkSmoothing);
        } else {
            InkPopupLauncher.showInkPopupAtRect(mContext, mViewCtrl, mParent, mInkCallback, mRectOriginal, mInkSmoothing);
        }
    }

    public void setInkSmoothing(boolean inkSmoothing) {
        mInkSmoothing = inkSmoothing;
    }

    public void setPropertyBar(PropertyBar propertyBar) {
        this.mPropertyBar = propertyBar;
    }

    // Keeps the dragged handle's edges inside the view and returns the applied correction.
    public final PointF clampRectToPage(OFDViewCtrl mViewCtrl, RectF rect, float border) {
        // Each handle checks only the edges it moves: corners check two, edge handles one. For
        // handle 0 with left at 10 and border 17.5, deltaX is 7.5 and left is set to 17.5. Limits
        // use the view control's getWidth and getHeight, and the returned PointF is the correction
        // per axis, 0 where nothing was clamped.
        float deltaX = 0.0f, deltaY = 0.0f;
        switch (mCurrentCtr) {
            case 0: {
                if (rect.left < border) {
                    deltaX = -rect.left + border;
                    rect.left = border;
                }
                if (rect.top < border) {
                    deltaY = -rect.top + border;
                    rect.top = border;
                }
                break;
            }
            case 1: {
                if (rect.top < border) {
                    deltaY = -rect.top + border;
                    rect.top = border;
                }
                break;
            }
            case 2: {
                if (rect.top < border) {
                    deltaY = -rect.top + border;
                    rect.top = border;
                }
                if (rect.right > mViewCtrl.getWidth() - border) {
                    deltaX = mViewCtrl.getWidth() - rect.right - border;
                    rect.right = mViewCtrl.getWidth() - border;
                }
                break;
            }
            case 3: {
                if (rect.right > mViewCtrl.getWidth() - border) {
                    deltaX = mViewCtrl.getWidth() - rect.right - border;
                    rect.right = mViewCtrl.getWidth() - border;
                }
                break;
            }
            case 4: {
                if (rect.right > mViewCtrl.getWidth() - border) {
                    deltaX = mViewCtrl.getWidth() - rect.right - border;
                    rect.right = mViewCtrl.getWidth() - border;
                }
                if (rect.bottom > mViewCtrl.getHeight() - border) {
                    deltaY = mViewCtrl.getHeight() - rect.bottom - border;
                    rect.bottom = mViewCtrl.getHeight() - border;
                }
                break;
            }
            case 5: {
                if (rect.bottom > mViewCtrl.getHeight() - border) {
                    deltaY = mViewCtrl.getHeight() - rect.bottom - border;
                    rect.bottom = mViewCtrl.getHeight() - border;
                }
                break;
            }
            case 6: {
                if (rect.left < border) {
                    deltaX = -rect.left + border;
                    rect.left = border;
                }
                if (rect.bottom > mViewCtrl.getHeight() - border) {
                    deltaY = mViewCtrl.getHeight() - rect.bottom - border;
                    rect.bottom = mViewCtrl.getHeight() - border;
                }
                break;
            }
            case 7: {
                if (rect.left < border) {
                    deltaX = -rect.left + border;
                    rect.left = border;
                }
                break;
            }
        }
        return new PointF(deltaX, deltaY);
    }

    /**
     * The box is grown by half the padding per side; onDraw's 2.5 px frame inset matches a padding
     * of 5. Each handle point is tested with a square reaching mHandleDiameter on every side, in
     * index order 0 to 7, and the first hit wins; -1 means none. With a handle at (100, 50) and
     * diameter 24, hits cover x 76 to 124 and y 26 to 74.
     */
    public final int hitTestHandle(RectF bbox, float x, float y, float padding) {
        mRectF.set(bbox);
        mRectF.inset(-padding * 0.5f, -padding * 0.5f);
        float pts[] = computeHandlePoints(mRectF);
        for (int i = 0; i < pts.length / 2; i++) {
            mRectF2.set(pts[i * 2], pts[i * 2 + 1], pts[i * 2], pts[i * 2 + 1]);
            mRectF2.inset(-mHandleDiameter, -mHandleDiameter);
            if (mRectF2.contains(x, y))
                return i;
        }
        return -1;
    }

    /**
     * Scratch rectangles overwritten on every hitTestHandle call.
     */
    public RectF mRectF = new RectF();
    public RectF mRectF2 = new RectF();

    /**
     * Draws with the dashed stroke set in init, at a fixed stroke width of 1.
     */
    public final void drawRectOutline(Canvas canvas, RectF bbox, int color, float width) {
        mBorderPaint.setColor(color);
        mBorderPaint.setStrokeWidth(1);
        canvas.drawRect(bbox, mBorderPaint);
    }

    /**
     * Returns eight x,y pairs flattened into sixteen floats; handle i is at pts[2i], pts[2i + 1],
     * and the handle opposite it is i + 4 or i - 4.
     */
    public final float[] computeHandlePoints(RectF bbox) {
        float l = bbox.left;
        float t = bbox.top;
        float r = bbox.right;
        float b = bbox.bottom;

        /*
         * 0 -- 1 -- 2
         * 7         3
         * 6 -- 5 -- 4
         */
        float pts[] = new float[]{l, t, //
                (l + r) / 2, t, //
                r, t, //
                r, (t + b) / 2, //
                r, b, //
                (l + r) / 2, b, //
                l, b, //
                l, (t + b) / 2};
        return pts;
    }

    /**
     * Each handle is a white filled circle with a ring of the given color on top, both with radius
     * mHandleSize and a stroke width of mPathStrokeWidth.
     */
    public final void drawHandles(Canvas canvas, RectF bbox, int color, float width) {
        float[] pts = computeHandlePoints(bbox);
        mHandlePaint.setStrokeWidth(mPathStrokeWidth);
        for (int i = 0; i < pts.length / 2; i++) {
            mHandlePaint.setColor(Color.WHITE);
            mHandlePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], mHandleSize, mHandlePaint);
            mHandlePaint.setColor(color);
            mHandlePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], mHandleSize, mHandlePaint);
        }
    }

    /**
     * Uses the shared mPaint, whose color onDraw resets before drawing the bitmap.
     */
    public final void drawHighlightFill(Canvas canvas, RectF bbox) {
        int color = 1391568961;
        mPaint.setColor(color);
        canvas.drawRect(bbox, mPaint);
    }

    /**
     * ctr must be 0 to 7; onTouchEvent calls this only in resize mode, where hitTestHandle gave a
     * valid index. Each factor is the distance from the opposite handle after the move divided by
     * the distance before it. Corners scale both axes by the larger factor, handles 1 and 5 only
     * vertically, 3 and 7 only horizontally. For example, handle 4 at (200, 100) with reference
     * (100, 50), dx 50 and dy 10 gives 1.5 and 1.2, so both become 1.5.
     */
    public final void applyHandleScale(Matrix matrix, int ctr, RectF bbox, float dx, float dy) {
        float scaleX = dx;
        float scaleY = dy;

        matrix.reset();
        float[] pts = computeHandlePoints(bbox);
        float refX = 0, refY = 0;
        float curX = pts[ctr * 2 + 0];
        float curY = pts[ctr * 2 + 1];
        if (ctr >= 0 && ctr < 4) {
            refX = pts[(ctr + 4) * 2 + 0];
            refY = pts[(ctr + 4) * 2 + 1];
        } else if (ctr >= 4) {
            refX = pts[(ctr - 4) * 2 + 0];
            refY = pts[(ctr - 4) * 2 + 1];
        }

        scaleX = (dx + curX - refX) / (curX - refX);
        scaleY = (dy + curY - refY) / (curY - refY);

        // scale around the opposite handle
        switch (ctr) {
            case 0:
            case 2:
            case 4:
            case 6: {
                if (scaleX > scaleY) {
                    scaleY = scaleX;
                } else {
                    scaleX = scaleY;
                }
                matrix.postScale(scaleX, scaleY, refX, refY);
                break;
            }
            case 1:
            case 5: {
                matrix.postScale(1, scaleY, refX, refY);
                break;
            }
            case 3:
            case 7: {
                matrix.postScale(scaleX, 1, refX, refY);
                break;
            }
        }
    }

    /**
     * Runs from the constructor after mContext, mParent and mViewCtrl are set. It creates the
     * paints and scratch objects, registers popup items 12 and 2, sets the handle radius to 12 and
     * reads the toolbar height from the tablet or phone dimension.
     */
    public final void init() {
        mLastPoint = new PointF();
        mBorderPaint = new Paint();
        mBorderPaint.setPathEffect(AppAnnotUtil.getDashPathEffect());
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mPaintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                .FILTER_BITMAP_FLAG);

        mMatrix = new Matrix();

        mRectOriginal = new RectF();
        mbbox = new RectF();
        mRect = new RectF();
        mDrawRectF = new RectF();
        mSrcRect = new Rect();
        mHandlePaint = new Paint();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mSignPopup = new AnnotMenuImpl(mContext, mParent, mViewCtrl);
        mSignToolbarItems = new ArrayList<Integer>();
        mSignToolbarItems.add(0, 12);
        mSignToolbarItems.add(1, 2);
        setHandleSize(12);
        if (ScreenUtils.isTablet(mContext)) {
            mToolHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.ux_toolbar_height_pad);
        } else {
            mToolHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.ux_toolbar_height_phone);
        }

    }

    @Override
    public void clearDate() {
        mIsSignEditing = false;
        mIsOperating = false;
        if (mSignFragment != null && mSignFragment.isAttached()) {
            try {
                ((FragmentActivity) mContext).getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mSignPopup.dismiss();
        mRect.setEmpty();
        if (mSignatureBitmap != null && !mSignatureBitmap.isRecycled()) {
            mSignatureBitmap.recycle();
        }
        mSignatureBitmap = null;
        selectPageIndex = -1;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Static accessors that expose one instance's fields to callers holding a reference.
     */
    public static int getPageIndex(SignInkToolHandler ref) {
        return ref.selectPageIndex;
    }

    /**
     * Returns the flag it was given; true makes onTouchEvent consume all events.
     */
    public static boolean setOperating(SignInkToolHandler ref, boolean flag) {
        ref.mIsOperating = flag;
        return flag;
    }

    public static Rect getBitmapSrcRect(SignInkToolHandler ref) {
        return ref.mSrcRect;
    }

    /**
     * Forwards to insertSignToPage, so the insertion runs on the worker pool.
     */
    public static void applySignAt(SignInkToolHandler ref, UpdateListener listener) {
        ref.insertSignToPage(listener);
    }

    public static AnnotMenuImpl getSignPopup(SignInkToolHandler ref) {
        return ref.mSignPopup;
    }

    public static AnnotMenu.SelectionMenuItemListener getPopupListener(SignInkToolHandler ref) {
        return ref.mPopupListener;
    }

    public static ArrayList getToolbarItems(SignInkToolHandler ref) {
        return ref.mSignToolbarItems;
    }

    public static SignOptionDialog getSignOptionDialog(SignInkToolHandler ref) {
        return ref.mSignOptionDialog;
    }
}
