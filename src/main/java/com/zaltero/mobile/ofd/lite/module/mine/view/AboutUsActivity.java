/*
 * Shows the app version and a two-row action list, and opens the licence screen. initViews builds
 * the RecyclerView with an empty adapter. initListeners then creates the MinePresenter, wires the
 * row clicks and buttons, and asks the presenter for the rows, which come back through
 * setFunctionData. Of the MineViewInter callbacks, only setFunctionData does anything; the rest
 * have empty bodies.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.util.CommonUtils;
import app.docfile.localstore.EventTracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.MineFunctionBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.VersionBean;
import com.zaltero.mobile.ofd.lite.module.mine.adapter.MineFunctionAdapter;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.MinePresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.MineViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

import java.util.List;

/**
 * About screen: version, the share and rate rows of MinePresenter.initAboutUsFunctionData, and
 * the open-source licences.
 */
public class AboutUsActivity extends BaseUiActivity implements MineViewInter {
    public MinePresenter presenter;
    public MineFunctionAdapter functionAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void readExtras(Bundle extras) {
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.mine_about_us);
        ((TextView) findViewById(R.id.tv_version)).setText(CommonUtils.getAppVersionName(this));
        RecyclerView recyclerView = findViewById(R.id.recyclerView_function);
        // The adapter starts empty; its rows arrive later through setFunctionData.
        functionAdapter = new MineFunctionAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(functionAdapter);
    }

    @Override
    public void initListeners() {
        // Created here rather than in initViews, so it exists before initAboutUsFunctionData is
        // called at the end of this method.
        presenter = new MinePresenter(this);
        // Rows in the order of initAboutUsFunctionData: share, then rate.
        functionAdapter.setOnItemClickListener((view, position) -> {
            // Actions are tied to fixed indexes, so reordering the rows in initAboutUsFunctionData
            // would swap what the rows do; a position above 1 does nothing.
            if (position == 0) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the app name followed by a store link built from
                // getPackageName(), so the link always follows the installed package id.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                        + " https://play.google.com/store/apps/details?id=" + getPackageName());
                // createChooser makes the system show an app picker each time instead of reusing a
                // default app.
                startActivity(Intent.createChooser(intent, getString(R.string.mine_about_us_share)));
                EventTracker.trackShareAppClick(this);
            } else if (position == 1) {
                presenter.rateToGooglePlay(this);
                EventTracker.trackScoreAppClick(this);
            }
        });
        findViewById(R.id.fl_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_copyright_info).setOnClickListener(v -> startActivity(CopyRightInfoActivity.class));
        // Called last, after the click listener is set, so the rows delivered through
        // setFunctionData respond to taps as soon as they are shown.
        presenter.initAboutUsFunctionData(this);
    }

    @Override
    public void setFunctionData(List<MineFunctionBean> list) {
        functionAdapter.addFunctions(list);
    }

    @Override
    public void getUserAvatar(Bitmap bitmap) {
    }

    @Override
    public void checkUpdateResponse(VersionBean versionBean, boolean isUserClick) {
    }

    @Override
    public void updateUserName() {
    }

    @Override
    public void gotoLogin() {
    }

    @Override
    public void onError(int code, String msg) {
    }
}
