/*
 * Holds one library option, whether signature time is shown, which defaults to false.
 */
package com.mivabex.sdk.common;

public class LibFeature {
    public boolean showSignatureTime = false;
    public boolean isShowSignatureTime() {
        return showSignatureTime;
    }

    public void setShowSignatureTime(boolean showSignatureTime) {
        this.showSignatureTime = showSignatureTime;
    }
}
