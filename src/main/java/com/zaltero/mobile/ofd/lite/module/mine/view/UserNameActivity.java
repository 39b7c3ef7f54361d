/*
 * Lets the user change their user name. Confirm trims the input, rejects it if it is empty or
 * longer than 20 GB2312 bytes, shows a loading dialog and hands the name to MinePresenter. The
 * presenter reports back through updateUserName on success or onError on failure; both dismiss the
 * dialog. On success a code 17 EventMessage carries the new name before the screen closes. The
 * other MineViewInter callbacks do nothing here.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.util.CommonUtils;
import app.common.DebouncedClickListener;
import app.common.util.ToastUtil;
import app.common.util.EventMessage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.MineFunctionBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.VersionBean;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.MinePresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.MineViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 修改用户名
 */
public class UserNameActivity extends BaseUiActivity implements MineViewInter {

    /**
     * Created in initListeners and used by the confirm branch of onClick.
     */
    public MinePresenter presenter;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.edit_user_name)
    public EditText editUserName;

    @Override
    public void readExtras(Bundle extras) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_name;
    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.modify_user_name));
    }

    @Override
    public void initListeners() {
        presenter = new MinePresenter(this);
    }

    @Override
    public void setFunctionData(List<MineFunctionBean> data) {

    }

    @Override
    public void checkUpdateResponse(VersionBean bean, boolean hasNew) {

    }

    @Override
    public void gotoLogin() {
        startActivity(LoginActivity.class);
    }

    @Override
    public void getUserAvatar(Bitmap bitmap) {

    }

    /**
     * Dismisses a dialog that may still be showing if the screen closes while a request is
     * pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    @Override
    public void onError(int code, String message) {
        dismissLoadingDialog();
        // -1002 clears the stored user info and opens login; a non-empty message is still shown as
        // a toast afterwards.
        if (code == -1002) {
            CommonUtils.clearUserInfo(this);
            gotoLogin();
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastOnUiThread(this, message);
        }
    }

    @Override
    public void updateUserName() {
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this, getString(R.string.modify_success));
        Bundle bundle = new Bundle();
        // Reads the field again at success time, so the event carries whatever it holds then,
        // trimmed, under "data_key".
        bundle.putString("data_key", editUserName.getText().toString().trim());
        EventBus.getDefault().post(new EventMessage(17, UserNameActivity.class.getName(), bundle));
        finish();
    }

    @OnClick({R.id.btn_confirm, R.id.fl_back})
    public void onClick(View view) {
        // A second guard on top of the binding's debounce; rapid repeated clicks return before any
        // branch runs.
        if (DebouncedClickListener.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_confirm:
                String userName = editUserName.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_user_name));
                    break;
                }
                String nameInISO_8859_1 = null;
                try {
                    // Encoding as GB2312 and decoding as ISO-8859-1 maps each byte to one char, so
                    // length counts bytes: "张三ab" is 2+2+1+1 = 6.
                    nameInISO_8859_1 = new String(userName.getBytes("GB2312"), "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The limit is therefore 20 bytes, which allows 10 Chinese characters or 20 ASCII
                // ones.
                if (nameInISO_8859_1.length() > 20) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.user_name_no_more_than_20_words));
                    break;
                }
                // The dialog stays up until updateUserName or onError dismisses it.
                showCancelableLoadingDialog(this);
                presenter.updateUserInfo(this, userName);
                break;
            case R.id.fl_back:
                finish();
                break;
            default:
                break;
        }
    }

}
