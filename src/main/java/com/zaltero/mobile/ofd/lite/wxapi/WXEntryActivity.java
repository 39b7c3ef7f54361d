/*
 * Empty subclass whose behavior all comes from the inherited WXCallbackActivity.
 */
package com.zaltero.mobile.ofd.lite.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
