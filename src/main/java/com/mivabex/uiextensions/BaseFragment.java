/*
 * Abstract fragment base offering showToast, which shows a message against the host activity;
 * getActivity() is null while the fragment is not attached.
 */
package com.mivabex.uiextensions;

import app.common.ToastUtil;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
