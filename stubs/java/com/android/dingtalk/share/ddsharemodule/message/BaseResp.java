/*
 * Stand-in for the DingTalk share SDK's response base class.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int mErrCode;
    public String mErrStr;

    public abstract int getType();
}
