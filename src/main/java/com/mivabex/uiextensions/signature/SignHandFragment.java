/*
 * Hosts a handwriting signature board as a fragment and hands the drawing work to a
 * SignInkController. A caller first supplies the callback, view control, context and container
 * through setInkCallback, then adds the fragment. onAttach builds the controller and locks the
 * activity's orientation, and onCreateView returns the controller's view. The board is sized to
 * the screen, or restored from a SignInkItem, only once the screen matches the locked orientation,
 * either in onCreateView or later in onConfigurationChanged, and orientationSwitched records that
 * this has happened. onDetach puts back the orientation saved in onAttach and destroys the
 * controller, while the other public methods forward undo, redo, clear and save or store settings.
 */
package com.mivabex.uiextensions.signature;

import app.signature.inkpopup.SignInkController;
import app.common.ScreenUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;

public class SignHandFragment extends Fragment {

    public static String TAG = "SignFragment";

    public boolean attached;

    public boolean showTopBar = false;

    /**
     * Created once in onAttach and kept across later attaches; the undo, redo, clear and save
     * methods below all forward to it.
     */
    public SignInkController signViewController;

    public ViewGroup container;

    /**
     * Requested orientation read in onAttach before the lock overwrites it, so that onDetach can
     * restore it.
     */
    public int originalOrientation;

    public boolean isShowTopBar() {
        return showTopBar;
    }

    public void setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
    }

    public boolean isShowBottomBar;//是否显示底部操作栏

    public int color = Color.BLACK;  //默认黑色
    public int alpha = 255;          // 默认不透明
    public String title;
    public float lineWidth;
    public boolean getImageOnly = false;
    /**
     * Checked before lockPortrait in onAttach, onConfigurationChanged and onCreateView, so when
     * both are true the landscape lock wins.
     */
    public boolean lockLandscape = true;  // 锁定横屏
    public boolean lockPortrait = false;   //锁定竖屏

    /**
     * Cleared by onCreateView when the screen does not yet match the lock, so the next
     * configuration change sizes the board exactly once.
     */
    public boolean orientationSwitched; // 是否已在锁定方向下初始化画板

    public OFDViewCtrl viewCtrl;
    public Context context;

    /**
     * Result and event hooks handed to the controller when it is built; they must be supplied
     * through setInkCallback before the fragment attaches.
     */
    public interface SignInkCallback {
        public void onSuccess(boolean cancel, Bitmap bitmap, Rect rect, int
                color, String text);

        public void onLineAdded();

        public void onErr(String error);

        public void onBackPressed();
    }

    /**
     * The license check runs first and throws before any field is set, so a failure leaves the
     * fragment without a callback and onAttach will pop it. With the top bar shown the check is
     * skipped.
     */
    public void setInkCallback(SignInkCallback inkCallback,
                               OFDViewCtrl viewCtrl, Context context,
                               final ViewGroup container, boolean isShowBottomBar) throws OFDException {
        LogUtil.d(TAG, "signHandFragment.isShowTopBar()==" + isShowTopBar());
        if (!isShowTopBar()) {
            LicenseManager.checkAuthorization("handwriting_board");
        }
        this.inkCallback = inkCallback;
        this.viewCtrl = viewCtrl;
        this.context = context;
        this.container = container;
        this.isShowBottomBar = isShowBottomBar;
        LogUtil.d(TAG, "setInkCallback");
    }

    /**
     * Optional earlier signature; when set, initSignViewController restores it instead of starting
     * an empty board.
     */
    public SignInkItem inkItem;

    public void setInkCallback(SignInkCallback inkCallback,
                               OFDViewCtrl viewCtrl, Context context,
                               final ViewGroup container, SignInkItem inkItem, boolean isShowBottomBar) throws OFDException {
        // Delegating first means inkItem is stored only if the license check passed.
        setInkCallback(inkCallback, viewCtrl, context, container, isShowBottomBar);
        this.inkItem = inkItem;
    }

    public SignInkCallback inkCallback;

    /**
     * The callback is the readiness test: onAttach builds the controller only when this returns
     * true.
     */
    public final boolean isCallbackInit() {
        LogUtil.d(TAG, "CheckInit:...");
        return inkCallback != null;
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.d(TAG, "onAttach");
        // Without a callback the fragment manager's popBackStack is called and attached stays false.
        if (!isCallbackInit()) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // Reuse keeps the drawing when the same instance is attached again, for example after
        // onConfigurationChanged removes and re-adds it.
        if (null == signViewController) {
            signViewController = new SignInkController(SignHandFragment.this, inkCallback, context, viewCtrl, container, isShowBottomBar);
        }
        // Saved before the lock below changes it.
        originalOrientation = activity.getRequestedOrientation();

        if (lockLandscape) {  // 横屏
            // API levels up to FROYO lack the sensor orientations, so they get the fixed one;
            // later levels may follow the device between both landscape (or both portrait)
            // directions.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // 横屏/横屏反向
            }
        } else if (lockPortrait) {  // 竖屏
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); // 竖屏/竖屏反向
            }
        } else {
            LogUtil.d(TAG, "默认屏幕方向"); // 默认屏幕方向
        }

        // Reached only when the controller exists and the orientation has been requested.
        attached = true;

    }

    /**
     * 横竖屏切换后按锁定方向重新初始化画板
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtil.d(TAG, "onConfigurationChanged");

        LogUtil.d(TAG, "width111===" + ScreenUtils.getScreenWidth(context));
        LogUtil.d(TAG, "height11===" + ScreenUtils.getScreenHeight(context));
        // Example for the landscape lock: a 1080x2340 portrait screen rotates to 2340x1080; width
        // now exceeds height and orientationSwitched is still false, so the board is sized once
        // and the flag blocks repeats.
        if (lockLandscape) {
            if (!orientationSwitched && ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)) {
                orientationSwitched = true;
                initSignViewController();


            } else if (!orientationSwitched && ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {

                // If the screen is still taller than wide, the fragment is removed and added again
                // to rd_main_id on the back stack, which runs onAttach and onCreateView afresh.
                // Equal width and height match neither branch and do nothing.
                getActivity().getSupportFragmentManager().beginTransaction().remove(SignHandFragment.this).commit();
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id
                        .rd_main_id, SignHandFragment.this, "InkSignFragment").addToBackStack(null).commit();

            }
        } else if (isLockPortrait()) {
            // The portrait lock only sizes the board on its first portrait configuration; unlike
            // the landscape branch it does not re-add the fragment.
            if (!orientationSwitched && ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                orientationSwitched = true;
                initSignViewController();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
    }

    // fragment，显示并填充布局方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");

        // No controller means onAttach returned early for a missing callback; the fragment is
        // popped and the default view returned.
        if (signViewController == null) {
            getActivity().getSupportFragmentManager().popBackStack();
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        ViewGroup view = null;

        // 先从父容器中移除
        view = (ViewGroup) signViewController.getView().getParent();
        // The controller's view outlives the fragment's view, so a re-created view must leave its
        // old parent before it can be returned again.
        if (null != view) {
            LogUtil.d(TAG, "view != null");
            view.removeView(signViewController.getView());
        }

        signViewController.resetLanguage();

        LogUtil.d(TAG, "width===" + ScreenUtils.getScreenWidth(context));
        LogUtil.d(TAG, "height===" + ScreenUtils.getScreenHeight(context));
        // The board is sized now only if the screen already fits the lock; otherwise
        // orientationSwitched is cleared so onConfigurationChanged sizes it after the rotation
        // requested in onAttach.
        if (lockLandscape) {
            if (ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)) {
                initSignViewController();

                orientationSwitched = true;
            } else {
                orientationSwitched = false;
            }

        } else if (isLockPortrait()) {
            if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                initSignViewController();

                orientationSwitched = true;
            } else {
                orientationSwitched = false;
            }
        } else { // 默认
            // Without a lock the board is sized at once and orientationSwitched is left as it was.
            initSignViewController();


        }
        LogUtil.d("SGFragment", "mSupport==m" + signViewController.getView());
        return signViewController.getView();
    }


    /**
     * Called from onCreateView and onConfigurationChanged. A failed license check is logged and
     * returns early, leaving the board unsized. With no inkItem the board is resized to the screen
     * width and height; otherwise restoreInk gets the screen size plus the item's title, bitmap,
     * rect, color, line width and text.
     */
    public final void initSignViewController() {
        LogUtil.d(TAG, "signViewControllerInit init,mInkItem=" + inkItem);
        LogUtil.d(TAG, "signHandFragment.isShowTopBar()==" + isShowTopBar());
        if (!isShowTopBar()) {
            try {
                LicenseManager.checkAuthorization("handwriting_board");
            } catch (OFDException e) {
                LogUtil.exception(TAG, e);
                return;
            }
        }
        if (inkItem == null) {
            signViewController.resize(ScreenUtils.getScreenWidth(context), ScreenUtils
                    .getScreenHeight(context));
        } else {
            signViewController.restoreInk(ScreenUtils
                    .getScreenWidth(context), ScreenUtils
                    .getScreenHeight(context), inkItem.title, inkItem.bitmap, inkItem.rect, inkItem.color, inkItem.lineWidth, inkItem.text);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtil.d(TAG, "onActivityCreated");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "onViewCreated");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d(TAG, "onSaveInstanceState");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // 恢复进入前的屏幕方向
        getActivity().setRequestedOrientation(originalOrientation);

        LogUtil.d(TAG, "onDetach");

        // Null only when onAttach returned early for a missing callback.
        if (null != signViewController) {
            signViewController.destroy();
        }
        // Paired with onAttach, so isAttached reports false once the fragment is detached.
        attached = false;
    }

    /**
     * Requires the controller built in onAttach; this and the undo and redo methods call it
     * without a null check, unlike savePic and signClear.
     */
    public boolean canSignUndo() {
        return signViewController.canUndo();
    }

    public void savePic() {
        if (null != signViewController) {
            signViewController.save();
        }
    }

    public boolean canSignRedo() {
        return signViewController.canRedo();
    }

    /**
     * 清除
     */
    public void signClear() {
        if (null != signViewController) {
            signViewController.clear();
        }
    }

    /**
     * 重画
     */
    public void signRedo() {
        signViewController.redo();
    }

    public void clearSignRedo() {
        // Forwards to the controller's redo, the same call that signRedo makes.
        signViewController.redo();
    }

    /**
     * 撤回
     */
    public void signUndo() {
        signViewController.undo();
    }

    public void resetLanguage() {
        if (null != signViewController) {
            signViewController.resetLanguage();
        }
    }


    public void setColor(int color) {
        // The color, alpha, title, line width and image-only setters only store values that their
        // getters return.
        this.color = color;
    }

    public int getColor() {
        return color;
    }


    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isGetImageOnly() {
        return getImageOnly;
    }

    /**
     * 设置获取值的类型
     */
    public void setGetImageOnly(boolean getImageOnly) {
        this.getImageOnly = getImageOnly;
    }


    public boolean isLockLandscape() {
        return lockLandscape;
    }

    /**
     * 锁定横屏
     */
    public void setLockLandscape(boolean lockLandscape) {
        // Read in onAttach, so it must be set before the fragment attaches to affect the requested
        // orientation.
        this.lockLandscape = lockLandscape;
    }

    public boolean isLockPortrait() {
        return lockPortrait;
    }

    /**
     * 锁定竖屏
     */
    public void setLockPortrait(boolean lockPortrait) {
        // Takes effect only while lockLandscape is false, which is not its default.
        this.lockPortrait = lockPortrait;
    }

}
