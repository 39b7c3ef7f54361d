/*
 * Shows a reading control screen above the lock screen for the text-to-speech module that
 * ReadActivity keeps in a static field. It sets window flags to appear over the keyguard, uses the
 * wallpaper as its background and hides the navigation bar. It shows the current page number and
 * the file name. The start, previous and next buttons pass calls to the shared module and then
 * refresh the labels and the start icon, while an auto page turn listener keeps the page label
 * current. A swipe longer than 50 pixels to the right, left or down closes the screen, and the
 * back key does nothing.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.ReadActivity;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;
import com.mivabex.sdk.pdf.SentencesForRead;
import com.mivabex.uiextensions.modules.TTS_Module;

import java.io.File;

public class ScreenLockActivity extends BaseUiActivity implements View.OnClickListener {
    @BindView(R.id.tv_index)
    public TextView tv_index;
    @BindView(R.id.tv_content)
    public TextView tv_content;
    @BindView(R.id.mTtsStartItem)
    public ImageView mTtsStartItem;
    @BindView(R.id.mTtsPreviousItem)
    public ImageView mTtsPreviousItem;
    @BindView(R.id.mTtsNextItem)
    public ImageView mTtsNextItem;
    @BindView(R.id.ll_Start)
    public LinearLayout ll_Start;
    @BindView(R.id.ll_next)
    public LinearLayout ll_Next;
    @BindView(R.id.ll_Previous)
    public LinearLayout ll_Previous;
    @BindView(R.id.img_bg)
    public ImageView img_bg;
    /**
     * Touch coordinates from ACTION_DOWN and ACTION_UP, compared in onTouchEvent to detect a
     * swipe.
     */
    public float downX = 0;
    public float upX = 0;
    public float downY = 0;
    public float upY = 0;
    /**
     * Points to ReadActivity's module, so playback position and state carry over; it stays null
     * until initListeners runs.
     */
    public TTS_Module ttsModule;
    /**
     * Set in initViews from the "filePath" extra, and updateIndexText needs it.
     */
    public String filePath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_screen_lock;
    }

    @Override
    public void readExtras(Bundle b) {

    }

    /**
     * The module's page index is zero-based, so index 0 is shown as "第1页". If filePath is null,
     * new File throws a NullPointerException.
     */
    private void updateIndexText() {
        tv_index.setText("第" + (ttsModule.getCurTtsRectPageIndex() + 1) + "页");
        File f = new File(filePath);
        tv_content.setText(f.getName());//文件名
    }

    @Override
    public void initViews() {
        // These flags let the activity show on top of the keyguard and dismiss a keyguard that is
        // not secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        img_bg.setBackground(getWallpaperDrawable());
        //隐藏导航栏
        hideSystemUi();
        ll_Start.setOnClickListener(this);
        ll_Next.setOnClickListener(this);
        ll_Previous.setOnClickListener(this);
        // This must be set before initListeners calls updateIndexText, which builds a File from
        // it.
        filePath = getIntent().getStringExtra("filePath");
    }

    private void hideSystemUi() {
        Window _window = getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        // HIDE_NAVIGATION hides the navigation bar, and IMMERSIVE keeps it hidden after touches
        // until the user swipes in from the edge.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        _window.setAttributes(params);
    }

    @Override
    public void initListeners() {
        ttsModule = ReadActivity.ttsModule;
        // Shows the page the module is on now, before any auto page turn event arrives.
        updateIndexText();
        ttsModule.setOnChangePageWhenAutoTurnListener(new TTS_Module.OnChangePageWhenAutoTurnListener() {
            @Override
            public void onChangePageListener(int pageIndex) {
                Log.e("666", "onChangePageListener: =========" + pageIndex);
                // Posted with runOnUiThread, so the TextView is always changed on the main thread,
                // whatever thread calls the listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_index.setText("第" + (pageIndex + 1) + "页");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_Start) {
            // Each tts call gets the module's own control items from its getters, plus a new
            // SentencesForRead.
            ttsModule.ttsStart(ttsModule.getTtsPreviousPageItem(), ttsModule.getTtsSpeedDownItem(), ttsModule.getTtsStartItem(),
                    ttsModule.getTtsStopItem(), ttsModule.getTtsSpeedUpItem(), ttsModule.getTtsNextPageItem(),
                    ttsModule.getTtsCycleItem(), new SentencesForRead());
        } else if (view.getId() == R.id.ll_Previous) {
            ttsModule.ttsPreviousPage(ttsModule.getTtsPreviousPageItem(), ttsModule.getTtsSpeedDownItem(), ttsModule.getTtsStartItem(),
                    ttsModule.getTtsStopItem(), ttsModule.getTtsSpeedUpItem(), ttsModule.getTtsNextPageItem(),
                    ttsModule.getTtsCycleItem(), new SentencesForRead());
            // Manual page turns do not go through the auto page turn listener, so the label is
            // refreshed here.
            updateIndexText();
        } else if (view.getId() == R.id.ll_next) {
            ttsModule.ttsNextPage(ttsModule.getTtsPreviousPageItem(), ttsModule.getTtsSpeedDownItem(), ttsModule.getTtsStartItem(),
                    ttsModule.getTtsStopItem(), ttsModule.getTtsSpeedUpItem(), ttsModule.getTtsNextPageItem(),
                    ttsModule.getTtsCycleItem(), new SentencesForRead());
            updateIndexText();
        }
        // Runs after every handled click, so the icon matches the module's state after start,
        // previous or next.
        updateStartIcon();
    }

    private void updateStartIcon() {
        // Speaking and paused shows lock_start. Speaking and not paused shows lock_pause. Not
        // speaking also shows lock_pause.
        if (ttsModule.isSpeaking()) {
            if (ttsModule.isPause()) {
                mTtsStartItem.setImageResource(R.mipmap.lock_start);
            } else {
                mTtsStartItem.setImageResource(R.mipmap.lock_pause);
            }
        } else {
            mTtsStartItem.setImageResource(R.mipmap.lock_pause);
        }
    }

    /**
     * Left empty so the back key cannot leave this screen; a swipe is the way out.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onDestroy() {
        if (ttsModule != null) {
            // The module is static and outlives this activity, so the listener, which captures the
            // activity, is removed before it is destroyed.
            ttsModule.setOnChangePageWhenAutoTurnListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();
            // Example: a down event at x=100 and an up event at x=160 gives 60 > 50, so the screen
            // closes. An upward swipe of any length does not close it.
            if (upX - downX > 50) {//向右
                finish();
            }
            if (downX - upX > 50) {//向左
                finish();
            }
            if (upY - downY > 50) {//向下
                finish();
            }
        }
        // Only touches that no child view consumed reach this method, so a swipe that starts on a
        // button is not detected here.
        return super.onTouchEvent(event);

    }

    private Drawable getWallpaperDrawable() {
        Drawable wallpaperDrawable = null;
        // 获取当前的package管理器
        PackageManager pm = getApplicationContext().getPackageManager();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // 通过WallpaperInfo，我们可以判断出，该壁纸是动态壁纸还是静态壁纸
        if (wallpaperManager.getWallpaperInfo() != null) {
            WallpaperInfo wInfo = wallpaperManager.getWallpaperInfo();
            wallpaperDrawable = wInfo.loadThumbnail(pm);
        } else {
            Drawable drawable = wallpaperManager.getDrawable();
            wallpaperDrawable = drawable;
        }

        return wallpaperDrawable;
    }
}
