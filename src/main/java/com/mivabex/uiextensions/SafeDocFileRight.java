/*
 * Holds one document's protection settings as public string codes, plus two dictionaries that turn
 * those settings into labelled display text. The constructor fills keyMap (field name to display
 * label) and valueMap (field name to a code-to-text table) before any other call can run, and
 * getKeyValueHashMap depends on both. That method walks the class's public fields by reflection,
 * so each field's exact name is the key that joins the stored value, its label and its value
 * table. The getters and setters only read and write the same public fields, which callers may
 * also assign directly.
 */
package com.mivabex.uiextensions;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 文件加密信息
 */
public class SafeDocFileRight {

    /**
     * 设备限制模式
     */
    public String devicLimitMode;

    /**
     * 在线阅读时间
     */
    public Object[] absoluteTime;

    /**
     * 机器标识
     */
    public String machineCode;

    /**
     * 阅读模式
     */
    public String readMode;

    /**
     * Ukey
     */
    public String uKey;

    /**
     * Ukey PIN
     */
    public String uKeyPIN;

    /**
     * 相对时间开始时间
     */
    public String absoluteStartTime;

    /**
     * 相对时间结束时间
     */
    public String absoluteEndTime;

    /**
     * 在线阅读时间
     */
    public String onlineReadTime;

    /**
     * 阅读有效时间
     */
    public String readTime;

    /**
     * 阅读次数模式
     */
    public String viewsMode;

    /**
     * 阅读次数
     */
    public String views;

    /**
     * 算法
     */
    public String algoName;

    /**
     * 页码控制模式
     */
    public String pageControlMode;

    /**
     * 页码
     */
    public String pageControl;

    /**
     * 设备限制
     */
    public String printMachineModel;

    /**
     * 设备打印机标识
     */
    public String printMachine;

    /**
     * 阅读时效模式
     */
    public String readTimeMode;

    /**
     * 修改文档
     */
    public String editDucument;

    /**
     * 编辑注释
     */
    public String editComment;

    /**
     * 复制粘贴
     */
    public String copyPaste;

    /**
     * 签名签章
     */
    public String signature;

    /**
     * 编辑水印
     */
    public String editWatermark;

    /**
     * 编辑附件
     */
    public String editAttachment;

    /**
     * 编辑音&视频
     */
    public String editMedia;

    /**
     * 打印模式
     */
    public String printMode;

    /**
     * 打印份数模式
     */
    public String printCopiesMode;

    /**
     * 打印份数
     */
    public String printCopies;

    /**
     * 脱密限制
     */
    public String decryptMode;

    /**
     * 打印页码类型
     */
    public String printPagesMode;

    /**
     * 打印页码
     */
    public String printPages;

    /**
     * 内容限制
     */
    public String printContentLimit;

    /**
     * 身份认证
     */
    public String authenticationModel;

    /**
     * 身份认证Ukey
     */
    public String authenticationUkey;

    /**
     * 密码控制
     */
    public String passwordMode;

    /**
     * 导出另存
     */
    public String export;

    /**
     * 下载权限
     */
    public String downLoadModel;

    /**
     * 存储控制
     */
    public String saveModel;

    /**
     * 隐写溯源
     */
    public String steganography;

    /**
     * 脱敏遮盖
     */
    public String coverModel;

    /**
     * 文字遮盖是否勾选
     */
    public String textCoverMode;

    /**
     * 文字遮盖内容
     */
    public String textCover;

    /**
     * 语义遮盖是否勾选
     */
    public String semanticsCoverMode;

    /**
     * 语义遮盖
     */
    public String semanticsCover;

    /**
     * 区域遮盖是否勾选
     */
    public String areaCoverMode;

    /**
     * 区域遮盖
     */
    public String areaCover;

    /**
     * 再次授权
     */
    public String reauthorization;

    /**
     * 备注
     */
    public String notes;

    /**
     * 以下是字典数据
     */
    public HashMap<String, String> keyMap;//键字典
    /**
     * The outer key is a field name spelled exactly as in keyMap, and the inner map turns a stored
     * code such as "1" into its display text. Fields that hold free values have no entry here:
     * times, counts, PIN, machine and printer identifiers, cover contents and notes.
     */
    public HashMap<String, HashMap<String, String>> valueMap;//值字典

    /**
     * Both dictionaries must be built here because getKeyValueHashMap dereferences keyMap and
     * valueMap without null checks, so skipping either call would make it throw
     * NullPointerException. Neither builder reads the other's map, so their relative order does
     * not matter.
     */
    public SafeDocFileRight() {
        getDictionaries();
        getValue();
    }

    public String getAbsoluteEndTime() {
        return absoluteEndTime;
    }

    public String getAbsoluteStartTime() {
        return absoluteStartTime;
    }

    /**
     * Returns the stored array itself, so element changes made through the returned reference are
     * visible in this object.
     */
    public Object[] getAbsoluteTime() {
        return absoluteTime;
    }

    public String getAlgoName() {
        return algoName;
    }

    public String getAreaCover() {
        return areaCover;
    }

    /**
     * Returns the raw code; the display text, 勾选 for "1" or 不勾选 for "0", comes only from valueMap
     * inside getKeyValueHashMap.
     */
    public String getAreaCoverMode() {
        return areaCoverMode;
    }

    public String getAuthenticationModel() {
        return authenticationModel;
    }

    public String getAuthenticationUkey() {
        return authenticationUkey;
    }

    public String getCopyPaste() {
        return copyPaste;
    }

    public String getCoverModel() {
        return coverModel;
    }

    public String getDecryptMode() {
        return decryptMode;
    }

    /**
     * Returns the raw code, for example "2", which getKeyValueHashMap renders as 指定机器码.
     */
    public String getDevicLimitMode() {
        return devicLimitMode;
    }

    /**
     * Each key must match a public field name character for character, including spellings such as
     * devicLimitMode and editDucument, because getKeyValueHashMap looks fields up here by
     * Field.getName(). A field with no entry is left out of that method's result entirely.
     * absoluteTime, readTime, algoName, pageControl, printPagesMode and printPages are such
     * fields. Calling this again replaces the map with a fresh one. All 42 labels are distinct, so
     * no two fields can overwrite each other's result entry.
     */
    public void getDictionaries() {

        keyMap = new HashMap<>();
        keyMap.put("readMode", "阅读模式");
        keyMap.put("uKey", "uKey");
        keyMap.put("uKeyPIN", "uKeyPIN");
        keyMap.put("readTimeMode", "阅读时效");
        keyMap.put("absoluteStartTime", "相对时间开始时间");
        keyMap.put("absoluteEndTime", "相对时间结束时间");
        keyMap.put("onlineReadTime", "相对时间值");
        keyMap.put("viewsMode", "阅读次数模式");
        keyMap.put("views", "阅读次数");
        keyMap.put("pageControlMode", "页码控制模式");
        keyMap.put("authenticationModel", "身份认证");
        keyMap.put("authenticationUkey", "身份认证Ukey");
        keyMap.put("devicLimitMode", "设备限制模式");
        keyMap.put("machineCode", "机器码");
        keyMap.put("passwordMode", "密码控制");
        keyMap.put("editDucument", "修改文档");
        keyMap.put("editComment", "编辑注释");
        keyMap.put("copyPaste", "复制粘贴");
        keyMap.put("signature", "签名签章");
        keyMap.put("editWatermark", "编辑水印");
        keyMap.put("editAttachment", "编辑附件");
        keyMap.put("editMedia", "编辑音&视频");
        keyMap.put("printMode", "打印模式");
        keyMap.put("printCopiesMode", "打印份数模式");
        keyMap.put("printCopies", "打印份数");
        keyMap.put("decryptMode", "脱密限制");
        keyMap.put("printContentLimit", "内容限制");
        keyMap.put("printMachineModel", "设备限制");
        keyMap.put("printMachine", "设备打印机标识");
        keyMap.put("downLoadModel", "下载权限");
        keyMap.put("export", "导出另存");
        keyMap.put("saveModel", "存储控制");
        keyMap.put("steganography", "隐写溯源");
        keyMap.put("coverModel", "脱敏遮盖");
        keyMap.put("textCoverMode", "文字遮盖是否勾选");
        keyMap.put("textCover", "文字遮盖内容");
        keyMap.put("semanticsCoverMode", "语义遮盖是否勾选");
        keyMap.put("semanticsCover", "语义遮盖");
        keyMap.put("areaCoverMode", "区域遮盖是否勾选");
        keyMap.put("areaCover", "区域遮盖");
        keyMap.put("reauthorization", "再次授权");
        keyMap.put("notes", "备注");
    }

    public String getDownLoadModel() {
        return downLoadModel;
    }

    public String getEditAttachment() {
        return editAttachment;
    }

    public String getEditComment() {
        return editComment;
    }

    public String getEditDucument() {
        return editDucument;
    }

    public String getEditMedia() {
        return editMedia;
    }

    public String getEditWatermark() {
        return editWatermark;
    }

    public String getExport() {
        return export;
    }

    /**
     * Maps the display name of each public field to the display text of its value,
     * or "--" when the field is empty or has no value dictionary.
     */
    public HashMap<String, String> getKeyValueHashMap() throws ClassNotFoundException {

        Field[] fields;
        // A new map is built on every call, so a caller can modify the result without affecting
        // this object or later calls.
        HashMap<String, String> hashMap = new HashMap<>();
        String stringArray[] = {"wait", "equals", "toString", "hashCode",
                "getClass", "notify", "notifyAll"};
        List<String> stringList = new ArrayList<>(Arrays.asList(stringArray));
        // Looks the class up by its fully qualified name string, so moving or renaming the class
        // means changing this string, or the call throws ClassNotFoundException, the method's
        // declared exception. getFields returns only public fields, so a field made private
        // silently drops out of the result. The order of the returned array is unspecified, which
        // is harmless here because every label key is distinct.
        fields = Class.forName("com.mivabex.uiextensions.SafeDocFileRight").getFields();

        for (Field f : fields) {
            if (!stringList.contains(f.getName())) {
                // A null or empty label means the field is not displayed. This filters out keyMap,
                // valueMap, absoluteTime and the other unlabelled fields. It also guarantees that
                // the (String) casts below only meet fields declared as String.
                String key = keyMap.get(f.getName());
                if (!TextUtils.isEmpty(key)) {
                    String value = "";
                    // A labelled field with no value table, for example notes, views, machineCode
                    // or textCover, always ends up as "--", even when it holds text.
                    HashMap<String, String> valueHashMap = valueMap.get(f.getName());
                    if (valueHashMap != null) {
                        f.setAccessible(true);
                        try {
                            // For example, readMode = "1" produces the entry 阅读模式 → 离线, and
                            // readMode null or "" produces 阅读模式 → "--". A non-empty code that is
                            // missing from the table, such as readMode = "3", makes HashMap.get
                            // return null, and that null is stored as the value.
                            if (!TextUtils.isEmpty((String) f.get(this))) {
                                value = valueHashMap.get((String) f.get(this));
                            } else {
                                value = "--";
                            }
                        } catch (IllegalAccessException e) {
                            // A failed read on one field is logged and shown as "--", so the loop
                            // still processes the remaining fields.
                            e.printStackTrace();
                            value = "--";
                        }
                    } else {
                        value = "--";
                    }
                    // Each labelled field adds exactly one entry, so with the current keyMap the
                    // result always has 42 entries.
                    hashMap.put(key, value);
                }
            }
        }
        return hashMap;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public String getNotes() {
        return notes;
    }

    public String getOnlineReadTime() {
        return onlineReadTime;
    }

    public String getPageControl() {
        return pageControl;
    }

    public String getPageControlMode() {
        return pageControlMode;
    }

    public String getPasswordMode() {
        return passwordMode;
    }

    public String getPrintContentLimit() {
        return printContentLimit;
    }

    public String getPrintCopies() {
        return printCopies;
    }

    public String getPrintCopiesMode() {
        return printCopiesMode;
    }

    public String getPrintMachine() {
        return printMachine;
    }

    public String getPrintMachineModel() {
        return printMachineModel;
    }

    public String getPrintMode() {
        return printMode;
    }

    /**
     * printPages has no label, so it is reachable only through this getter or the field and never
     * appears in getKeyValueHashMap output.
     */
    public String getPrintPages() {
        return printPages;
    }

    public String getPrintPagesMode() {
        return printPagesMode;
    }

    public String getReadMode() {
        return readMode;
    }

    /**
     * readTime has no label either, so getKeyValueHashMap never shows it, whatever it holds.
     */
    public String getReadTime() {
        return readTime;
    }

    public String getReadTimeMode() {
        return readTimeMode;
    }

    public String getReauthorization() {
        return reauthorization;
    }

    public String getSaveModel() {
        return saveModel;
    }

    public String getSemanticsCover() {
        return semanticsCover;
    }

    public String getSemanticsCoverMode() {
        return semanticsCoverMode;
    }

    public String getSignature() {
        return signature;
    }

    public String getSteganography() {
        return steganography;
    }

    public String getTextCover() {
        return textCover;
    }

    public String getTextCoverMode() {
        return textCoverMode;
    }

    /**
     * 值字典数据
     */
    public void getValue() {

        // Codes are matched as exact strings, so "1" is found but " 1" or "01" are not. The same
        // digit means different things per field: "1" is 离线 under readMode, 相对时间 under
        // readTimeMode and 不限制 under pageControlMode. A code must therefore always be read against
        // its own field's table. Calling this again replaces every table with a fresh one.
        valueMap = new HashMap<>();
        HashMap<String, String> readModeMap = new HashMap<>();
        //阅读模式
        readModeMap.put("2", "离线+在线");
        readModeMap.put("1", "离线");
        readModeMap.put("0", "在线");
        valueMap.put("readMode", readModeMap);

        HashMap<String, String> uKeyMap = new HashMap<>();
        //Ukey限制
        uKeyMap.put("1", "需要Ukey");
        uKeyMap.put("0", "不使用Ukey");
        valueMap.put("uKey", uKeyMap);

        //阅读时效模式
        HashMap<String, String> readTimeModeMap = new HashMap<>();
        // readTimeMode has only codes "2", "1" and "0", so any other non-empty value is shown as
        // null by getKeyValueHashMap.
        readTimeModeMap.put("2", "不限时间");
        readTimeModeMap.put("1", "相对时间");
        readTimeModeMap.put("0", "绝对时间");
        valueMap.put("readTimeMode", readTimeModeMap);

        HashMap<String, String> viewsModeMap = new HashMap<>();
        //阅读次数模式
        viewsModeMap.put("2", "阅后即焚");
        viewsModeMap.put("1", "指定次数");
        viewsModeMap.put("0", "不限次数");
        valueMap.put("viewsMode", viewsModeMap);

        HashMap<String, String> pageControlModeMap = new HashMap<>();
        //页码控制模式
        pageControlModeMap.put("1", "不限制");
        pageControlModeMap.put("0", "指定页码");
        valueMap.put("pageControlMode", pageControlModeMap);

        HashMap<String, String> authenticationModelMap = new HashMap<>();
        //身份认证
        authenticationModelMap.put("1", "用户登录");
        authenticationModelMap.put("0", "绑定Ukey");
        valueMap.put("authenticationModel", authenticationModelMap);

        HashMap<String, String> devicLimitModeMap = new HashMap<>();
        //设备限制模式
        devicLimitModeMap.put("2", "指定机器码");
        devicLimitModeMap.put("1", "需要UKEY");
        devicLimitModeMap.put("0", "全部设备");
        valueMap.put("devicLimitMode", devicLimitModeMap);

        HashMap<String, String> passwordModeMap = new HashMap<>();
        //密码控制
        passwordModeMap.put("1", "设定密码");
        passwordModeMap.put("0", "不限");
        valueMap.put("passwordMode", passwordModeMap);

        HashMap<String, String> editDucumentMap = new HashMap<>();
        //修改文档
        editDucumentMap.put("1", "允许");
        editDucumentMap.put("0", "不允许");
        valueMap.put("editDucument", editDucumentMap);

        HashMap<String, String> editCommentMap = new HashMap<>();
        //编辑注释
        editCommentMap.put("1", "允许");
        editCommentMap.put("0", "不允许");
        valueMap.put("editComment", editCommentMap);

        HashMap<String, String> copyPasteMap = new HashMap<>();
        //复制粘贴
        copyPasteMap.put("1", "允许");
        copyPasteMap.put("0", "不允许");
        valueMap.put("copyPaste", copyPasteMap);

        HashMap<String, String> signatureMap = new HashMap<>();
        //签名签章
        signatureMap.put("1", "允许");
        signatureMap.put("0", "不允许");
        valueMap.put("signature", signatureMap);

        HashMap<String, String> editWatermarkMap = new HashMap<>();
        //编辑水印
        editWatermarkMap.put("1", "允许");
        editWatermarkMap.put("0", "不允许");
        valueMap.put("editWatermark", editWatermarkMap);

        HashMap<String, String> editAttachmentMap = new HashMap<>();
        //编辑附件
        editAttachmentMap.put("1", "允许");
        editAttachmentMap.put("0", "不允许");
        valueMap.put("editAttachment", editAttachmentMap);

        HashMap<String, String> editMediaMap = new HashMap<>();
        //编辑音&视频
        editMediaMap.put("1", "允许");
        editMediaMap.put("0", "不允许");
        valueMap.put("editMedia", editMediaMap);

        HashMap<String, String> printModeMap = new HashMap<>();
        //打印模式
        printModeMap.put("1", "允许");
        printModeMap.put("0", "不允许");
        valueMap.put("printMode", printModeMap);

        HashMap<String, String> printCopiesModeMap = new HashMap<>();
        //打印份数模式
        printCopiesModeMap.put("1", "不限份数");
        printCopiesModeMap.put("0", "指定份数");
        valueMap.put("printCopiesMode", printCopiesModeMap);

        HashMap<String, String> decryptModeMap = new HashMap<>();
        //脱密限制
        decryptModeMap.put("1", "不限");
        decryptModeMap.put("0", "强制脱密");
        valueMap.put("decryptMode", decryptModeMap);

        HashMap<String, String> printContentLimitMap = new HashMap<>();
        //内容限制
        printContentLimitMap.put("1", "允许选择");
        printContentLimitMap.put("0", "禁止选择");
        valueMap.put("printContentLimit", printContentLimitMap);

        HashMap<String, String> printMachineModelMap = new HashMap<>();
        //设备限制
        printMachineModelMap.put("1", "指定打印机");
        printMachineModelMap.put("0", "不限");
        valueMap.put("printMachineModel", printMachineModelMap);

        HashMap<String, String> downLoadModelMap = new HashMap<>();
        //下载权限
        downLoadModelMap.put("1", "允许");
        downLoadModelMap.put("0", "不允许");
        valueMap.put("downLoadModel", downLoadModelMap);

        HashMap<String, String> exportMap = new HashMap<>();
        //导出另存
        exportMap.put("1", "允许");
        exportMap.put("0", "不允许");
        valueMap.put("export", exportMap);

        HashMap<String, String> saveModelMap = new HashMap<>();
        //存储控制
        saveModelMap.put("1", "允许");
        saveModelMap.put("0", "不允许");
        valueMap.put("saveModel", saveModelMap);

        HashMap<String, String> steganographyMap = new HashMap<>();
        //隐写溯源
        steganographyMap.put("1", "开启隐写");
        steganographyMap.put("0", "关闭隐写");
        valueMap.put("steganography", steganographyMap);

        HashMap<String, String> coverModelMap = new HashMap<>();
        //脱敏遮盖
        coverModelMap.put("1", "添加遮盖");
        coverModelMap.put("0", "无遮盖");
        valueMap.put("coverModel", coverModelMap);

        HashMap<String, String> textCoverModeMap = new HashMap<>();
        //文字遮盖是否勾选
        textCoverModeMap.put("1", "勾选");
        textCoverModeMap.put("0", "不勾选");
        valueMap.put("textCoverMode", textCoverModeMap);

        HashMap<String, String> semanticsCoverModeMap = new HashMap<>();
        //语义遮盖是否勾选
        semanticsCoverModeMap.put("1", "勾选");
        semanticsCoverModeMap.put("0", "不勾选");
        valueMap.put("semanticsCoverMode", semanticsCoverModeMap);

        HashMap<String, String> areaCoverModeMap = new HashMap<>();
        //区域遮盖是否勾选
        areaCoverModeMap.put("1", "勾选");
        areaCoverModeMap.put("0", "不勾选");
        valueMap.put("areaCoverMode", areaCoverModeMap);

        HashMap<String, String> reauthorizationMap = new HashMap<>();
        //再次授权
        reauthorizationMap.put("1", "允许");
        reauthorizationMap.put("0", "不允许");
        valueMap.put("reauthorization", reauthorizationMap);
    }

    public String getViews() {
        return views;
    }

    public String getViewsMode() {
        return viewsMode;
    }

    public String getuKey() {
        return uKey;
    }

    public String getuKeyPIN() {
        return uKeyPIN;
    }

    public void setAbsoluteEndTime(String absoluteEndTime) {
        this.absoluteEndTime = absoluteEndTime;
    }

    public void setAbsoluteStartTime(String absoluteStartTime) {
        this.absoluteStartTime = absoluteStartTime;
    }

    /**
     * The caller's array is stored without copying, so later changes to that array show through
     * getAbsoluteTime.
     */
    public void setAbsoluteTime(Object[] absoluteTime) {
        this.absoluteTime = absoluteTime;
    }

    /**
     * algoName has no label, so the value set here is never part of getKeyValueHashMap output.
     */
    public void setAlgoName(String algoName) {
        this.algoName = algoName;
    }

    public void setAreaCover(String areaCover) {
        this.areaCover = areaCover;
    }

    public void setAreaCoverMode(String areaCoverMode) {
        this.areaCoverMode = areaCoverMode;
    }

    public void setAuthenticationModel(String authenticationModel) {
        this.authenticationModel = authenticationModel;
    }

    public void setAuthenticationUkey(String authenticationUkey) {
        this.authenticationUkey = authenticationUkey;
    }

    public void setCopyPaste(String copyPaste) {
        this.copyPaste = copyPaste;
    }

    public void setCoverModel(String coverModel) {
        this.coverModel = coverModel;
    }

    public void setDecryptMode(String decryptMode) {
        this.decryptMode = decryptMode;
    }

    public void setDevicLimitMode(String devicLimitMode) {
        this.devicLimitMode = devicLimitMode;
    }

    public void setDownLoadModel(String downLoadModel) {
        this.downLoadModel = downLoadModel;
    }

    public void setEditAttachment(String editAttachment) {
        this.editAttachment = editAttachment;
    }

    public void setEditComment(String editComment) {
        this.editComment = editComment;
    }

    public void setEditDucument(String editDucument) {
        this.editDucument = editDucument;
    }

    public void setEditMedia(String editMedia) {
        this.editMedia = editMedia;
    }

    public void setEditWatermark(String editWatermark) {
        this.editWatermark = editWatermark;
    }

    public void setExport(String export) {
        this.export = export;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    /**
     * notes is labelled but has no value table, so getKeyValueHashMap shows 备注 → "--" whatever
     * text is stored.
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOnlineReadTime(String onlineReadTime) {
        this.onlineReadTime = onlineReadTime;
    }

    public void setPageControl(String pageControl) {
        this.pageControl = pageControl;
    }

    public void setPageControlMode(String pageControlMode) {
        this.pageControlMode = pageControlMode;
    }

    public void setPasswordMode(String passwordMode) {
        this.passwordMode = passwordMode;
    }

    public void setPrintContentLimit(String printContentLimit) {
        this.printContentLimit = printContentLimit;
    }

    public void setPrintCopies(String printCopies) {
        this.printCopies = printCopies;
    }

    public void setPrintCopiesMode(String printCopiesMode) {
        this.printCopiesMode = printCopiesMode;
    }

    /**
     * Labelled but without a value table, so the printer identifier set here is displayed as "--"
     * in getKeyValueHashMap.
     */
    public void setPrintMachine(String printMachine) {
        this.printMachine = printMachine;
    }

    public void setPrintMachineModel(String printMachineModel) {
        this.printMachineModel = printMachineModel;
    }

    public void setPrintMode(String printMode) {
        this.printMode = printMode;
    }

    public void setPrintPages(String printPages) {
        this.printPages = printPages;
    }

    public void setPrintPagesMode(String printPagesMode) {
        this.printPagesMode = printPagesMode;
    }

    public void setReadMode(String readMode) {
        this.readMode = readMode;
    }

    /**
     * The stored value never reaches getKeyValueHashMap because readTime has no label in keyMap.
     */
    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    /**
     * Expects "0", "1" or "2". An empty value displays as "--", and any other value displays as
     * null.
     */
    public void setReadTimeMode(String readTimeMode) {
        this.readTimeMode = readTimeMode;
    }

    public void setReauthorization(String reauthorization) {
        this.reauthorization = reauthorization;
    }

    public void setSaveModel(String saveModel) {
        this.saveModel = saveModel;
    }

    public void setSemanticsCover(String semanticsCover) {
        this.semanticsCover = semanticsCover;
    }

    public void setSemanticsCoverMode(String semanticsCoverMode) {
        this.semanticsCoverMode = semanticsCoverMode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSteganography(String steganography) {
        this.steganography = steganography;
    }

    public void setTextCover(String textCover) {
        this.textCover = textCover;
    }

    public void setTextCoverMode(String textCoverMode) {
        this.textCoverMode = textCoverMode;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setViewsMode(String viewsMode) {
        this.viewsMode = viewsMode;
    }

    /**
     * Expects "1" or "0", shown as 需要Ukey or 不使用Ukey under the label uKey.
     */
    public void setuKey(String uKey) {
        this.uKey = uKey;
    }

    /**
     * uKeyPIN is labelled but has no value table, so getKeyValueHashMap only ever shows "--" for
     * it and never the stored PIN.
     */
    public void setuKeyPIN(String uKeyPIN) {
        this.uKeyPIN = uKeyPIN;
    }
}
