package com.mivabex.sdk.pdf.action;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a 3D page action (type 18: go to a 3D
 * view). The stand-in's documents hold none, so every action reads as empty.
 */
public class ThreeDAction {
    public final long swigCPtr;

    public ThreeDAction(long cPtr, boolean cMemoryOwn) {
        this.swigCPtr = cPtr;
    }

    public int getType() {
        return 0;
    }

    public String getOperator() {
        return "";
    }

    public String goTo3DView_getActionName() {
        return "";
    }

    public long goTo3DView_get3DLinkID() {
        return 0;
    }

    public int[] goTo3DView_get3DActionDataIDVec() {
        return new int[0];
    }
}
