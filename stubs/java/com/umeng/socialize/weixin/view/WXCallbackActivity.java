/*
 * Stand-in for Umeng share's WeChat callback activity. WeChat calls the app's wxapi.WXEntryActivity
 * after a share or sign-in; with no WeChat here nothing arrives, so it just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
