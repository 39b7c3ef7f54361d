/*
 * Instance wrapper over the static OfdSeal calls for listing, creating, signing, verifying and
 * removing seals and signatures in OFD files. It holds no fields, so any instance behaves the
 * same. Before forwarding, most methods that take an ofdView reject zero with e_errHandler, and
 * several throw code 8 for a null signID. listSeals and getCert turn a null result into code 4.
 * The remaining arguments pass straight through, and OfdSeal results are otherwise returned
 * unchanged.
 */
package app.welsaria.bridge;

import com.mivabex.gsdk.OfdSeal;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.signature.SealCallback;
import com.mivabex.sdk.pdf.signature.SealInfo;

import java.util.ArrayList;

/** 电子印章到 OFD 文件（.ofd）类 */
public class OfdSealWrapper {
    

    /** 获得 OFD 文件中的印章信息列表。 */
    public ArrayList<OfdSeal.SealListItem> listSeals(String path) throws OFDException {
        // A null list from OfdSeal.getSealList becomes OFDException code 4, so this method never
        // returns null.
        ArrayList<OfdSeal.SealListItem> list = OfdSeal.getSealList(path);
        if (list == null) throw new OFDException(4);
        return list;
    }

    /** 设置印章信息（不经 OES） */
    public boolean setSealInfo(long ofdView, SealInfo sealInfo, SealCallback callback) {
        // Unlike createSeal, the view handle is not checked for zero and no OFDException is
        // declared; the boolean comes straight from OfdSeal.
        return OfdSeal.setSealInfoNoOES(ofdView, sealInfo, callback);
    }

    /** 验证 OFD 文件的全部印章签名。 */
    public int verifySealSignAll(String path, long ofdView) throws OFDException {
        if (ofdView == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdSeal.verifySealSignAll(path, ofdView);
    }

    /** 得到错误信息 */
    public String getErrorMessage(String where, String funcName, int errorCode) {
        return OfdSeal.getErrorMsg(where, funcName, errorCode);
    }

    /** 获取签章图片信息 */
    public int getSealImage(String path, String signID, OfdSeal.SealImage image) throws OFDException {
        // A null signID is rejected with code 8 before the call; path is not checked.
        if (signID == null) throw new OFDException(8);
        return OfdSeal.getImg(path, signID, image);
    }

    /** 设置本地测试模式 */
    public boolean setLocalTest(boolean isTest)  throws OFDException{
        // This method, setServerInfo and setUserId forward straight to OfdSeal with no argument
        // checks, so a null argument reaches OfdSeal as is.
        return OfdSeal.setLocalTest(isTest);
    }

    public boolean setServerInfo(String sealServerInfo) throws OFDException {
        return OfdSeal.setServerInfo(sealServerInfo);
    }
    
    public String getSignatures(String path, long ofdView, String password) throws OFDException {
        if (ofdView == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdSeal.getSignatures(path, ofdView, password);
    }

    /** 验证签名 */
    public String verifySealSign(String path, long ofdView, String signID, boolean noEditAsThrough) throws OFDException{
        if (ofdView == 0) throw new OFDException(OFDException.e_errHandler);
        // The zero-view check runs first, so a call with ofdView 0 and a null signID reports
        // e_errHandler, not code 8.
        if (signID == null) throw new OFDException(8);
        return OfdSeal.verifySealSign(path, ofdView, signID, noEditAsThrough);
    }

    /** 创建图章 */
    public boolean createSeal(long ofdView, SealInfo sealInfo, SealCallback callback) throws OFDException{
        if (ofdView == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdSeal.createSeal(ofdView, sealInfo, callback);
    }

    /** 获得签名信息 */
    public OfdSeal.SealSignatureInfo getSealSignInfo(long ofdView, int pageIndex) throws OFDException {
        if (ofdView == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdSeal.getSealSignInfo(ofdView, pageIndex);
    }

    /**签章设置UserID*/
    public boolean setUserId(String userId) throws OFDException{
        return OfdSeal.setUserID(userId);
    }

    /** 删除签名 */
    public int removeSignature(String path,long ofdView,String signID)throws OFDException{
        // Only ofdView is checked; signID, null included, goes to OfdSeal as given.
        if (ofdView == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdSeal.removeSignature(path,ofdView,signID);
    }

    /** 区域签章的函数 */
    public int sealSignBySettingNoUI(String path, String newPath, String signID, String password, String time,
                                    float LeftMargin, float TopMargin, int[] signDate, int signDatePos,
                                    String reason, boolean showSignDate, boolean showWrittenName, int hScale, int
                                            vScale,
                                    int rotateAngle, int penetrateRange, int annot, boolean sealSizeWConstant,
                                    int transparent, int paintAlignment, int restrictions) throws OFDException{
        // Every argument is forwarded in the same order with no checks; the two margins are
        // floats, and the date arrives as an int array plus signDatePos.
        return OfdSeal.sealSignBySettingNoUI(path, newPath, signID, password, time,  LeftMargin, TopMargin,
                signDate, signDatePos, reason, showSignDate, showWrittenName, hScale, vScale, rotateAngle,
                penetrateRange, annot, sealSizeWConstant, transparent, paintAlignment, restrictions);    }

    /**获得 OFD 文件的签名数*/
    public int getSignaturesCount(String path,long ofdView) throws OFDException {
        if (ofdView == 0) throw new OFDException(OFDException.e_errHandler);
        // A zero view is rejected; the count is whatever int OfdSeal returns.
        return OfdSeal.getSignaturesCount(path,ofdView);
    }

    /** 查看签名异变 */
    public int checkSignatureClick(String path, long ofdView, int index, float x, float y)
            throws OFDException{
        if (ofdView == 0) throw new OFDException(OFDException.e_errHandler);
        return OfdSeal.checkSignatureClick(path, ofdView, index, x, y);
    }

    /** 印章图片签章*/
    public int sealSignBySetting(long ofdView, String path, String newPath, String signID, String password,
                                float LeftMargin, float TopMargin, int[] signDate, int signDatePos, String reason,
                                boolean showSignDate, boolean showWrittenName, int hScale, int vScale, int rotateAngle,
                                 int penetrateRange, int annot, boolean sealSizeWConstant,
                                 int transparent, int paintAlignment, int restrictions)
            throws OFDException{
        // The argument list matches sealSignBySettingNoUI with ofdView prepended, and ofdView
        // itself is not checked for zero here.
        return OfdSeal.sealSignBySetting(ofdView, path, newPath, signID, password, LeftMargin, TopMargin,
                signDate, signDatePos, reason, showSignDate, showWrittenName, hScale, vScale, rotateAngle,
                penetrateRange, annot, sealSizeWConstant, transparent, paintAlignment, restrictions);
    }

    /** 验证签名（不经 OES） */
    public String verifySealSignNoOES(String path, long ofdView, String signID, boolean isEditingAndCtrlObject)
            throws OFDException{
        if (ofdView == 0) throw new OFDException(OFDException.e_errHandler);
        if (signID == null) throw new OFDException(8);
        // The checks mirror verifySealSign: zero view first, then null signID, before the no-OES
        // verification.
        return OfdSeal.verifySealSignNoOES(path, ofdView, signID, isEditingAndCtrlObject);
    }
    
    /** 获得证书的Base64编码 */
    public String  getCert(String path, long ofdView, String signID) throws OFDException {
        if (ofdView == 0) throw new OFDException(OFDException.e_errHandler);
        if (signID == null) throw new OFDException(8);
        String s =  OfdSeal.getCert(path, ofdView, signID);
        // A null certificate string becomes OFDException code 4, so a caller gets either a
        // non-null string or an exception.
        if (s == null) throw new OFDException(4);
        return s;
    }
}
