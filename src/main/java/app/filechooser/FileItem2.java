/*
 * Wraps a File with a selection flag for list display, passing name, modification time and child
 * count through to the underlying file.
 */
package app.filechooser;

import java.io.File;

public class FileItem2 {

    public File file;


    public boolean selected;

    public FileItem2(File file) {
        this.file = file;
        this.selected = false;
    }

    public FileItem2(File file, boolean selected) {
        this.file = file;
        this.selected = selected;
    }

    public long getLastModified(){
        return file.lastModified();
    }


    public String getName() {
        return file.getName();
    }

    public int getChildCount() {
        // listFiles returns null for a plain file or an unreadable directory, which counts as
        // zero; otherwise the directory is listed a second time to get the length.
        return file.listFiles() == null ? 0 : file.listFiles().length;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected ;
    }

}
