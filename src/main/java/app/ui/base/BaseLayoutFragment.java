/*
 * Adds layout inflation, view binding, lifecycle hooks and a second, self-built loading dialog on
 * top of BaseDocumentFragment. onCreateView inflates getLayoutId(). onViewCreated binds the views
 * and then calls initViews and then initListeners, and onDestroyView undoes the binding. onResume
 * and onPause first run the parent's page tracking and then call the onResumed or onPaused hook.
 * The start helpers build an explicit Intent for a class, and some of them add extras.
 */
package app.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import app.http.okhttp.CallbackDispatcher;

import androidx.annotation.Nullable;

public abstract class BaseLayoutFragment extends BaseDocumentFragment {
    /**
     * Set in onAttach(Activity) and never cleared here.
     */
    public Activity hostActivity;
    public View contentView;//根视图
    public Unbinder unbinder;//代表ButterKnife控制器
    /**
     * Built on the first showLoading call and reused after that; it is separate from the parent's
     * dialogHelper, and it is closed by dismissLoading, not by dismissHelperDialog.
     */
    public Dialog loadingDialog;

    /**
     *返回当前Fragment的布局ID
     */
    public abstract int getLayoutId();
    public abstract void initViews();
    public abstract void initListeners();
    public abstract void onResumed();
    public abstract void onPaused();

    /**
     * Null extras are skipped, so the Intent then carries only the target class.
     */
    public void startActivityForResultWithExtras(Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    //关闭自定义的dialog
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void startActivityWithoutExtras(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        startActivityForResult(intent, requestCode);

    }

    public void showLoading(Context hContext) {

        // Returns without any effect when callbacks are disabled or no context is given.
        if (CallbackDispatcher.disabled) {
            return;
        }
        if (hContext == null) {
            return;
        }

        // The Dialog is bound to the context from the first call; later contexts are used only to
        // inflate the content view.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(hContext);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // A dialog that is already showing is closed first, then given a new view and shown again,
        // so repeated calls leave one dialog on screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        View loadingView = View.inflate(hContext, R.layout.dialogui_loading_vertical, null);
        View llloading = loadingView.findViewById(R.id.dialogui_ll_bg);
        ProgressBar pb_bg = (ProgressBar) loadingView.findViewById(R.id.pb_bg);

        llloading.setBackgroundResource(R.drawable.dialogui_shape_wihte_round_corner2);
        pb_bg.setIndeterminateDrawable(hContext.getResources().getDrawable(R.drawable.dialogui_rotate_mum));

        loadingDialog.setContentView(loadingView);
        loadingDialog.show();
    }

    //创建Fragment时，当前Fragment与Activity关联时第一个被调用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A layout id of 0 means no layout, and the default view creation is used instead.
        if (getLayoutId() != 0) {

            // Inflated with a null parent, so the container's layout params are not applied to the
            // root view.
            contentView = inflater.inflate(getLayoutId(), null);
            return contentView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    //在onCreateView之后调用
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first so that the bound fields are ready when initViews and
        // initListeners run.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initListeners();
    }

    //fragment隐藏/显示的时候调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // The parent's page-end tracking runs before the subclass hook.
        super.onPause();
        onPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumed();
    }

    //fragment销毁的时候调用
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set to null after unbinding, so a second call does nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    //fragment销毁的时候调用
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
