/*
 * Java data holders and static native calls for seals and signatures. The nested classes carry
 * data across the native boundary: getSealList returns an ArrayList of SealListItem,
 * getSealSignInfo returns a SealSignatureInfo, and getImg takes a SealImage as a parameter. Most
 * calls pair a permission or identifier String with a long document, seal, certificate or
 * signature handle, and they return a String, int or boolean.
 */
package com.mivabex.gsdk;

import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.pdf.signature.SealInfo;

import java.util.ArrayList;

public class OfdSeal {
    /**
     * One list entry, pairing a seal name with a seal id, as returned inside the getSealList list.
     */
    public static class SealListItem {
        public String sealName;
        public String sealID;
    }
    /**
     * Has no fields, so it carries no data on the Java side; getSealSignInfo returns it.
     */
    public static class SealSignatureInfo {
    }
    /**
     * Image bytes with a float width and height; an instance is passed as a parameter to getImg.
     */
    public static class SealImage {
        public byte[] imageData;
        public float width;
        public float height;
    }
    public static final native int checkSignatureClick(String permission, long hDoc, int index, float x, float y);
    public static final native boolean setLocalTest(boolean is_local);
    public static final native boolean setServerInfo(String json_str);
    public static final native boolean setUserID(String user_id);
    public static final native String getErrorMsg(String lang, String language, int e_code);
    public static final native ArrayList<SealListItem> getSealList(String sealId);
    public static final native String getSeal(String sealId, long hSeal, String pwd);
    public static final native String getCert(String certId, long hCert, String pwd);
    public static final native int getSignaturesCount(String slSign, long hDoc);
    public static final native String getSignatures(String slSign, long hDoc, String pwd);
    public static final native SealSignatureInfo getSealSignInfo(long hSignature, int index);
    public static final native int removeSignature(String slSign, long hDoc, String pwd);
    public static final native String verifySealSign(String result, long hDoc, String entity, boolean needCompare);
    public static final native String verifySealSignNoOES(String slv, long hDoc, String entity, boolean needCompare);
    public static final native int verifySealSignAll(String permission, long hDoc);
    /**
     * Signs using settings passed one by one: a position x, y, pages given as intervalPages with
     * filterPageCount, and text styling as separate red, green, blue and alpha ints, line width,
     * bold flag, font size, style and alignment.
     */
    public static final native int sealSignBySettingNoUI(String permission, String cert_id, String result, String reason, String location, float x, float y,
                                                  int[] intervalPages, int filterPageCount, String taskId, boolean isGlobal, boolean isVertical,
                                                  int red, int green, int blue, int alpha, int lineWidth,
                                                  boolean isBold, int fontSize, int fontStyle, int fontAlign);
    /**
     * Takes a seal handle, a SealInfo parameter object and a SealCallback, and returns a boolean.
     */
    public static final native boolean createSeal(long hSeal, SealInfo param, SealCallback cb);
    public static final native boolean setSealInfoNoOES(long hSeal, SealInfo param, SealCallback cb);
    public static final native int getImg(String sealID, String permission, SealImage seal);
    /**
     * Shares most parameters with sealSignBySettingNoUI, but takes a sign handle first, adds a
     * cover seal flag and orders the parameters differently, so match arguments by name rather
     * than by position.
     */
    public static final native int sealSignBySetting(long hsign, String permission, String taskID, String cert_id, String reason,
                                              float x, float y, int[] intervalPages, int filterPageCount, String location,
                                              boolean isOnlyTriggeredCoverSealIfExist, boolean isGlobal,
                                              int red, int green, int blue, int alpha, int lineWidth,
                                              boolean isBold, int fontSize, int fontStyle, int fontAlign);
}
