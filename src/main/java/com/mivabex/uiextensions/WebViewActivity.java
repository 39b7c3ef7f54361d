/*
 * A full-screen activity hosts a web-view fragment for a document uri, with a title bar and a
 * bottom menu that slide in and out. The intent extras supply the zoom, uri, page layout mode and
 * whether the mode-change button is shown. Handler message 1 toggles both bars and message 2 hides
 * both. Each finished show animation schedules message 2 after `hideDelayMillis`, and the page and
 * zoom actions cancel that pending hide. The change button swaps between single and continuous
 * modes by replacing the fragment. Static accessors let the anonymous listeners reach the
 * activity's fields and methods.
 */
package com.mivabex.uiextensions;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

public class WebViewActivity extends BaseActivity {

    public RelativeLayout titleLayout;
    public TextView changeButton;
    public LinearLayout bottomMenu;
    public LinearLayout reflowHideLayout;
    public LinearLayout reflowShowLayout;
    public ImageView reflowShowImage;
    public ImageView hideImageView;
    public WebViewFragment webViewFragment;
    public int defaultZoom;
    public String uri;
    public boolean changeBtnVisible;
    /**
     * showFragment picks WebViewFragment for MODE_SINGLE and WebViewFragmentHorizontal for any
     * other value.
     */
    public final int MODE_CONTINUOUS = 1;
    public final int MODE_SINGLE = 2;
    /**
     * This is the auto-hide delay for both bars, counted from the end of a show animation.
     */
    public final long hideDelayMillis = 3000L;
    public int pageLayoutMode;
    public String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Returning false lets the Handler's own handleMessage run too; for a plain Handler that does
     * nothing.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The two bars are toggled independently, so if only one is visible, the two
                    // swap states.
                    if (getBottomMenu(WebViewActivity.this).getVisibility() == View.VISIBLE) {
                        hideView(getBottomMenu(WebViewActivity.this));
                    } else {
                        showView(getBottomMenu(WebViewActivity.this));
                    }
                    if (getTitleLayout(WebViewActivity.this).getVisibility() == View.VISIBLE) {
                        hideView(getTitleLayout(WebViewActivity.this));
                    } else {
                        showView(getTitleLayout(WebViewActivity.this));
                    }
                    break;
                case 2:
                    hideView(getBottomMenu(WebViewActivity.this));
                    hideView(getTitleLayout(WebViewActivity.this));
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//remove title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//full screen
        setContentView(R.layout.activity_web_view);
        titleLayout = findViewById(R.id.ll_title);
        changeButton = findViewById(R.id.tv_change);
        bottomMenu = findViewById(R.id.ll_bottom_menu);
        reflowHideLayout = findViewById(R.id.layout_reflow_hide);
        reflowShowLayout = findViewById(R.id.layout_reflow_show);
        reflowShowImage = findViewById(R.id.reflow_show_imageContentIV);
        hideImageView = findViewById(R.id.reflow_hide_imageContentIV);
        // The two reflow layouts act as a pair: exactly one of them is shown, and the current
        // fragment is told to hide or show images to match.
        hideImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reflowHideLayout.setVisibility(View.GONE);
                reflowShowLayout.setVisibility(View.VISIBLE);
                getWebViewFragment(WebViewActivity.this).hideImage();
            }
        });
        reflowShowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reflowHideLayout.setVisibility(View.VISIBLE);
                reflowShowLayout.setVisibility(View.GONE);
                getWebViewFragment(WebViewActivity.this).showImage();
            }
        });
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old fragment is removed and the mode is flipped before showFragment builds a
                // fresh fragment for the new mode. For example, MODE_CONTINUOUS (1) becomes
                // MODE_SINGLE (2), and the next fragment is a WebViewFragment.
                removeFragment(WebViewActivity.this);
                if (getPageLayoutMode(WebViewActivity.this) == MODE_CONTINUOUS) {
                    setPageLayoutMode(WebViewActivity.this, MODE_SINGLE);
                } else {
                    setPageLayoutMode(WebViewActivity.this, MODE_CONTINUOUS);
                }
                showFragment(WebViewActivity.this);
            }
        });
        // Missing extras fall back to zoom 100, MODE_SINGLE and a visible change button.
        defaultZoom = getIntent().getIntExtra("defaultZoom", 100);
        uri = getIntent().getStringExtra("uri");
        pageLayoutMode = getIntent().getIntExtra("pageLayoutMode", MODE_SINGLE);
        changeBtnVisible = getIntent().getBooleanExtra("isVisibleChangeBtn", true);
        // All the intent values must be read first, because showFragment uses them.
        showFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            // A null token removes every pending message, including a delayed hide, so no callback
            // touches views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void previousPage(View v) {
        // Cancelling the pending auto-hide keeps the bars on screen; they stay until the next
        // toggle or the next finished show animation.
        handler.removeMessages(2);
        webViewFragment.previousPage();
    }

    public void nextPage(View v) {
        handler.removeMessages(2);
        webViewFragment.nextPage();
    }

    public void addZoom(View v) {
        handler.removeMessages(2);
        webViewFragment.addZoom();
    }

    public void reduceZoom(View v) {
        handler.removeMessages(2);
        webViewFragment.reduceZoom();
    }

    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; only when it returns false does the activity
        // finish normally.
        if (!webViewFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns at once for null or already-visible views. The bottom menu uses the bottom slide-in
     * animation and every other view uses the top one. The view is made visible before the
     * animation starts so the slide-in can be seen.
     */
    public final void showView(View view) {
        if(view==null){
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation animation = null;
        if (view.getId() == R.id.ll_bottom_menu) {
            animation = AnimationUtils.loadAnimation(this, R.anim.menu_property_bottom_show);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.menu_property_top_show);
        }
        view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The old message is removed before sending a new one, so one hide stays pending.
                // With two bars shown together, the later animation end sets the 3000 ms timer.
                getHandler(WebViewActivity.this).removeMessages(2);
                getHandler(WebViewActivity.this).sendEmptyMessageDelayed(2, hideDelayMillis);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }


    public final void hideView(View view) {
        if(view==null){
            return;
        }
        // GONE is applied only when the animation ends, so the bar stays visible while it slides
        // out. A second call during that time passes this check and restarts the animation.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = null;
        if (view.getId() == R.id.ll_bottom_menu) {
            animation = AnimationUtils.loadAnimation(this, R.anim.menu_property_bottom_hide);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.menu_property_top_hide);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * The transaction is committed even when there is no fragment, in which case it is empty.
     */
    public final void removeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (webViewFragment != null) {
            transaction.remove(webViewFragment);
        }
        transaction.commit();
    }

    /**
     * The button text reflects the mode being shown. replace swaps out whatever fragment is in
     * R.id.rootView, and the uri and zoom are set on the new fragment before the commit.
     */
    public final void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        changeButton.setVisibility(changeBtnVisible ? View.VISIBLE : View.GONE);
        if (pageLayoutMode == MODE_SINGLE) {
            webViewFragment = new WebViewFragment();
            changeButton.setText(R.string.change_single);
        } else {
            webViewFragment = new WebViewFragmentHorizontal();
            changeButton.setText(R.string.change_continue);
        }
        webViewFragment.setUri(uri);
        webViewFragment.setDelta(defaultZoom);
        transaction.replace(R.id.rootView, webViewFragment);
        transaction.commit();
    }

    /**
     * These static helpers only forward to the instance's fields and methods; the listener code
     * reaches the activity through them.
     */
    public static Handler getHandler(WebViewActivity activity){
        return activity.handler;
    }

    public static LinearLayout getReflowHideLayout(WebViewActivity activity){
        return activity.reflowHideLayout;
    }

    public static LinearLayout getReflowShowLayout(WebViewActivity activity){
        return activity.reflowShowLayout;
    }

    public static RelativeLayout getTitleLayout(WebViewActivity activity){
        return activity.titleLayout;
    }

    public static LinearLayout getBottomMenu(WebViewActivity activity){
        return activity.bottomMenu;
    }

    public static void removeFragment(WebViewActivity activity){
        activity.removeFragment();
    }

    public static WebViewFragment getWebViewFragment(WebViewActivity activity){
        return activity.webViewFragment;
    }

    /**
     * The mode is stored unchecked and then returned.
     */
    public static int setPageLayoutMode(WebViewActivity activity,int mode){
        activity.pageLayoutMode = mode;
        return activity.pageLayoutMode;
    }

    public static int getPageLayoutMode(WebViewActivity activity){
        return activity.pageLayoutMode;
    }

    public static void showFragment(WebViewActivity activity){
        activity.showFragment();
    }

    public static void showView(WebViewActivity activity, View view){
        activity.showView(view);
    }

    public static void hideView(WebViewActivity activity,View view){
        activity.hideView(view);
    }
}
