/*
 * Shows a full-screen dialog where the user adjusts the clipping rectangle of the document's
 * current page over a rendered thumbnail of it. The constructor checks the license, sizes the
 * window and centres the image, then requests the thumbnail. When the thumbnail arrives, the
 * page's clipping area is converted to unscaled view coordinates and handed to the ClipRectView
 * through a delayed handler message. Submit passes the view's rectangle to the result callback and
 * then dismisses. Orientation changes, found either by the registered ComponentCallbacks or by
 * checkScreenChange, are reported to the same callback.
 */
package com.mivabex.uiextensions.modules.clip;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import app.common.ScreenUtils;
import app.common.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.fragment.bean.ThumbNailInfo;
import com.mivabex.uiextensions.utils.ThumbnailCreator;

import androidx.annotation.NonNull;

public class DialogClipManual extends Dialog {
    public static String TAG = "DialogClipManual";
    public OnClipRectResultCallBack resultCallBack;
    /**
     * Held in page-view units with the page scale divided out, matching pageSize; stays null until
     * the thumbnail callback fills it.
     */
    public RectF clipRect;
    public ClipRectView clipRectView;
    public OFDViewCtrl viewCtrl;
    /**
     * Page size at scale 1, shrunk proportionally when taller than the screen; it sizes both the
     * thumbnail request and the image view.
     */
    public Point pageSize;
    public ImageView imageView;
    public boolean isLandscape;
    public Configuration configuration;
    public ConfigurationCallbacks configCallbacks;

    public final int MSG_DISMISS = 1001;
    public final int MSG_UPDATE_CLIP = 1002;
    /**
     * Built without a Looper argument, so messages run on the looper of the thread that
     * constructed the dialog; dismiss nulls this field.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_DISMISS:
                    dismiss();
                    break;
                case MSG_UPDATE_CLIP:
                    // clipRect is always assigned before MSG_UPDATE_CLIP is sent, so it is
                    // non-null here.
                    clipRectView.applyClipRect(clipRect, pageSize);
                    break;
            }
        }
    };

    public DialogClipManual(Activity activity, UIFragment uiFragment) {
        super(activity);
        if (!LicenseManager.isAuthorized("file_page_clipping")){
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.switch_module_failed_clipping));
            // Dismissal is posted 10 ms later instead of called directly; the early return leaves
            // views, listeners and pageSize unset.
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 10);
            return;
        }
        int screenWidth = ScreenUtils.getRealScreenWidth(activity);
        int screenHeight = ScreenUtils.getRealScreenHeight(activity);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        isLandscape = screenWidth > screenHeight;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);//消除边距
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // The status bar height is taken from the width in landscape and from the height in
        // portrait.
        if (isLandscape){
            getWindow().setLayout(screenWidth - statusBarHeight, screenHeight);
        }else {
            getWindow().setLayout(screenWidth, screenHeight - statusBarHeight);
        }
        getWindow().setContentView(R.layout.dialog_clip_manual);
        setCancelable(false);
        imageView = findViewById(R.id.iv_clip_image);
        clipRectView = findViewById(R.id.crv_rect);
        viewCtrl = uiFragment.getOfdViewCtrl();
        int pageIndex = viewCtrl.getCurrentPage();
        String imagePath = AppStorageManager.getThumbnailCacheFilePath(activity, uiFragment.getParams().getFilePath()) + "/thumbnail_img_clip.tmp";
        ThumbNailInfo info = new ThumbNailInfo();
        info.setImagePath(imagePath);
        info.setPageIndex(pageIndex);
        pageSize = new Point();
        // Dividing by the scale gives the size at scale 1, e.g. a view width of 2000 at scale 2
        // gives 1000.
        int pageViewWidth = (int)(viewCtrl.getPageViewWidth(pageIndex) / viewCtrl.getPageScale(pageIndex));
        int pageViewHeight = (int)(viewCtrl.getPageViewHeight(pageIndex) / viewCtrl.getPageScale(pageIndex));
        // Example: for a 1000x3000 page on a 2000-pixel-high screen the ratio is 1.5, so pageSize
        // becomes 666x2000.
        if (pageViewHeight > screenHeight){
            pageSize.set((int)((float)pageViewWidth / ((float)pageViewHeight / (float)screenHeight)), screenHeight);
        }else {
            pageSize.set(pageViewWidth, pageViewHeight);
        }
        info.setWith(pageSize.x);
        info.setHeight(pageSize.y);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = pageSize.x;
        layoutParams.height = pageSize.y;
        LogUtil.d(TAG, "screenWidth=" + screenWidth + ",screenHeight===" + screenHeight);
        LogUtil.d(TAG, "pageSize.x=" + pageSize.x + ",pageSize.y===" + pageSize.y);
        LogUtil.d(TAG, "getDisplayViewWidth=" + viewCtrl.getDisplayViewWidth() + ",getDisplayViewHeight===" + viewCtrl.getDisplayViewHeight());
        LogUtil.d(TAG, "getPageViewWidth=" + pageViewWidth + ",getPageViewHeight===" + pageViewHeight);
        // Centres the image in the window area, e.g. on a portrait 1080x2340 screen with an
        // 80-pixel status bar, a 666x2000 page gets margins of 207 left and 130 top.
        if (isLandscape){
            layoutParams.leftMargin = (screenWidth - statusBarHeight - pageSize.x) / 2;
            layoutParams.topMargin = (screenHeight - pageSize.y) / 2;
        }else {
            layoutParams.leftMargin = (screenWidth - pageSize.x) / 2;
            layoutParams.topMargin = (screenHeight - statusBarHeight - pageSize.y) / 2;
        }
        // The thumbnail goes to one fixed temp file per document, so the Glide fallback skips
        // memory and disk caches to read the file fresh each time.
        uiFragment.getUIFragmentPresenter().getThumbnailByPageIndex(info, viewCtrl, new ThumbnailCreator.Callback() {
            @Override
            public void onDone(PageThumbnailItem item) {
                try {
                    if (uiFragment.getGlideHelper()!=null){
                        uiFragment.getGlideHelper().loadImage(item.getImagePath(),imageView);
                    }else {
                        Glide.with(activity).load(item.getImagePath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                    PDFPage page = viewCtrl.getDoc().getPage(pageIndex);
                    // The clipping area arrives in PDF coordinates; it is converted in place to
                    // page-view coordinates and then divided by the scale, so it matches pageSize.
                    clipRect = page.getClippingArea();
                    viewCtrl.convertPdfRectToPageViewRect(clipRect, clipRect, pageIndex);
                    float pageScale = viewCtrl.getPageScale(pageIndex);
                    clipRect.top/=pageScale;
                    clipRect.bottom/=pageScale;
                    clipRect.left/=pageScale;
                    clipRect.right/=pageScale;
                    // In layout mode 2, landscape divides all four edges by the same height ratio
                    // used to shrink pageSize. Portrait divides only right and bottom, by the
                    // ratio of the clip height to the height left below the status bar.
                    if (viewCtrl.getViewStatus().mPageLayoutMode == 2) {
                        //布局模式为 2 时，按可显示区域缩放裁剪框
                        if (isLandscape){
                            if (pageViewHeight > screenHeight){
                                float f = (float) pageViewHeight / (float) screenHeight;
                                clipRect.top /= f;
                                clipRect.left /= f;
                                clipRect.right /= f;
                                clipRect.bottom /= f;
                            }
                        }else {
                            if (clipRect.height() > (screenHeight - statusBarHeight)){
                                float f = clipRect.height() / (float)(screenHeight - statusBarHeight);
                                clipRect.right /= f;
                                clipRect.bottom /= f;
                            }
                        }
                    }
                    // A null handler means the dialog was dismissed before the thumbnail arrived,
                    // so no update is posted.
                    if (handler != null){
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_CLIP, 100);
                    }
                } catch (OFDException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView resetButton = findViewById(R.id.tv_reset);
        // Any change the user makes to the rectangle re-enables Reset, and pressing Reset disables
        // it again until the next change.
        clipRectView.setClipChangeListener(new ClipRectView.ClipChangeListener() {
            @Override
            public void onClipRectChanged() {
                resetButton.setEnabled(true);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setEnabled(false);
                clipRectView.resetClipRect();
            }
        });
        findViewById(R.id.iv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultCallBack != null){
                    // The rectangle is passed in the ClipRectView's own coordinates; it is not
                    // converted back to PDF space here.
                    resultCallBack.result(clipRectView.getClipRectF());
                }
                dismiss();
            }
        });
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Compares the stored orientation with the current real screen size but does not update
     * isLandscape, so each call reports again until the configuration callback records the change.
     */
    public void checkScreenChange(Activity activity){
        int screenWidth = ScreenUtils.getRealScreenWidth(activity);
        int screenHeight = ScreenUtils.getRealScreenHeight(activity);
        if (isLandscape != (screenWidth > screenHeight)){
            if (resultCallBack != null){
                resultCallBack.onOrientationChanged();
            }
        }
    }

    /**
     * Pending messages are removed and the handler nulled after the dialog is dismissed, so a late
     * thumbnail callback posts nothing and repeat calls skip this block.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public DialogClipManual setOnClipRectResultCallBack(OnClipRectResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
        return this;
    }

    /**
     * Reports only real orientation flips and records the new value first, so repeated
     * configuration events with the same orientation are ignored. Any orientation other than
     * landscape counts as portrait.
     */
    public class ConfigurationCallbacks implements ComponentCallbacks {

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (landscape == isLandscape) {
                return;
            }
            isLandscape = landscape;
            if (resultCallBack != null) {
                resultCallBack.onOrientationChanged();
            }
        }

        @Override
        public void onLowMemory() {

        }
    }

    /**
     * Registers the configuration callbacks on the dialog's context; onStop unregisters them, so
     * notifications stop once the dialog stops.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate()" + " is called!");
        super.onCreate(savedInstanceState);
        configuration = getContext().getResources().getConfiguration();
        configCallbacks = new ConfigurationCallbacks();
        getContext().registerComponentCallbacks(configCallbacks);
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop()" + " is called!");
        super.onStop();
        getContext().unregisterComponentCallbacks(configCallbacks);
    }

    /**
     * result receives the submitted rectangle; onOrientationChanged fires when the screen
     * orientation differs from the one the dialog recorded.
     */
    public interface OnClipRectResultCallBack{
        void result(RectF rect);
        void onOrientationChanged();
    }
}
