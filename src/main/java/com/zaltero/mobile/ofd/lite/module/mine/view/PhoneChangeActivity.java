/*
 * Shows the currently bound phone number (masked) or email, and on confirm opens
 * PhoneChangeVerifyActivity with the same type and contact. readExtras fills type, phone and email
 * first. initListeners then uses type to choose between the phone texts and the email texts. The
 * click handler reads the same fields to build the next screen's bundle, using the extra keys that
 * PhoneChangeVerifyActivity reads.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.DebouncedClickListener;
import app.common.util.CommonUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

/**
 * Description //更换手机号码设置
 */

public class PhoneChangeActivity extends BaseUiActivity{


    @BindView(R.id.tv_title)
    public TextView tvTitle;
    //显示老的手机号
    @BindView(R.id.tv_old_phone)
    public TextView tvOldPhone;
    @BindView(R.id.tv_old_phone_text)
    public TextView tvOldPhoneText;
    //更换手机号
    @BindView(R.id.tv_confirm)
    public Button tvConfirm;
    @BindView(R.id.tv_tips)
    public TextView tvTips;

    /**
     * Type codes compared with the "data_key_type" extra; PhoneChangeVerifyActivity matches "1"
     * and "2" as literals rather than through these constants.
     */
    public static final String TYPE_PHONE="1";
    public static final String TYPE_EMAIL="2";
    public String phone;
    public String type;
    public String email;

    @Override
    public void readExtras(Bundle extras) {
        // Missing keys default to "", so an absent type matches neither constant.
        type=extras.getString("data_key_type","");
        email=extras.getString("data_key_email","");
        phone=extras.getString("data_key_phone","");

    }

    @Override
    public void initViews() {
        tvTitle.setText(R.string.bind_phone);
    }

    @Override
    public void initListeners() {
        // A type matching neither constant keeps the phone wording and the bind_phone title set in
        // initViews, with no number filled in.
        if (TYPE_PHONE.equals(type)){
            tvOldPhone.setText(CommonUtils.maskPhone(phone));
        }else if(TYPE_EMAIL.equals(type)){
            tvTitle.setText(R.string.bind_email);
            tvOldPhoneText.setText(R.string.already_bind_email);
            tvConfirm.setText(R.string.change_email);
            tvTips.setText(R.string.bind_email_tips);
            tvOldPhone.setText(email);

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_change;
    }

    @OnClick({R.id.fl_back,R.id.tv_confirm})
    public void onClick(View view){
        // Drops the tap when DebouncedClickListener reports a fast click, so a double tap does not
        // open two verify screens.
        if (DebouncedClickListener.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.fl_back://返回键
                finish();
                break;
            case R.id.tv_confirm:
                Bundle mBundle = new Bundle();
                // Any type other than "1", including "", is forwarded as TYPE_EMAIL; for example,
                // type "" sends "2" with an email of "".
                if (TYPE_PHONE.equals(type)) {
                    mBundle.putString("data_key_type",TYPE_PHONE);
                    mBundle.putString("data_key_phone", phone);

                }else{
                    mBundle.putString("data_key_type",TYPE_EMAIL);
                    mBundle.putString("data_key_email", email);

                }
                startActivityWithBundle(PhoneChangeVerifyActivity.class, mBundle);
                break;
        }
    }
}
