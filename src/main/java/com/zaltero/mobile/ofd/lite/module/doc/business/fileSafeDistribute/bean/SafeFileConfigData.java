/*
 * Payload inside SafeFileConfig that groups the file id and file link, the button_control
 * settings, a SafeFileRight, a UserRightRecord, a uuid, a version_no and a watermark id. Field and
 * accessor names keep their underscores, e.g. getButton_control, so each accessor matches its
 * field name one to one. Values are stored as given; nothing is derived or checked.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean;

public class SafeFileConfigData{
    /**
     * Null unless set, so reading a control through it needs a null check first.
     */
    public SafeFileConfigButtonControl button_control;
    /**
     * A string; no comparison with the device clock happens here.
     */
    public String current_time;
    public String file_id;
    public String file_link;
    /**
     * right and userRightRecord are nested objects that stay null unless set.
     */
    public SafeFileRight right;
    public UserRightRecord userRightRecord;
    public String uuid;
    public String version_no;
    /**
     * An int, so an absent value reads as 0.
     */
    public int watermarkId;

    public SafeFileConfigButtonControl getButton_control(){
        return this.button_control;
    }

    public String getCurrent_time(){
        return this.current_time;
    }

    public String getFile_id(){
        return this.file_id;
    }

    public String getFile_link(){
        return this.file_link;
    }

    public SafeFileRight getRight(){
        return this.right;
    }

    public UserRightRecord getUserRightRecord(){
        return this.userRightRecord;
    }

    public String getUuid(){
        return this.uuid;
    }

    public String getVersion_no(){
        return this.version_no;
    }

    public int getWatermarkId(){
        return this.watermarkId;
    }

    public void setButton_control(SafeFileConfigButtonControl button_control){
        this.button_control = button_control;
    }

    public void setCurrent_time(String current_time){
        this.current_time = current_time;
    }

    public void setFile_id(String file_id){
        this.file_id = file_id;
    }

    public void setFile_link(String file_link){
        this.file_link = file_link;
    }

    public void setRight(SafeFileRight right){
        this.right = right;
    }

    public void setUserRightRecord(UserRightRecord userRightRecord){
        this.userRightRecord = userRightRecord;
    }

    public void setUuid(String uuid){
        this.uuid = uuid;
    }

    public void setVersion_no(String version_no){
        this.version_no = version_no;
    }

    public void setWatermarkId(int watermarkId){
        this.watermarkId = watermarkId;
    }
}
