package com.mivabex.uiextensions.modules.threedimen;

import java.io.File;

/**
 * File listener about 3D plugin
 */
public interface ThreeDimenFileCallback {
    /**
     * Called with the 3D file the user clicked.
     */
    void on3DFileClick(File file);
}
