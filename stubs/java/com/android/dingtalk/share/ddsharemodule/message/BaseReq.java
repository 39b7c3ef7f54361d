/*
 * Stand-in for the DingTalk share SDK's request base class.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
    public abstract int getType();

    public int getSupportVersion() {
        return 1;
    }
}
