/*
 * Search view callback adding nothing to the inherited file-operation callbacks.
 */
package com.zaltero.mobile.ofd.lite.module.doc.view.inter;

import app.cloud.file.FileOperationCallback;

public interface SearchViewInter extends FileOperationCallback {

}
