/*
 * Holds the details of one seal and its signature: status and error text, seal and signing
 * certificate data, times, seal identity and the seal picture. Every field is public and has a
 * getter and setter that read or write it directly, with no parsing, validation or conversion, so
 * accessor calls and direct field access see the same state. The String fields start null, and the
 * two float picture sizes start at 0.
 */
package com.mivabex.uiextensions.fragment.bean;

/**
 * The type seal info detail.
 */
public class SealInfoDetailBean {
    /***
     * 标准错误码
     */
    public String ret;
    /***
     * 错误信息
     */
    public String errorMessage;
    /***
     * 印章版本号
     */
    public String sealVersion;
    /***
     * 签名摘要算法
     */
    public String signatureAlg;
    /***
     * Vender_id
     */
    public String venderId;
    /***
     * 签章过程中使用的证书链
     */
    public String signCertList;

    /***
     * 制章人证书公钥
     */
    public String sealCertBase64;

    /***
     * 制章人证书颁发机构
     */
    public String sealCertIssuer;

    /***
     * 制章人证书使用者
     */
    public String sealCertUser;

    /***
     * 签名证书公钥
     */
    public String signCertBase64;
    /***
     * 签名证书颁发机构
     */
    public String signCertIssuer;
    /***
     * 签名证书使用者
     */
    public String signCertUser;

    /***
     * 签名版本
     */
    public String signVersion;
    /***
     * 签名时间
     */
    public String signTime;

    /***
     * 印章制作时间
     */
    public String sealMakeTime;

    /***
     * 印章有效期开始时间
     */
    public String sealValidStart;
    /***
     * 印章有效期结束时间
     */
    public String sealValidEnd;
    /***
     * 印章类型
     */
    public String sealType;
    /***
     * 印章名称
     */
    public String sealName;
    /***
     * 印章ID
     */
    public String sealID;
    /***
     * 印章签名方法
     */
    public String sealSignMethod;
    /***
     * 印章图片格式
     */
    public String strPicType;
    /***
     * 印章图片高度
     */
    public float nPicHeight;
    /***
     * 印章图片宽度
     */
    public float nPicWidth;
    /***
     * 印章图片数据
     */
    public String pucPicData;

    /**
     * Returns the stored text or null; nothing here derives it from ret.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the picture data exactly as set; no decoding by strPicType happens here.
     */
    public String getPucPicData() {
        return pucPicData;
    }

    /**
     * The status code is a String, so compare it as text rather than as a number.
     */
    public String getRet() {
        return ret;
    }

    /**
     * Certificate text comes back as stored; no Base64 decoding or certificate parsing is done
     * here.
     */
    public String getSealCertBase64() {
        return sealCertBase64;
    }

    public String getSealCertIssuer() {
        return sealCertIssuer;
    }

    public String getSealCertUser() {
        return sealCertUser;
    }

    public String getSealID() {
        return sealID;
    }

    /**
     * Times are plain Strings, so sorting or comparing them needs parsing by the caller.
     */
    public String getSealMakeTime() {
        return sealMakeTime;
    }

    public String getSealName() {
        return sealName;
    }

    public String getSealSignMethod() {
        return sealSignMethod;
    }

    public String getSealType() {
        return sealType;
    }

    /**
     * Nothing here checks that sealValidEnd follows sealValidStart, or that either is set.
     */
    public String getSealValidEnd() {
        return sealValidEnd;
    }

    public String getSealValidStart() {
        return sealValidStart;
    }

    public String getSealVersion() {
        return sealVersion;
    }

    public String getSignCertBase64() {
        return signCertBase64;
    }

    public String getSignCertIssuer() {
        return signCertIssuer;
    }

    /**
     * The whole chain is one String, not a list; splitting it is left to the caller.
     */
    public String getSignCertList() {
        return signCertList;
    }

    public String getSignCertUser() {
        return signCertUser;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getSignVersion() {
        return signVersion;
    }

    public String getSignatureAlg() {
        return signatureAlg;
    }

    public String getStrPicType() {
        return strPicType;
    }

    public String getVenderId() {
        return venderId;
    }

    /**
     * Returns 0 when never set, the float field default.
     */
    public float getnPicHeight() {
        return nPicHeight;
    }

    public float getnPicWidth() {
        return nPicWidth;
    }

    /**
     * Setters accept null and store it as is.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Stores the given reference with no size or format check.
     */
    public void setPucPicData(String pucPicData) {
        this.pucPicData = pucPicData;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setSealCertBase64(String sealCertBase64) {
        this.sealCertBase64 = sealCertBase64;
    }

    public void setSealCertIssuer(String sealCertIssuer) {
        this.sealCertIssuer = sealCertIssuer;
    }

    public void setSealCertUser(String sealCertUser) {
        this.sealCertUser = sealCertUser;
    }

    public void setSealID(String sealID) {
        this.sealID = sealID;
    }

    public void setSealMakeTime(String sealMakeTime) {
        this.sealMakeTime = sealMakeTime;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }

    public void setSealSignMethod(String sealSignMethod) {
        this.sealSignMethod = sealSignMethod;
    }

    public void setSealType(String sealType) {
        this.sealType = sealType;
    }

    public void setSealValidEnd(String sealValidEnd) {
        this.sealValidEnd = sealValidEnd;
    }

    public void setSealValidStart(String sealValidStart) {
        this.sealValidStart = sealValidStart;
    }

    /**
     * No version format is enforced; any String, empty included, is accepted.
     */
    public void setSealVersion(String sealVersion) {
        this.sealVersion = sealVersion;
    }

    public void setSignCertBase64(String signCertBase64) {
        this.signCertBase64 = signCertBase64;
    }

    public void setSignCertIssuer(String signCertIssuer) {
        this.signCertIssuer = signCertIssuer;
    }

    public void setSignCertList(String signCertList) {
        this.signCertList = signCertList;
    }

    public void setSignCertUser(String signCertUser) {
        this.signCertUser = signCertUser;
    }

    /**
     * signTime is stored as given, with no check against sealValidStart or sealValidEnd.
     */
    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setSignVersion(String signVersion) {
        this.signVersion = signVersion;
    }

    /**
     * The algorithm name is free text; nothing here maps it to a digest.
     */
    public void setSignatureAlg(String signatureAlg) {
        this.signatureAlg = signatureAlg;
    }

    public void setStrPicType(String strPicType) {
        this.strPicType = strPicType;
    }

    public void setVenderId(String venderId) {
        this.venderId = venderId;
    }

    /**
     * Accepts any float, negative or NaN included; there is no range check.
     */
    public void setnPicHeight(float nPicHeight) {
        this.nPicHeight = nPicHeight;
    }

    /**
     * Width and height are set separately, so a caller needs both calls to give a full size.
     */
    public void setnPicWidth(float nPicWidth) {
        this.nPicWidth = nPicWidth;
    }
}
