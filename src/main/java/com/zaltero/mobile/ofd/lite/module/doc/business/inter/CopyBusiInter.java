/*
 * Declares cloud copy and move of a list of DocFiles into a target parent, each reporting its
 * outcome through the given listener.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.inter;

import app.cloud.file.BaseFileBusiListener;
import app.cloud.file.BaseFileBusiInter;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import java.util.ArrayList;

public interface CopyBusiInter extends BaseFileBusiInter {


    void copyCloudFile(ArrayList<DocFile> copyDocFiles, int targetParentId, BaseFileBusiListener listener);

    void moveCloudFile(ArrayList<DocFile> docFilesToMove, int targetParentId, BaseFileBusiListener listener);
}
