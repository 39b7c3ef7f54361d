/*
 * Stand-in for the DingTalk share SDK (ddsharemodule): the DingTalk app is not here. sendReq of a
 * sign-in request answers the way DingTalk does, by starting the app's ddshare.DDShareActivity
 * with the result (success and a fresh authorisation code); handleIntent reads that result back
 * and hands it to the activity's IDDAPIEventHandler.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

import java.util.UUID;

public final class DDShareApiFactory {
    static final int SUPPORT_API = 1;
    private static final String EXTRA_TYPE = "_dd_type";
    private static final String EXTRA_ERR_CODE = "_dd_err_code";
    private static final String EXTRA_CODE = "_dd_code";
    private static final String EXTRA_STATE = "_dd_state";

    private DDShareApiFactory() {
    }

    /**
     * appId and checkSignature are ignored here, and sendReq returns false without sending
     * anything for any request that is not a sign-in.
     */
    public static IDDShareApi createDDShareApi(final Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public int getDDSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req.getType() != SendAuth.TYPE) return false;
                SendAuth.Req auth = (SendAuth.Req) req;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".ddshare.DDShareActivity"));
                intent.putExtra(EXTRA_TYPE, SendAuth.TYPE);
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                // The code is the 32 hex digits of a random UUID, not one a server issued.
                intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra(EXTRA_STATE, auth.state);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.mErrCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
