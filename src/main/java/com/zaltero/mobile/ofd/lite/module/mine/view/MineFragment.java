/*
 * Shows the user's tab: name, avatar and a list of function entries. It also handles update
 * checks, profile loads and events posted by other screens. initListeners builds both presenters,
 * asks one for the function list and then refreshes the user info. initViews builds the list and
 * registers with EventBus, and onDestroy undoes that registration. The presenters report back
 * through the view-interface callbacks. setFunctionData writes into the adapter created by
 * initFunctionList, so the list must exist before the function data arrives. Logged-in state is
 * read from stored settings: a user id decides whether profile data is fetched, and an access
 * token decides whether a tap on the name opens login or the profile.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.logging.LogUtil;
import app.ui.base.BaseLayoutFragment;
import app.common.util.DialogFactory;
import app.common.util.SettingsPrefs;
import app.common.util.CommonUtils;
import app.common.util.EventMessage;
import app.common.DebouncedClickListener;
import app.common.util.ToastUtil;
import app.docfile.localstore.EventTracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.MineFunctionBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.UserProfileBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.VersionBean;
import com.zaltero.mobile.ofd.lite.module.mine.adapter.MineFunctionAdapter;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.FeedbackPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.MinePresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.MineViewInter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.ProfileViewInter;
import com.zaltero.mobile.ofd.lite.widgets.RoundCornerImageView;
import com.mivabex.uiextensions.utils.AppUtil;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class MineFragment extends BaseLayoutFragment implements MineViewInter, ProfileViewInter {
    public static final String LOGIN_TYPE_VERIFY = "1";
    public static final String LOGIN_TYPE_ACCOUNT = "2";
    /**
     * Passed when opening the settings screen; onActivityResult only delegates to the superclass,
     * so the result is not inspected here.
     */
    public static final int REQUEST_CODE_SETTING = 1001;//设置
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.img_avar)
    public RoundCornerImageView imgAvar;
    @BindView(R.id.recyclerView_function)
    public RecyclerView recyclerViewFunction;
    public MinePresenter minePresenter;
    public MineFunctionAdapter functionAdapter;
    /**
     * Holds the last update response whose app field matched.
     */
    public VersionBean versionBean;
    public FeedbackPresenter feedbackPresenter;
    /**
     * Non-null once a profile has loaded; event 16 resets it, and a rename from event 17 is shown
     * only while it is set.
     */
    public UserProfileBean userProfile;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initListeners() {
        // Both presenters must exist before refreshUserInfo, which may call either one.
        minePresenter = new MinePresenter(this);
        feedbackPresenter = new FeedbackPresenter(this);
        minePresenter.initFunctionData(getActivity());

        refreshUserInfo();
    }

    @Override
    public void initViews() {
        initFunctionList();
        // Paired with the unregister in onDestroy so events stop reaching a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    private void initFunctionList() {
        functionAdapter = new MineFunctionAdapter(getContext());
        recyclerViewFunction.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewFunction.setAdapter(functionAdapter);
        functionAdapter.setOnItemClickListener(new MineFunctionAdapter.FunctionItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A second tap right after the first is dropped, so only one screen or update
                // check starts.
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                // The position follows the list order: 0 settings, 1 feedback, 2 update check, 3
                // about; any other position does nothing.
                switch (position) {
                    case 0:
                        startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_CODE_SETTING);
                        break;
                    case 1:
                        startActivityWithoutExtras(FeedbackActivity.class);
                        break;
                    case 2:
                        // Passing true makes checkUpdateResponse show a toast when no newer
                        // version exists, unlike the silent check at startup.
                        checkUpdate(true);
                        EventTracker.trackCheckForUpdateClick(getActivity());
                        break;
                    case 3:
                        startActivityWithoutExtras(AboutUsActivity.class);
                        break;
                }
            }
        });
    }

    /**
     * Static entry used by the update dialog's button to reach the private rate method.
     */
    public static void rateApp(MineFragment fragment) {
        fragment.goRateApp();
    }

    private void goRateApp() {
        minePresenter.rateToGooglePlay(getActivity());
        EventTracker.trackScoreAppClick(getActivity());
    }

    /**
     * The index argument is not used; the fragment gets an empty arguments bundle.
     */
    public static MineFragment newInstance(int index) {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshUserInfo() {
        // Avatar and profile are requested only when a user id is stored; the update check runs
        // either way.
        if (!TextUtils.isEmpty(SettingsPrefs.getString(getActivity(), SettingsPrefs.USER_ID_KEY, ""))) {
            minePresenter.requestUserAvatar(getActivity());
            feedbackPresenter.requestUserProfile(getActivity());
        }
        // False keeps this automatic check silent when the app is already current.
        checkUpdate(false);
    }

    private void showUpdateDialog(String title, String msg, String versionCode) {
        DialogFactory.showUpdateDialog(getActivity(), title, msg, versionCode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(MineFragment.this);
            }
        });
    }

    // Reacts to events posted by other screens
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventMessage event) {
        LogUtil.logDebug("MineFragment", "event.getRequestCode()==" + event.getIndex());
        // Events are matched by index and, for most indexes, by the sender's class name; for
        // example index 6 from LoginActivity reloads user info, while index 20 triggers a silent
        // update check from any sender.
        if (event.getIndex() == 9 && event.getPath().equals(ProfileActivity.class.getName())) {
            minePresenter.requestUserAvatar(getActivity());
        } else if (event.getIndex() == 6 && event.getPath().equals(LoginActivity.class.getName())) {
            refreshUserInfo();
        } else if (event.getIndex() == 16 && event.getPath().equals(ProfileActivity.class.getName())) {
            // Index 16 from the profile screen puts the header back to its logged-out look: the
            // login text and the default avatar.
            userProfile = null;
            tvUserName.setText(getResources().getString(R.string.login));
            imgAvar.setImageResource(R.mipmap.default_avar_yellow);
        } else if (event.getIndex() == 17 && event.getPath().equals(UserNameActivity.class.getName())) {
            Bundle bundle = event.getExtras();
            if (bundle != null) {
                String userName = bundle.getString("data_key");
                // The new name is shown only if a profile is loaded and the "data_key" string is
                // not empty.
                if (userProfile != null && !TextUtils.isEmpty(userName)) {
                    tvUserName.setText(userName);
                }
            }
        } else if (event.getIndex() == 20) {
            checkUpdate(false);
        }
    }

    @OnClick({R.id.tv_user_name, R.id.img_avar})
    public void OnClick(View view) {
        // A second debounce on top of the one in the generated binding.
        if (DebouncedClickListener.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_avar:
            case R.id.tv_user_name:
                String accessToken = SettingsPrefs.getString(getActivity(), SettingsPrefs.ACCESS_TOKEN_KEY, "");
                // With no stored token, gotoLogin clears stored user info and opens login;
                // otherwise the profile screen opens.
                if (TextUtils.isEmpty(accessToken)) {
                    gotoLogin();
                } else {
                    startActivityWithoutExtras(ProfileActivity.class);
                }
                break;
        }
    }


    @Override
    public void checkUpdateResponse(VersionBean versionBean, boolean isShowNoUpdate) {
        // Only a response whose app field is "OFD" can open a dialog. A null data part shows "no
        // new version" if requested, and any other app value is ignored.
        if (null != versionBean) {
            if (null != versionBean.getData()) {
                if (("OFD").equals(versionBean.getData().getApp())) {
                    //查询到版本号，操作
                    this.versionBean = versionBean;
                    VersionBean.DataBean dataBean = versionBean.getData();
                    String title = getResources().getString(R.string.me_update_dialog_content_newversion) + dataBean.getNewVersion();
                    String msg = dataBean.getContent();
                    try {
                        // The available version code is checked before the new version code, and
                        // the first newer one picks the flag passed to the dialog. If the
                        // comparison throws, the exception is printed and nothing is shown.
                        if (CommonUtils.isNewerVersion(dataBean.getAvailableVersionCode())) {
                            showUpdateDialog(title, msg, "1");
                        } else if (CommonUtils.isNewerVersion(dataBean.getNewVersionCode())) {
                            showUpdateDialog(title, msg, "2");
                        } else {
                            if (isShowNoUpdate) {
                                ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.no_new_version));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (isShowNoUpdate) {
                    ToastUtil.showToastOnUiThread(getActivity(), getString(R.string.no_new_version));
                }
            }
        }
    }

    @Override
    public void getUserAvatar(Bitmap bitmap) {
        // Skips the update when the host activity is finishing.
        if (!getActivity().isFinishing()) {
            imgAvar.setImageBitmap(bitmap);
        }
    }

    @Override
    public void gotoLogin() {
        // Stored user info is cleared before the login screen opens, so a stale session is not
        // reused.
        CommonUtils.clearUserInfo(getActivity());
        startActivityWithoutExtras(LoginActivity.class);
    }

    @Override
    public void setFunctionData(List<MineFunctionBean> functions) {
        // Fed by the presenter after initFunctionData in initListeners.
        functionAdapter.addFunctions(functions);
    }

    public void checkUpdate(boolean isShowNoUpdate) {
        minePresenter.checkUpdate(getActivity(), isShowNoUpdate);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void hideLoading() {

    }

    public void showLoading() {

    }

    public void onTypeChanged(int type) {

    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onSectionChanged(int number) {
    }

    @Override
    public void onError(int resultCode, String msg) {
        // Result code -1002 sends the user to login; the message, if any, is still shown as a
        // toast afterwards.
        if (resultCode == -1002) {
            gotoLogin();
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToastOnUiThread(getActivity(), msg);
        }
    }

    @Override
    public void profileInfoResponse(UserProfileBean data) {
        if (data != null) {
            userProfile = data;
            // Shows the Chinese name and stores both the user name and the Chinese name in
            // settings for later reads.
            tvUserName.setText(data.getNameCn());
            SettingsPrefs.putString(getActivity(), SettingsPrefs.LOGIN_USER_NAME_KEY, data.getUserName());
            SettingsPrefs.putString(getActivity(), SettingsPrefs.LOGIN_USER_NAME_CN_KEY, data.getNameCn());
        }
    }

    @Override
    public void setImagesInfo(List<LocalMedia> selectList) {

    }

    @Override
    public void cancellationSuccess() {

    }

    @Override
    public void uploadSuccess() {

    }

    @Override
    public void updateUserName() {

    }
}
