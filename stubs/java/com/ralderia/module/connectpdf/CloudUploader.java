/*
 * Stand-in for the connected-document cloud upload (the vendor's cloud service; no file of this
 * program names its address). The cloud is a folder of this machine: an upload copies the file
 * there under its name and answers the stored copy's path, or null when the file cannot be read
 * or written.
 */
package com.ralderia.module.connectpdf;

import com.ralderia.app.AppInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CloudUploader {
    private static File sCloudDir;

    static synchronized void init() {
        sCloudDir = new File(AppInstance.getInstance().getContext().getFilesDir(), "cloud");
        sCloudDir.mkdirs();
    }

    static String upload(String filePath, String fileName) {
        if (sCloudDir == null) {
            return null;
        }
        File target = new File(sCloudDir, new File(fileName).getName());
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(filePath); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            target.delete();
            return null;
        }
    }
}
