/*
 * Query parameters for one file-list request: folder type, name filter, parent folder, sort column
 * and direction, type and mobileFile. createSortCon turns a sort keyword into the sortCon code,
 * and the remaining members are plain accessors.
 */
package com.zaltero.mobile.ofd.lite.module.doc.bean;

public class PageRecord
{
  public int folderType = 1;
  public String fileName = "";
  public int parentId;
  /**
   * Defaults to "2", the same code createSortCon sets for "time".
   */
  public String sortCon = "2";
  public String sortType = "1";
  public String type;
  public String mobileFile;

  /**
   * Maps "name" to "0", "size" to "1" and "time" to "2"; any other value, null included, leaves
   * sortCon unchanged. Calling equals on the literal avoids a NullPointerException for null. The
   * keywords are distinct, so the separate third if still lets only one branch fire.
   */
  public void createSortCon(String sort){
    if ("name".equals(sort)) {
      setSortCon("0");
    }else if ("size".equals(sort)) {
      setSortCon("1");
    }
    if ("time".equals(sort)){
      setSortCon("2");
    }
  }

  public String getFileName()
  {
    return this.fileName;
  }

  public int getFolderType()
  {
    return this.folderType;
  }

  public String getMobileFile()
  {
    return this.mobileFile;
  }

  public int getParentId()
  {
    return this.parentId;
  }

  public String getSortCon()
  {
    return this.sortCon;
  }

  public String getSortType()
  {
    return this.sortType;
  }

  public String getType()
  {
    return this.type;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public void setFolderType(int folderType)
  {
    this.folderType = folderType;
  }

  public void setMobileFile(String mobileFile)
  {
    this.mobileFile = mobileFile;
  }

  public void setParentId(int parentId)
  {
    this.parentId = parentId;
  }

  public void setSortCon(String sortCon)
  {
    this.sortCon = sortCon;
  }

  public void setSortType(String sortType)
  {
    this.sortType = sortType;
  }

  public void setType(String type)
  {
    this.type = type;
  }
}
