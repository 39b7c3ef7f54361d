/*
 * A FragmentActivity that only calls the base onCreate and keeps no state of its own.
 */
package com.mivabex.uiextensions.signature;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 签名画板
 */
public class SignActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

}
