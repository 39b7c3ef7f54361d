/*
 * Activity base class whose onCreate only defers to AppCompatActivity, adding no behaviour of its
 * own.
 */
package com.mivabex.uiextensions;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
