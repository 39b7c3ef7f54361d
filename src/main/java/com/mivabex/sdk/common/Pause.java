/*
 * Holds a native pointer in swigCPtr and frees it through CommonJNI; subclasses answer
 * needPauseNow.
 */
package com.mivabex.sdk.common;

public abstract class Pause {
    public transient long swigCPtr;

    private synchronized void releaseInternal() throws OFDException {
        // Zero marks a released handle, so repeated release calls skip the native call.
        if (this.swigCPtr != 0L) {
            CommonJNI.Pause_release(this);
        }

        this.swigCPtr = 0L;
    }

    public void release() throws OFDException {
        this.releaseInternal();
    }

    public abstract boolean needPauseNow();
}
