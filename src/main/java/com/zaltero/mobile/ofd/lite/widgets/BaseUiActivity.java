package com.zaltero.mobile.ofd.lite.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.common.util.ActivityStack;
import java.util.Collections;
import app.ui.base.LoadingDialogUtils;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: reads the intent's extras (an empty bundle when there are none), sets
 * getLayoutId() as the content, binds ButterKnife to it, then runs initViews, initListeners and
 * initData in that order. Each screen stays in ActivityStack from onCreate to onDestroy.
 */
public abstract class BaseUiActivity extends AppCompatActivity {
    public Activity activity;
    public LoadingDialogUtils loadingDialog = new LoadingDialogUtils();

    public abstract int getLayoutId();
    public abstract void readExtras(Bundle extras);
    public abstract void initViews();

    public void initListeners() {
    }

    public void initData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityStack.getInstance().addActivity(this);
        Bundle extras = getIntent().getExtras();
        readExtras(extras != null ? extras : new Bundle());
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
        initListeners();
        initData();
    }

    public void showLoadingDialog(Context context, boolean cancelable) {
        loadingDialog.showLoading(context, cancelable);
    }

    public void showCancelableLoadingDialog(Context context) {
        showLoadingDialog(context, true);
    }

    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startActivityAndFinish(Class<?> cls) {
        startActivity(cls);
        finish();
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        // WelcomeActivity registers itself a second time: drop every entry of this screen.
        ActivityStack.getInstance().activities.removeAll(Collections.singleton(this));
        super.onDestroy();
    }
}
