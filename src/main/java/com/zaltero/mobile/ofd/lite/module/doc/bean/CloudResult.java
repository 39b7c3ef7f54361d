/*
 * One page of cloud file results: page number, page size, overall total and the CloudFile records
 * of that page, with plain getters and setters and no derived values.
 */
package com.zaltero.mobile.ofd.lite.module.doc.bean;

import java.util.ArrayList;

public class CloudResult {

    public int current;
    /**
     * Null until set; no empty list is created by default.
     */
    public ArrayList<CloudFile> records;
    public int size;
    public int total;

    public int getCurrent() {
        return this.current;
    }

    public ArrayList<CloudFile> getRecords() {
        return this.records;
    }

    public int getSize() {
        return this.size;
    }

    public int getTotal() {
        return this.total;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setRecords(ArrayList<CloudFile> records) {
        this.records = records;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
