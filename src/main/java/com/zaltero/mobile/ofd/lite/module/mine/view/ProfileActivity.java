/*
 * Shows the signed-in user's profile screen. On start it creates two presenters: one requests the
 * profile, which profileInfoResponse caches and draws, and the other requests the avatar, which
 * getUserAvatar draws. Taps go through Onclick to child screens, an avatar picker, or the logout
 * and cancellation dialogs. A picked image is shown at once and uploaded, and uploadSuccess
 * reloads the avatar. Child screens report edits over EventBus, and onMessageEvent applies them to
 * the cached userProfile before redrawing. Logout, cancellation success and error -1002 all clear
 * stored user info and open LoginActivity.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import com.bumptech.glide.Glide;
import app.docfile.localstore.EventTracker;
import app.common.util.CommonUtils;
import app.common.DebouncedClickListener;
import app.common.util.DialogFactory;
import app.common.util.PermissionRequester;
import app.common.util.SettingsPrefs;
import app.common.util.ToastUtil;
import app.common.util.EventMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.MineFunctionBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.UserProfileBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.VersionBean;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.FeedbackPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.MinePresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.MineViewInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.ProfileViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;
import com.zaltero.mobile.ofd.lite.widgets.RoundCornerImageView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ProfileActivity extends BaseUiActivity implements ProfileViewInter, MineViewInter {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.img_avar)
    public RoundCornerImageView imgAvar;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.tv_login_password)
    public TextView tvLoginPassword;
    @BindView(R.id.tv_phone_bind)
    public TextView tvPhoneBind;
    @BindView(R.id.tv_email_bind)
    public TextView tvEmailBind;


    public PermissionRequester permissionHelper;
    public FeedbackPresenter feedbackPresenter;
    /**
     * Latest profile from profileInfoResponse; it stays null until that arrives, and while it is
     * null the email, phone and password taps do nothing. EventBus updates edit this object in
     * place rather than fetching it again.
     */
    public UserProfileBean userProfile;
    /**
     * Kept so that both the confirm handler and onDestroy can dismiss the dialog that
     * showNormalDialog returned.
     */
    public Dialog logoutDialog;
    public Dialog cancellationDialog;
    public MinePresenter minePresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    public void readExtras(Bundle data) {

    }

    @Override
    public void initViews() {
        tvTitle.setText(R.string.mine_profile);
        // Paired with the unregister in onDestroy, so onMessageEvent receives events only while
        // this screen is registered.
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.rl_upload, R.id.rl_pay_info, R.id.btn_logout,
            R.id.rl_email, R.id.rl_phone, R.id.rl_user_name, R.id.rl_login_password, R.id.btn_cancellation, R.id.fl_back})
    public void Onclick(View view) {
        // Drops a tap that isFastClick judges too close to the previous one, before any branch
        // runs; this is on top of the binder's own debounce.
        if (DebouncedClickListener.isFastClick()) {
            return;
        }
        // One new Bundle per tap, filled only by the branches that open a screen with arguments.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.rl_upload:
                // Two requests in a row: the storage request, and on grant a request for
                // WRITE_EXTERNAL_STORAGE. Only if both are granted does the picker open. A denial
                // of the first shows nothing, while a denial of the second shows the no-permission
                // toast.
                permissionHelper.requestStoragePermission(grant -> {
                    if (grant) {
                        permissionHelper.requestPermission(granted -> {
                            if (granted) {
                                feedbackPresenter.selectImgs(ProfileActivity.this, 1, true, true);
                            } else {
                                Toast.makeText(ProfileActivity.this, getString(R.string.no_permissions_tip), Toast.LENGTH_SHORT).show();
                            }
                        }, "android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                });
                break;
            case R.id.btn_logout:
                logoutDialog = DialogFactory.showNormalDialog(ProfileActivity.this, "", getString(R.string.btn_confirm)
                        , getString(R.string.cancel_text), getString(R.string.do_you_confirm_logout), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order inside the confirm handler: dismiss the dialog, call the
                        // presenter's logout, clear local user info, post event index 16 for other
                        // subscribers, then replace this screen with LoginActivity.
                        if (logoutDialog != null && logoutDialog.isShowing()) {
                            logoutDialog.dismiss();
                        }
                        feedbackPresenter.doLogout(ProfileActivity.this);
                        //退出登录
                        CommonUtils.clearUserInfo(ProfileActivity.this);
                        EventBus.getDefault().post(new EventMessage(16, ProfileActivity.class.getName(), null));
                        startActivityAndFinish(LoginActivity.class);
                    }
                });
                // Counts the tap on the logout button, not the confirmation, so it runs as soon as
                // the dialog opens even if the user then cancels.
                EventTracker.trackLogoutClick(this);
                break;
            case R.id.rl_email:
                // With no email on file the bind screen opens; otherwise PhoneChangeActivity opens
                // with type "2" and the current email.
                if (userProfile != null) {
                    if (TextUtils.isEmpty(userProfile.getEmail())) {
                        startActivity(BindEmailActivity.class);
                    } else {
                        bundle.putString("data_key_type", "2");
                        bundle.putString("data_key_email", userProfile.getEmail());
                        startActivityWithBundle(PhoneChangeActivity.class, bundle);
                    }
                }
                break;
            case R.id.rl_user_name:
                startActivity(UserNameActivity.class);
                break;
            case R.id.rl_phone:
                if (userProfile != null) {
                    // Opens the same PhoneChangeActivity as the email branch, but with type "1"
                    // and the phone number.
                    bundle.putString("data_key_type", "1");
                    bundle.putString("data_key_phone", userProfile.getTel());
                    startActivityWithBundle(PhoneChangeActivity.class, bundle);
                }
                break;
            case R.id.rl_login_password:
                if (userProfile != null) {
                    // With no password set, the user goes through PhoneChangeVerifyActivity with
                    // SET_PASSWORD and the phone number. Otherwise PasswordSettingActivity opens
                    // directly with MODIFY_PASSWORD.
                    if (!userProfile.getPasswordSetState()) {
                        bundle.putString("data_key_type", "SET_PASSWORD");
                        bundle.putString("data_key_phone", userProfile.getTel());
                        startActivityWithBundle(PhoneChangeVerifyActivity.class, bundle);
                    } else {
                        bundle.putString("data_key_type", "MODIFY_PASSWORD");
                        startActivityWithBundle(PasswordSettingActivity.class, bundle);
                    }
                }
                break;
            case R.id.btn_cancellation:
                // On confirm, the handler closes the countdown dialog, shows a cancelable loading
                // dialog and calls doCancellation. cancellationSuccess or onError later closes the
                // loading dialog.
                cancellationDialog = DialogFactory.showCountdownDialog(this, getString(R.string.login_off_text),
                        getString(R.string.btn_confirm), getString(R.string.cancel_text), getString(R.string.cancellation_text),
                        view1 -> {
                            if (cancellationDialog != null && cancellationDialog.isShowing()) {
                                cancellationDialog.dismiss();
                            }
                            showCancelableLoadingDialog(this);
                            feedbackPresenter.doCancellation(this);
                        });
                break;
        }
    }

    @Override
    public void updateUserName() {

    }


    @Override
    public void initData() {
        feedbackPresenter = new FeedbackPresenter(this);
        minePresenter = new MinePresenter(this);
        dismissLoadingDialog();
        feedbackPresenter.requestUserProfile(ProfileActivity.this);
        minePresenter.requestUserAvatar(this);
        // permissionHelper is assigned last here, so a tap on rl_upload needs initData to have run
        // first.
        permissionHelper = new PermissionRequester(this);
    }

    @Override
    public void setImagesInfo(List<LocalMedia> images) {
        // Only the first image is used, and its path is the cropped one, else the compressed one,
        // else the original. For example, an image with no crop but a compressed file uses the
        // compressed path.
        if (images != null && images.size() > 0) {
            String path;
            if (!TextUtils.isEmpty(images.get(0).getCutPath())) {
                path = images.get(0).getCutPath();
            } else if (!TextUtils.isEmpty(images.get(0).getCompressPath())) {
                path = images.get(0).getCompressPath();
            } else {
                path = images.get(0).getPath();
            }
            // The local file is shown at once, before the upload finishes; uploadSuccess later
            // reloads the avatar through minePresenter.
            Glide.with(this).load(path).into(imgAvar);
            feedbackPresenter.uploadUserAvatar(ProfileActivity.this, path);
        }
    }

    @Override
    public void uploadSuccess() {
        minePresenter.requestUserAvatar(this);
        ToastUtil.showToastOnUiThread(this, getString(R.string.upload_success));
        // Posts event index 9, tagged with this class name, for other subscribers.
        EventBus.getDefault().post(new EventMessage(9, ProfileActivity.class.getName(), null));
    }

    @Override
    public void profileInfoResponse(UserProfileBean bean) {
        // A null bean only closes the loading dialog and keeps the previous userProfile and
        // labels.
        dismissLoadingDialog();
        if (bean != null) {
            userProfile = bean;
            refreshProfileViews(bean);
        }
    }

    /**
     * Labels only move toward the bound or set state: an empty email or phone, or no password,
     * leaves the text the view already shows. Appending "" means a null name shows as the word
     * null.
     */
    private void refreshProfileViews(UserProfileBean bean) {
        tvUserName.setText(bean.getNameCn() + "");
        if (!TextUtils.isEmpty(bean.getEmail())) {
            tvEmailBind.setText(R.string.already_bind);
            tvEmailBind.setTextColor(getResources().getColor(R.color.text_color_gray5));
        }
        if (!TextUtils.isEmpty(bean.getTel())) {
            tvPhoneBind.setText(R.string.already_bind);
            tvPhoneBind.setTextColor(getResources().getColor(R.color.text_color_gray5));
        }
        if (bean.getPasswordSetState()) {
            tvLoginPassword.setText(R.string.already_setting);
            tvLoginPassword.setTextColor(getResources().getColor(R.color.text_color_gray5));
        }
    }

    @Override
    public void getUserAvatar(final Bitmap resource) {
        // Skips the bitmap once the activity is finishing, because the avatar response can arrive
        // after the user has left.
        if (!isFinishing()) {
            imgAvar.setImageBitmap(resource);
        }
    }

    @Override
    public void checkUpdateResponse(VersionBean data, boolean showToast) {

    }

    @Override
    public void setFunctionData(List<MineFunctionBean> data) {

    }

    @Override
    public void onError(int errCode, String msg) {
        dismissLoadingDialog();
        // Error code -1002 clears stored user info and opens LoginActivity. The message toast
        // still shows afterwards if a message is given.
        if (errCode == -1002) {
            CommonUtils.clearUserInfo(this);
            gotoLogin();
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToastOnUiThread(this, msg);
        }
    }

    @Override
    public void gotoLogin() {
        startActivityAndFinish(LoginActivity.class);
    }

    @Override
    public void cancellationSuccess() {
        dismissLoadingDialog();
        //退出登录
        CommonUtils.clearUserInfo(this);
        EventBus.getDefault().post(new EventMessage(16, ProfileActivity.class.getName(), null));
        startActivityAndFinish(LoginActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage info) {
        // Each branch needs both an event index and the sender's class name, so the same index
        // from another sender is ignored. Every branch edits the cached userProfile and redraws,
        // and does nothing until the profile has loaded.
        if (info.getIndex() == 0 && info.getPath().equals(PasswordSettingActivity.class.getName())) {
            if (userProfile != null) {
                userProfile.setPasswordSetState(true);
                refreshProfileViews(userProfile);
            }
        } else if (info.getIndex() == 2 && info.getPath().equals(BindPhoneActivity.class.getName())) {
            Bundle arguments = info.getExtras();
            // A missing bundle or an empty data_key value leaves the phone unchanged.
            String phone = arguments != null ? arguments.getString("data_key") : null;
            if (arguments != null && userProfile != null && !TextUtils.isEmpty(phone)) {
                userProfile.setTel(phone);
                refreshProfileViews(userProfile);
            }
        } else if (info.getIndex() == 4 && info.getPath().equals(BindEmailActivity.class.getName())) {
            Bundle arguments = info.getExtras();
            if (arguments != null) {
                String email = arguments.getString("data_key");
                if (userProfile != null && !TextUtils.isEmpty(email)) {
                    userProfile.setEmail(email);
                    refreshProfileViews(userProfile);
                }
            }
        } else if ((info.getIndex() == 17 && info.getPath().equals(UserNameActivity.class.getName()))) {
            Bundle arguments = info.getExtras();
            if (arguments != null) {
                String nameSn = arguments.getString("data_key");
                if (userProfile != null && !TextUtils.isEmpty(nameSn)) {
                    userProfile.setNameCn(nameSn);
                    // The new name is also saved in SettingsPrefs under LOGIN_USER_NAME_CN_KEY;
                    // the phone and email updates change only the cached bean.
                    SettingsPrefs.putString(activity,SettingsPrefs.LOGIN_USER_NAME_CN_KEY,nameSn);
                    refreshProfileViews(userProfile);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog and any open logout or cancellation dialog, and unregisters
        // from EventBus so no event reaches the destroyed activity.
        dismissLoadingDialog();
        EventBus.getDefault().unregister(this);
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        if (cancellationDialog != null && cancellationDialog.isShowing()) {
            cancellationDialog.dismiss();
        }
    }
}
