/*
 * Splash screen that decides, after a delay, where the app goes next. initViews asks the ad
 * presenter for an ad and builds the delayed jump; getAdversing later records in hasAd whether an
 * ad image arrived. Each time the jump fires, startWelcomeFlow checks privacy consent, then the
 * first-start guide, then the ad countdown or MainActivity. hasAd, waitingOnUser, the handler and
 * the countdown timer are shared between the lifecycle callbacks and the flow, so the ad response
 * must arrive before the jump fires to be shown. Every exit (goToMain or openAdWebPage) cancels
 * both timers before finishing, so only one next screen is started.
 */
package com.zaltero.mobile.ofd.lite;

import app.adapter2.WelcomeAdapter;
import app.docfile.localstore.EventTracker;
import app.common.util.SettingsPrefs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.common.util.ActivityStack;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.zaltero.mobile.ofd.lite.dialog.DialogPrivacyPolicy;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.AdversingBean;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.AdversingPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.AdversingViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

import java.util.ArrayList;

/**
 * Splash screen. The jump runs 2 s after each resume until the guide or privacy dialog shows.
 * On first launch it shows a guide pager.
 * Later launches show the ad with a 3 s countdown if one loaded, and otherwise go straight to
 * MainActivity.
 */
public class WelcomeActivity extends BaseUiActivity implements AdversingViewInter {
    public RelativeLayout adLayout;
    public ImageView adImage;
    public Button startButton;
    public TextView timerText;
    public LinearLayout indexLayout;
    public ViewPager2 welcomeViewPager;
    public AdversingPresenter presenter;

    public Handler handler;
    public CountDownTimer countDownTimer;
    /**
     * Set only in getAdversing and read only when the flow runs, so an ad that answers after the
     * jump fires is not shown on this launch.
     */
    public boolean hasAd = false;
    /**
     * True while the privacy dialog or guide pager waits for the user. It is cleared only on
     * privacy agreement, so once the guide is shown it stays set and the guide is left only
     * through start.
     */
    private boolean waitingOnUser = false;

    /**
     * Built once in initViews; posted in onResume and removed in onStop, goToMain and
     * openAdWebPage.
     */
    public Runnable jumpRunnable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void readExtras(Bundle bundle) {

    }



    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        presenter = new AdversingPresenter(this, this);
        ActivityStack.getInstance().addActivity(this);
        startButton = findViewById(R.id.startBtn);
        adLayout = findViewById(R.id.adLL);
        welcomeViewPager = findViewById(R.id.welcomeVP2);
        adImage = findViewById(R.id.img_ad);
        timerText = findViewById(R.id.tv_timer);
        indexLayout = findViewById(R.id.ll_index);
        // The ad request starts before jumpRunnable and handler exist; its answer comes back
        // through getAdversing.
        presenter.getAdversing("0", "0");

        jumpRunnable = () -> {
            // Skips the flow if the activity is already finishing, for example after refusing the
            // privacy dialog.
            if (isFinishing()) {
                return;
            }
            startWelcomeFlow();
        };
        // The no-argument Handler binds to the calling thread's looper, so the jump runs on that
        // thread.
        handler = new Handler();
    }

    @Override
    public void getAdversing(AdversingBean adversingBean) {
        // Glide refuses to start a load for a destroyed activity, so a late response is dropped
        // here.
        if (isDestroyed()) {
            return;
        }
        try {
            // A null data object, an empty image URL or any exception in this block leaves hasAd
            // false, so the flow goes straight to MainActivity.
            if (adversingBean.getData() != null) {
                if (!TextUtils.isEmpty(adversingBean.getData().getImage())) {
                    hasAd = true;
                    // Placeholder and error use the same splash background, so a failed image load
                    // still shows a background while hasAd stays true.
                    Glide.with(this)
                            .load(adversingBean.getData().getImage())
                            .centerCrop()
                            .placeholder(R.drawable._9_30700_splash_start_bg_gen)
                            .error(R.drawable._9_30700_splash_start_bg_gen)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(adImage);
                    // The show is tracked when the response arrives, even if the guide or privacy
                    // dialog is shown instead of the ad.
                    EventTracker.trackAdShow(this, adversingBean);
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String adUrl = adversingBean.getData().getAdvertisingLinks();
                            if (!TextUtils.isEmpty(adUrl)) {
                                String adUrlTemp = adUrl.toLowerCase();
                                if (adUrlTemp.contains("https://") || adUrlTemp.contains("http://")) {
                                    openAdWebPage(adversingBean);
                                    EventTracker.trackAdClick(WelcomeActivity.this, adversingBean);
                                }
                            }
                        }
                    });

                } else {
                    hasAd = false;
                }
            } else {
                hasAd = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            hasAd = false;
        }
    }

    private void openAdWebPage(AdversingBean adversingBean) {
        // Both timers are stopped first so a countdown finish or pending jump cannot also start
        // MainActivity after the web page opens.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null && jumpRunnable != null) {
            handler.removeCallbacks(jumpRunnable);
        }
        Intent intent = new Intent(WelcomeActivity.this, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("webView_url", adversingBean.getData().getAdvertisingLinks());
        bundle.putString("webView_title", adversingBean.getData().getTitle());
        bundle.putBoolean("isBack", true);
        intent.putExtras(bundle);
        startActivity(intent);
        // The splash is finished, so backing out of the web page does not return here.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler != null && jumpRunnable != null && !waitingOnUser) {
            // This is posted on each resume unless the guide or privacy dialog is showing, and
            // removed in onStop, so returning to the screen waits another 2 s.
            handler.postDelayed(jumpRunnable, 2000);
        }
    }


    @Override
    public void onError(int e, String message) {

    }

    @Override
    public void gotoLogin() {

    }

    /**
     * Takes a View so it can serve as a click handler; it leaves the guide for MainActivity.
     */
    public void start(View view) {
        goToMain();
    }

    private void startWelcomeFlow() {
        // The privacy policy is agreed to first; ReaderApplication reads the answer at the next
        // start (file logging, full analytics). Refusing closes the app.
        if (!SettingsPrefs.getBoolean(this, "isAgreePrivacyPolicy", false)) {
            // Set before the dialog shows, so a resume while it is open does not post another jump
            // that would show a second dialog.
            waitingOnUser = true;
            new DialogPrivacyPolicy(this).setListener(new DialogPrivacyPolicy.PrivacyPolicyListener() {
                @Override
                public void onAgree() {
                    waitingOnUser = false;
                    SettingsPrefs.putBoolean(WelcomeActivity.this, "isAgreePrivacyPolicy", true);
                    // Runs the flow again with consent now saved, so it continues to the
                    // first-start check.
                    startWelcomeFlow();
                }

                @Override
                public void onRefuse() {
                    // Consent stays unsaved, so the dialog appears again on the next launch.
                    finish();
                }
            }).show();
            return;
        }
        if (SettingsPrefs.isFirstStart(this)) {
            // 第一次启动页引导
            SettingsPrefs.setFirstStart(this, false);
            waitingOnUser = true;
            welcomeViewPager.setVisibility(View.VISIBLE);
            // 设置引导页指示
            indexLayout.setVisibility(View.VISIBLE);
            ArrayList<String> descs = new ArrayList<>();
            descs.add("云端文件、随时查看");
            descs.add("格式转换、快速便捷");
            descs.add("语义导航、精准定位");
            descs.add("交互体验全面升级、给您更好的视觉体验");
            WelcomeAdapter adapter = new WelcomeAdapter(descs);
            welcomeViewPager.setAdapter(adapter);
            welcomeViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {

                    // With the four descriptions the start button shows only at position 3 and
                    // hides on going back.
                    if (position == descs.size() - 1) {
                        // 显示开始使用页面
                        startButton.setVisibility(View.VISIBLE);
                    } else {
                        startButton.setVisibility(View.GONE);
                    }
                    // 设置引导页指示
                    for (int i = 0; i < indexLayout.getChildCount(); i++) {
                        ImageView imageView = (ImageView) indexLayout.getChildAt(i);
                        if (i == position) {
                            imageView.setImageResource(R.mipmap.cicle_solide);
                        } else {

                            imageView.setImageResource(R.mipmap.circle_stroke);
                        }
                    }
                }
            });
        } else {
            if (hasAd) {
                adLayout.setVisibility(View.VISIBLE);
                startCountDown();
            } else {
                goToMain();
            }

        }
    }

    private void startCountDown() {
        if (countDownTimer == null) {
            // Runs 3000 ms in total with 1000 ms ticks; ticks do nothing, and only the finish
            // moves on.
            countDownTimer = new CountDownTimer(3000, 1000) {

                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    // Skips the jump if the ad click or another path is already finishing the
                    // activity.
                    if (isFinishing()) {
                        return;
                    }
                    goToMain();
                }
            };
            countDownTimer.start();
        } else {
            // An existing timer is started again from its full 3 s.
            countDownTimer.start();
        }

    }

    private void goToMain() {
        // Cancelling both timers keeps a later countdown finish or posted jump from starting
        // MainActivity a second time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null && jumpRunnable != null) {
            handler.removeCallbacks(jumpRunnable);
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Timers are cleared while stopped. onResume posts the jump again, which reruns the
        // welcome flow, unless the guide or privacy dialog is showing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null && jumpRunnable != null) {
            handler.removeCallbacks(jumpRunnable);
        }
    }
}
