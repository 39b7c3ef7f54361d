/*
 * Plain holder for one seal: its kind, an image reference with its pixel size, and three byte
 * arrays for the seal and its certificates. Fields are public and also have getters and setters,
 * so both kinds of access read and write the same values. Nothing is validated.
 */
package com.mivabex.sdk.pdf.signature;

public class SealInfo {
    /**
     * These are the intended values of sealType, but setSealType does not check them, so any int
     * is stored.
     */
    public final static int SEAL_TYPE_NAME = 0;//名章
    public final static int SEAL_TYPE_OFFICIAL = 1;//公章
    public final static int SEAL_TYPE_SIGNATURE = 2;//手写签名

    /**
     * Defaults to SEAL_TYPE_NAME (0) when never set.
     */
    public int sealType = SEAL_TYPE_NAME;
    public String sealImage;
    public int sealImgWidth;
    public int sealImgHeight;
    /**
     * The setters store the caller's array itself without copying, so later changes to that array
     * show through here.
     */
    public byte[] seal;
    public byte[] sealCertificate;
    public byte[] certificate;

    public int getSealType() {
        return sealType;
    }

    public void setSealType(int sealType) {
        this.sealType = sealType;
    }

    public byte[] getSeal() {
        return seal;
    }

    public void setSeal(byte[] seal) {
        this.seal = seal;
    }

    public byte[] getSealCertificate() {
        return sealCertificate;
    }

    public void setSealCertificate(byte[] sealCertificate) {
        this.sealCertificate = sealCertificate;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    /**
     * 获取sealImage
     */
    public String getSealImage() {
        return sealImage;
    }

    /**
     * 设置sealImage
     *
     * @param sealImage
     */
    public void setSealImage(String sealImage) {
        this.sealImage = sealImage;
    }


    /**
     * 获取sealImgWidth
     */
    public int getSealImgWidth() {
        return sealImgWidth;
    }

    /**
     * 设置sealImgWidth
     *
     * @param sealImgWidth
     */
    public void setSealImgWidth(int sealImgWidth) {
        this.sealImgWidth = sealImgWidth;
    }


    /**
     * 获取sealImgHeight
     */
    public int getSealImgHeight() {
        return sealImgHeight;
    }

    /**
     * 设置sealImgHeight
     *
     * @param sealImgHeight
     */
    public void setSealImgHeight(int sealImgHeight) {
        this.sealImgHeight = sealImgHeight;
    }


}
