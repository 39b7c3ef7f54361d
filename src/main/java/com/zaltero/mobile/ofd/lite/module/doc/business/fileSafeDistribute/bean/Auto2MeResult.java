/*
 * One page of SafeFile records with page number, page size and total count, plus an untyped metas
 * value. It has the same shape as CloudResult but carries SafeFile entries, and it holds values
 * only.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean;

import java.util.ArrayList;

public class Auto2MeResult{
    public int current;
    /**
     * Typed as Object, so callers must inspect or cast it before use.
     */
    public Object metas;
    /**
     * Null until set; no empty list is created by default.
     */
    public ArrayList<SafeFile> records;
    public int size;
    public int total;

    public int getCurrent(){
        return this.current;
    }

    public Object getMetas(){
        return this.metas;
    }

    public ArrayList<SafeFile> getRecords(){
        return this.records;
    }

    public int getSize(){
        return this.size;
    }

    public int getTotal(){
        return this.total;
    }

    public void setCurrent(int current){
        this.current = current;
    }

    public void setMetas(Object metas){
        this.metas = metas;
    }

    public void setRecords(ArrayList<SafeFile> records){
        this.records = records;
    }

    public void setSize(int size){
        this.size = size;
    }

    public void setTotal(int total){
        this.total = total;
    }
}
