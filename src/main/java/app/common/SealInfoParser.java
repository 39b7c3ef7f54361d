/*
 * Turns a JSON seal-verification result into a list holding at most one SealInfoDetailBean, built
 * from the first array element only. That element's b64SealSign value is Base64-decoded into UTF-8
 * text and read line by line as key:value pairs. Certificate lines are parsed into X509
 * certificates, and extractCommonName reduces their issuer and subject to common names. The seal
 * picture is written under the temp folder after a path check with isInsideFolder. Any exception
 * leaves the list empty, because the bean is added only after the whole text and the error field
 * have been read.
 */
package app.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.fragment.bean.SealInfoDetailBean;
import com.mivabex.uiextensions.utils.CertUtil;
import com.mivabex.uiextensions.utils.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SealInfoParser {
    public static List<SealInfoDetailBean> parseSealInfo(Activity activity, String sealInfo){
        LogUtil.d("SignVerifyUtils","签章信息："+"result="+sealInfo);
        List<SealInfoDetailBean> beans=new ArrayList<>();
        activity.getResources().getDisplayMetrics();
        try {
            // Empty or null input returns the empty list before any JSON parsing.
            if(TextUtils.isEmpty(sealInfo))
                return beans;
            JSONArray jsonArray=new JSONArray(sealInfo); //获取数组
            // Only element 0 is read; an empty array throws JSONException and yields an empty
            // list, and any further elements are ignored.
            JSONObject jsonObject= (JSONObject) jsonArray.get(0);
            SealInfoDetailBean bean=new SealInfoDetailBean();
            // getString throws if ret or b64SealSign is missing, which also ends in an empty list.
            String ret=jsonObject.getString("ret");
            bean.setRet(ret);
            String bt=jsonObject.getString("b64SealSign");

            byte[] b4Sign= Base64.decode(bt,Base64.DEFAULT);
            BufferedReader read = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(b4Sign), Charset.forName("utf-8")));
            String line = "";
            while ((line = read.readLine()) != null) {//读取一行内容
                // Certificate keys are matched with contains before the generic key:value branch,
                // so those lines never reach the switch.
                if(line.contains("SealCertBase64:")){//签章证书字段
                    String signCer[]=line.split(":");
                    LogUtil.d("SignVerifyUtils",signCer[0]+":"+"制章人证书\n");
                    // The value is element 1 of split(":"); standard Base64 text has no colon, so
                    // the whole certificate string is kept.
                    if(signCer.length>1&&!TextUtils.isEmpty(signCer[1])){ //证书字段不为空
                        X509Certificate certificate=CertUtil.getX509CerCate(Base64.decode(signCer[1],0)); //生成证书
                        bean.setSealCertBase64(signCer[1]);
                        String sealCertIssuer=certificate.getIssuerDN()+"";
                        String sealCertUser=certificate.getSubjectDN()+"";
                        bean.setSealCertIssuer(extractCommonName(sealCertIssuer));
                        bean.setSealCertUser(extractCommonName(sealCertUser));
                    }
                }else if(line.contains("SignCertBase64:")){ //签名人证书字段
                    String signCer[]=line.split(":");
                    LogUtil.d("SignVerifyUtils",signCer[0]+":"+"签章人证书\n");
                    if(signCer.length>1&&!TextUtils.isEmpty(signCer[1])) { //证书字段不为空
                        X509Certificate certificate = CertUtil.getX509CerCate(Base64.decode(signCer[1], 0)); //生成证书
                        bean.setSignCertBase64(signCer[1]);
                        String signCertIssuer=certificate.getIssuerDN()+"";
                        String signCertUser=certificate.getSubjectDN()+"";
                        bean.setSignCertIssuer(extractCommonName(signCertIssuer));
                        bean.setSignCertUser(extractCommonName(signCertUser));
                    }
                }else if(line.contains("SignCertList-")) {
                    //获取 签章证书集合中的具体签章人证书
                    String signCer[] = line.split(":");
                    LogUtil.d("SignVerifyUtils",signCer[0]+":"+"签章人证书列表（签章人证书是其中的一个证书）\n");
                    CertUtil.getX509CerCate(Base64.decode(signCer[1], 0)); //生成证书
                    bean.setSignCertList(signCer[0]);
                }else{
                    LogUtil.d("SignVerifyUtils",line+"\n");
                    if(!TextUtils.isEmpty(line)) {
                        // Lines without a colon, and keys not listed in the switch, are skipped.
                        if(!line.contains(":")){
                            continue;
                        }
                        String result[]=line.split(":");
                        if(result!=null&&result.length>1) {//结果可以分割，且长度大于1
                            switch (result[0]) {
                                case "SealVersion": //印章版本号
                                    bean.setSealVersion(result[1]);
                                    break;
                                case "SealType": //印章类型
                                    bean.setSealType(result[1]);
                                    break;
                                case "SealMakeTime": //印章制作时间

                                    // Time values contain colons themselves, so the key prefix is
                                    // removed from the whole line instead of using result[1]; e.g.
                                    // "SignTime:12:30" splits into "SignTime", "12" and "30", but
                                    // this keeps "12:30".
                                    bean.setSealMakeTime(line.replace("SealMakeTime:",""));
                                    break;
                                case "SealName":
                                    bean.setSealName(result[1]);
                                    break;
                                case "SealID":
                                    bean.setSealID(result[1]);
                                    break;
                                case "SignTime":
                                    bean.setSignTime(line.replace("SignTime:",""));
                                    break;
                                case "SealValidStart":
                                    bean.setSealValidStart(line.replace("SealValidStart:",""));
                                    break;
                                case "SealValidEnd":
                                    bean.setSealValidEnd(line.replace("SealValidEnd:",""));
                                    break;
                                case "strPicType":
                                    bean.setStrPicType(result[1]);
                                    break;
                                case "nPicWidth":
                                    // A value that is not a float leaves the size at 0 instead of
                                    // failing the whole parse.
                                    float nPicWidth =0;
                                    try {
                                        nPicWidth= Float.parseFloat(result[1]);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    bean.setnPicWidth(nPicWidth);
                                    break;
                                case "nPicHeight":
                                    float nPicHeight =0;
                                    try {
                                        nPicHeight= Float.parseFloat(result[1]);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    bean.setnPicHeight(nPicHeight);
                                    break;
                                case "pucPicData":
                                    byte[] b64Data=Base64.decode(result[1],0);//印章数据，解码
                                    // The file name joins SealName, SealID and strPicType as
                                    // already set on the bean, so those lines need to come before
                                    // pucPicData in the text.
                                    String sealDir= AppStorageManager.getTmpFileStr(activity) + "/SealImage/";
                                    String imgpath= sealDir;
                                    imgpath+=bean.getSealName()+bean.getSealID()+"."+bean.getStrPicType();
                                    File file=new File(imgpath);
                                    // If the canonical path falls outside the SealImage folder,
                                    // the break skips saving and pucPicData stays unset; the loop
                                    // then goes on with the next line.
                                    if(!isInsideFolder(new File(sealDir),file)){
                                        LogUtil.d("SignVerifyUtils","印章图片路径无效："+imgpath);
                                        break;
                                    }
                                    // An existing file is reused, not overwritten, so a later seal
                                    // with the same name, ID and type keeps the first picture.
                                    if(!file.exists()){
                                        FileUtils.saveFile(imgpath,b64Data);
                                    }
                                    bean.setPucPicData(imgpath);
                                    break;
                            }
                        }
                    }
                }
            }
            // For a failed result the errorMessage field is required; if it is absent, getString
            // throws and the list comes back empty.
            if("failed".equals(ret)){
                bean.setErrorMessage(jsonObject.getString("errorMessage"));
                LogUtil.d("SignVerifyUtils","无效章："+jsonObject.getString("errorMessage"));
            }
            beans.add(bean);
        }  catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }


    /**
     * Appending the separator keeps a sibling folder such as SealImage2 from passing as inside
     * SealImage; getCanonicalPath resolves "..", and its IOException reaches the catch in
     * parseSealInfo.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Splits the DN on commas, then each part on "+", and returns the first piece containing "CN="
     * with that text removed. For example, "OU=Unit+CN=Demo, O=Org" gives "Demo". With no CN, or
     * with an empty dn, the input is returned unchanged.
     */
    public static String extractCommonName(String dn) {
        // DN 字符串形如 "CN=xxx,OU=xxx,O=xxx"
        if(!TextUtils.isEmpty(dn)) {
            String dnParts[] = dn.split(",");
            for(int i=0;i<dnParts.length;i++){
                String dnPart=dnParts[i];
                if(!TextUtils.isEmpty(dnPart)) {
                    if (dnPart.contains("+")) { //如果含有+，则说明可能按照多层结构解析
                        String dnMains[] = dnPart.split("\\+");
                        for (int j = 0; j < dnMains.length; j++) {
                            String dnMain = dnMains[j];
                            if (dnMain.contains("CN="))
                                return dnMain.replace("CN=", "");
                        }
                    } else {
                        //默认正常解析
                        if (dnPart.contains("CN="))
                            return dnPart.replace("CN=", "");
                    }
                }
            }
        }
        return dn;
    }



}
