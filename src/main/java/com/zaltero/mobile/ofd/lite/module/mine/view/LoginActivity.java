/*
 * Runs the login screen, which offers WEIXIN, QQ and SINA authorization through UMShareAPI,
 * DingTalk authorization through IDDShareApi, and a link to phone login, and it blocks each of
 * these until the agreement checkbox is ticked. A click goes through onLogin, which checks the
 * debounce and the checkbox, and then the matching login helper hands umShareApi and authListener
 * to the presenter. When authListener receives onComplete, it passes the openid or the access
 * token to the presenter. The presenter's results come back through the LoginViewInter callbacks,
 * which end in loginSuccess saving the user and opening MainActivity. The presenter, umShareApi
 * and ddShareApi are created in initListeners, so every login path depends on that having run.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.DebouncedClickListener;
import app.common.util.ToastUtil;
import app.docfile.localstore.ApiConfig;
import app.docfile.localstore.AppConstants;
import app.docfile.localstore.EventTracker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.zaltero.mobile.ofd.lite.H5Activity;
import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.LoginBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.ThirdLoginInfoBean;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.LoginPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.LoginViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class LoginActivity extends BaseUiActivity implements LoginViewInter {


    @BindView(R.id.checkbox_agree)
    public CheckBox checkboxAgree;
    @BindView(R.id.tv_privacy2)
    public TextView tvPrivacy2;

    /**
     * Created in initListeners from AppConstants.dingAppId; loginDingding reads its supported API
     * level and sends the DingTalk auth request through it.
     */
    public IDDShareApi ddShareApi;
    public UMShareAPI umShareApi;
    /**
     * Shown and closed only by authListener around the third-party authorization; the presenter
     * request afterwards uses the base class loading dialog instead.
     */
    public ProgressDialog progressDialog;
    public LoginPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void readExtras(Bundle b) {

    }

    @Override
    public void initViews() {
        // Must exist before any authorization starts, because authListener.onStart shows this
        // dialog.
        progressDialog = new ProgressDialog(this);

        // Needs tvPrivacy2 to be bound already, since the spans are set on that view.
        setupAgreementText();
    }

    @Override
    public void initListeners() {

        // This one instance is handed to the presenter for all three UMShare logins.
        umShareApi = UMShareAPI.get(this);

        // The activity is passed twice, once as the context and once as the LoginViewInter that
        // receives results.
        presenter = new LoginPresenter(this, this);
        try {
            ddShareApi = DDShareApiFactory.createDDShareApi(this, AppConstants.dingAppId, false);
        } catch (Exception e) {
            e.printStackTrace();
            String e1 = "e===========>" + e.toString();
        }
    }

    /**
     * Receives the outcome of every UMShare authorization started by loginWeixin, loginQq and
     * loginSina; each branch closes progressDialog first, so it never stays open after a result.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(progressDialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            SocializeUtils.safeCloseDialog(progressDialog);


            String openId = map.get("openid");
            String name = map.get("name");
            String gender = map.get("gender");
            String iconUrl = map.get("iconurl");
            String accessToken = map.get("accessToken");

            // The loading dialog opens before the media check, so it opens for any media, even one
            // that matches no branch below.
            showCancelableLoadingDialog(LoginActivity.this);
            // WEIXIN identifies the user by openid, while QQ and SINA send the accessToken; the
            // second argument tells the presenter which platform the value came from.
            if (share_media.equals(SHARE_MEDIA.WEIXIN)) {

                presenter.requestThirdInfoAndTokenAuth(openId, "WEIXIN");
            } else if (share_media.equals(SHARE_MEDIA.QQ)) {
                presenter.requestThirdInfoAndTokenAuth(accessToken, "QQ");
            } else if (share_media.equals(SHARE_MEDIA.SINA)) {
                presenter.requestThirdInfoAndTokenAuth(accessToken, "SINA");
            }
            // Records that authorization succeeded, not that the server login did, because the
            // request above has only been started.
            EventTracker.trackLoginSuccess(LoginActivity.this, share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            SocializeUtils.safeCloseDialog(progressDialog);
            ToastUtil.showToastOnUiThread(LoginActivity.this,
                    LoginActivity.this.getString(R.string.fail_text) + throwable.getMessage());
            EventTracker.trackLoginFailed(LoginActivity.this, share_media, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            SocializeUtils.safeCloseDialog(progressDialog);
            ToastUtil.showToastOnUiThread(LoginActivity.this
                    , LoginActivity.this.getString(R.string.cancel_text));
            EventTracker.trackLoginCancelled(LoginActivity.this, share_media);
        }
    };

    private void loginWeixin() {
        presenter.doLoginWeixin(umShareApi, authListener);
    }

    private void loginQq() {
        presenter.doLoginQQ(umShareApi, authListener);
    }

    private void loginSina() {
        presenter.doLoginSina(umShareApi, authListener);
    }

    /**
     * Requests DingTalk authorization with scope sns_login, but only if the installed DingTalk
     * supports this request's version. For example, a request needing version 3 against an app
     * reporting 2 gives 3 > 2, so the user sees the version_too_low toast and nothing is sent.
     */
    private void loginDingding() {
        System.out.println(ddShareApi.getDDSupportAPI());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "sns_login";
        req.state = "test";
        boolean isSupport = req.getSupportVersion() > ddShareApi.getDDSupportAPI();
        if (isSupport) {
            ToastUtil.showToastOnUiThread(LoginActivity.this, getString(R.string.version_too_low));
            return;
        }
        ddShareApi.sendReq(req);
    }

    @Override
    public void getUserInfoResponseSuccess(ThirdLoginInfoBean userInfo) {
        dismissLoadingDialog();
        if (userInfo != null) {
            presenter.isFirstNextRequestServiceLoginToken(userInfo, this);
        }

    }

    @Override
    public void loginSuccess(LoginBean loginBean) {
        //登录存储对应的数据
        presenter.doSaveUserInfo(loginBean);
        //登录成功
        startActivityAndFinish(MainActivity.class);
    }

    @Override
    public void onError(int errorCode, String message) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(message))
            ToastUtil.showToastOnUiThread(this, message);
    }

    @Override
    public void gotoLogin() {

    }

    /**
     * The debounce check runs before anything else. All five login entries return early with a
     * toast when the checkbox is unticked, while the two document links and back work without it.
     * An id not listed in the switch does nothing.
     */
    @OnClick({R.id.rl_login_weixin, R.id.rl_login_dingding, R.id.img_qq, R.id.tv_login_phone, R.id.img_sina, R.id.tv_user_agreement, R.id.tv_user_privacy, R.id.fl_back})
    public void onLogin(View view) {
        if (DebouncedClickListener.isFastClick()) {
            return;
        }
        Bundle b = new Bundle();
        switch (view.getId()) {
            //微信登录
            case R.id.rl_login_weixin:

                if (!checkboxAgree.isChecked()) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.read_select_agreement));
                    return;
                }
                loginWeixin();
                EventTracker.trackWechatLoginClick(this);
                break;
            //钉钉登录
            case R.id.rl_login_dingding:

                if (!checkboxAgree.isChecked()) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.read_select_agreement));
                    return;
                }
                loginDingding();
                EventTracker.trackDingdingLoginClick(this);
                break;
            //手机登录
            case R.id.tv_login_phone:
                if (!checkboxAgree.isChecked()) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.read_select_agreement));
                    return;
                }
                // Phone login opens LoginHomeActivity instead of starting an authorization, so
                // there is no tracking call here.
                startActivity(LoginHomeActivity.class);
                break;
            //QQ登录
            case R.id.img_qq:
                if (!checkboxAgree.isChecked()) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.read_select_agreement));
                    return;
                }
                loginQq();
                EventTracker.trackQqLoginClick(this);
                break;
            //微博登录
            case R.id.img_sina:
                if (!checkboxAgree.isChecked()) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.read_select_agreement));
                    return;
                }
                loginSina();
                EventTracker.trackWeiboLoginClick(this);
                break;
            case R.id.tv_user_agreement:
                // Uses the same webView_url and webView_title keys as the spans in
                // setupAgreementText, so a change to the keys has to be made in both places.
                b.putString("webView_url", ApiConfig.userAgreementUrl);
                b.putString("webView_title", getResources().getString(R.string.login_user_agreement));
                startActivityWithBundle(H5Activity.class, b);
                break;
            case R.id.tv_user_privacy:
                b.putString("webView_url", ApiConfig.privacyUrl);
                b.putString("webView_title", getResources().getString(R.string.login_privacy));
                startActivityWithBundle(H5Activity.class, b);
                break;
            case R.id.fl_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        UMShareAPI.get(this).release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * Marks two 4-character ranges, [14,18) and [21,25), of login_verify_tips as tappable yellow
     * links to the user agreement and the privacy page. The offsets are fixed, so the text must be
     * at least 25 characters long or setSpan throws, and a change to the wording will move the
     * links.
     */
    private void setupAgreementText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getText(R.string.login_verify_tips));
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (DebouncedClickListener.isFastClick()) return;
                Bundle b = new Bundle();
                b.putString("webView_url", ApiConfig.userAgreementUrl);
                b.putString("webView_title", getResources().getString(R.string.login_user_agreement));
                startActivityWithBundle(H5Activity.class, b);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_yellow2)), 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (DebouncedClickListener.isFastClick()) return;
                Bundle b = new Bundle();
                b.putString("webView_url", ApiConfig.privacyUrl);
                b.putString("webView_title", getResources().getString(R.string.login_privacy));
                startActivityWithBundle(H5Activity.class, b);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_yellow2)), 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan receives taps only when a LinkMovementMethod is set on the TextView.
        tvPrivacy2.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy2.setText(ssb);
    }
}
