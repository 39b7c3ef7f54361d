/*
 * Paging state for a list request. The outer Page tracks the total count, and the inner PageSub
 * holds the current page number, page size and the PageRecord filter list. The constructor seeds
 * one PageRecord, which getRecord then returns. increase advances the page, and reInit returns to
 * page 1 and marks the total unknown again.
 */
package com.zaltero.mobile.ofd.lite.module.doc.bean;

import java.util.ArrayList;

public class Page
{
  /**
   * -1 means the total is unknown; getPageCount returns -1 until a positive total is set.
   */
  public int total = -1;
  public PageSub pageSub = new PageSub();

  /**
   * Seeds one default record so getRecord returns it instead of null right after construction.
   */
  public Page(){
    this.pageSub.getRecords().add(new PageRecord());
  }

  public int getCurrent(){
    return this.pageSub.getCurrent();
  }

  /**
   * Rounds total/size up, e.g. total 45 with size 20 gives ceil(2.25) = 3. A positive total with
   * size 0 divides to Infinity in doubles, and the int cast turns that into Integer.MAX_VALUE.
   */
  public int getPageCount(){
    if (this.total > 0) {
      return (int)Math.ceil((double)this.total / (double)this.pageSub.getSize());
    }
    return -1;
  }

  public PageSub getPageSub(){
    return this.pageSub;
  }

  /**
   * Only the first record is used; returns null when the list is null or empty.
   */
  public PageRecord getRecord(){
    if ((this.pageSub.getRecords() == null) || (this.pageSub.getRecords().size() <= 0)) {
      return null;
    }
    return this.pageSub.getRecords().get(0);
  }


  public int getTotal(){
    return this.total;
  }

  public void increase(){
    this.pageSub.increase();
  }

  /**
   * Leaves records and size untouched, so filters carry over to the restarted paging.
   */
  public void reInit(){
    this.pageSub.setCurrent(1);
    this.total = -1;
  }

  public void setCurrent(int current){
    this.pageSub.setCurrent(current);
  }

  public void setPageSub(PageSub pageSub){
    this.pageSub = pageSub;
  }

  public void setTotal(int total){
    this.total = total;
  }

  /**
   * Non-static inner class, so each PageSub instance is bound to an enclosing Page.
   */
  public class PageSub
  {
    public int current = 1;
    public ArrayList<PageRecord> records = new ArrayList<>();
    public int size = 20;

    public PageSub() {
    }

    public int getCurrent() {
      return this.current;
    }

    public ArrayList<PageRecord> getRecords() {
      return this.records;
    }

    public int getSize() {
      return this.size;
    }

    public void increase() {
      this.current += 1;
    }

    public void setCurrent(int current) {
      this.current = current;
    }

    public void setRecords(ArrayList<PageRecord> records) {
      this.records = records;
    }

    public void setSize(int size) {
      this.size = size;
    }
  }
}
