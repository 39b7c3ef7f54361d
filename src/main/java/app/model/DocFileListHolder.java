/*
 * Serializable carrier that keeps a list of DocFile entries together with an isCopy flag; the
 * setter stores the given list itself, not a copy.
 */
package app.model;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import java.io.Serializable;
import java.util.ArrayList;

public class DocFileListHolder implements Serializable{
    public ArrayList<DocFile> fileList;
    public boolean isCopy;

    public void setCopy(boolean copy) {
        isCopy = copy;
    }

    public void setFileList(ArrayList<DocFile> fileList) {
        this.fileList = fileList;
    }

    public boolean isCopy() {
        return isCopy;
    }

    public ArrayList<DocFile> getFileList() {
        return fileList;
    }
}
