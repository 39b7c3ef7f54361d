package com.mivabex.sdk.pdf.signature;

/**
 * Every hook does nothing by default, so subclasses override only the ones they need. Both
 * signature getters return null unless overridden.
 */
public abstract class SealCallback {

    public void onSignStart() {
    }

    public void onSignDone(boolean success) {
    }

    public void onError(String errmsg) {
    }

    /**
     * 对印章数字摘要进行签名
     *
     * @param digest      印章数字摘要
     * @return 印章签名值
     */
    public byte[] getSealSignature(byte[] digest) {
        return null;
    }

    /**
     * 利用签名的证书对签名串进行签名
     *
     * @param certificate 签名证书
     * @param digest      签名串
     * @return 签名值
     */
    public byte[] getSignature(byte[] certificate, String digest) {
        return null;
    }
}
