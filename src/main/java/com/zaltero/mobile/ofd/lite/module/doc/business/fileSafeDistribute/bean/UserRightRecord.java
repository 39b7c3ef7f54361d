/*
 * Records one user's use of one file's rights entry, keyed by fileId, rightUuid and userId, with
 * an int id and running counts of prints and reads. Fields are public and mirrored by plain
 * getters and setters.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean;

public class UserRightRecord {

    public String fileId;
    public String rightUuid;
    public String userId;
    public int id;
    /**
     * Both counters start at 0 and change only when callers set them; nothing here increments
     * them.
     */
    public int printTimes;
    public int readTimes;

    public String getFileId() {
        return fileId;
    }

    public int getId() {
        return id;
    }

    public int getPrintTimes() {
        return printTimes;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public String getRightUuid() {
        return rightUuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrintTimes(int printTimes) {
        this.printTimes = printTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public void setRightUuid(String rightUuid) {
        this.rightUuid = rightUuid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
