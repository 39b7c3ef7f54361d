/*
 * Stand-in for the DingTalk share SDK's sign-in request and response (type 100).
 */
package com.android.dingtalk.share.ddsharemodule.message;

public final class SendAuth {
    public static final int TYPE = 100;

    private SendAuth() {
    }

    /**
     * scope is never read; sendReq forwards only state.
     */
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
