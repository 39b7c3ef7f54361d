/*
 * Serializable wrapper around one file path string, so a path can be passed where an object is
 * required.
 */
package app.model;

import java.io.Serializable;

public class FilePathHolder implements Serializable{
    public String filePath;

    public FilePathHolder(String filePath){
        this.filePath = filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
