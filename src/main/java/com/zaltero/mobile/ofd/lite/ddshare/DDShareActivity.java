/*
 * Receives the DingTalk share SDK's callback intent after a login authorization and turns it into
 * an app login. onCreate creates the SDK API and hands it the launching intent; handleIntent
 * reports back through onReq and onResp on this activity. A successful auth code shows the loading
 * dialog and goes to LoginPresenter with this activity as its view; getUserInfoResponseSuccess
 * passes the third-party info to the next presenter step, and loginSuccess saves the user and
 * opens MainActivity. Cancellation and other failures finish the activity at once.
 */
package com.zaltero.mobile.ofd.lite.ddshare;

import app.docfile.localstore.AppConstants;
import app.docfile.localstore.EventTracker;
import app.logging.LogUtil;
import app.common.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.LoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.ThirdLoginInfoBean;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.LoginPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.LoginViewInter;

public class DDShareActivity extends Activity implements IDDAPIEventHandler, LoginViewInter {
    public IDDShareApi shareApi;
    public Dialog loadingDialog;
    public LoginPresenter loginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug("jdoe", "onCreate==========>");
        loginPresenter = new LoginPresenter(this, this);
        try {
            // Errors from creating the API or handling the intent are caught and only logged; the
            // activity is not finished here.
            shareApi = DDShareApiFactory.createDDShareApi(this, AppConstants.dingAppId, false);
            shareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebug("jdoe", "e===========>" + e.toString());
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.logDebug("jdoe", "onReq=============>");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errorCode = baseResp.mErrCode;
        LogUtil.logDebug("jdoe", "errorCode==========>" + errorCode);
        String errorMsg = baseResp.mErrStr;
        LogUtil.logDebug("jdoe", "errMsg==========>" + errorMsg);
        // Only responses of type 100 that are SendAuth.Resp are acted on; any other response is
        // only logged.
        if (baseResp.getType() == 100) {
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                switch (errorCode) {
                    case 0:
                        // An empty code starts no request, though success is still tracked and the
                        // activity stays open.
                        if (!TextUtils.isEmpty(resp.code)) {
                            showLoading(this);
                            loginPresenter.requestThirdInfoAndTokenAuth(resp.code, "DINGDING");
                        }
                        EventTracker.trackDingdingLoginSuccess(this);
                        break;
                    // Although default is written before case -2, Java still sends -2 to its own
                    // case; every other nonzero code counts as a failure.
                    default:
                        EventTracker.trackDingdingLoginFailed(this, baseResp);
                        finish();
                        break;
                    case -2:
                        EventTracker.trackDingdingLoginCancelled(this);
                        finish();
                        // A cancel is tracked, finishes the activity and shows a short toast.
                        Toast.makeText(this, "授权取消", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    public void showLoading(Context context) {
        if (context == null) return;
        // One Dialog is kept and reused; only the first call creates it without a title bar.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The content layout is inflated afresh on every call and replaces the previous one before
        // showing.
        View layout = View.inflate(context, R.layout.dialogui_loading_vertical, null);
        View ll_bg = layout.findViewById(R.id.dialogui_ll_bg);
        ProgressBar pb_bg = (ProgressBar) layout.findViewById(R.id.pb_bg);
        ll_bg.setBackgroundResource(R.drawable.dialogui_shape_wihte_round_corner2);
        pb_bg.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.dialogui_rotate_mum));
        loadingDialog.setContentView(layout);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        // The dialog is closed and a non-empty message toasted; the activity stays open after an
        // error.
        dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastOnUiThread(this, message);
        }
    }

    @Override
    public void gotoLogin() {

    }

    @Override
    public void getUserInfoResponseSuccess(ThirdLoginInfoBean thirdLoginInfoBean) {
        dismissLoading();
        // A null bean only closes the dialog; otherwise the bean and this view go to the
        // presenter's token step.
        if (thirdLoginInfoBean != null) {
            loginPresenter.isFirstNextRequestServiceLoginToken(thirdLoginInfoBean, this);
        }
    }

    @Override
    public void loginSuccess(LoginBean loginBean) {
        // User info is saved before MainActivity starts, and finish removes this callback screen
        // from the back stack.
        loginPresenter.doSaveUserInfo(loginBean);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
