/*
 * Holds one list entry for a file-browser style screen: the File, preformatted size and
 * last-modified strings, a page index, a GlideHelper, and display flags for show mode, checkbox
 * visibility and checked state. formatFileSize turns a byte count into readable text by dividing
 * by 1024 step by step. The no-argument form reads the length of the held file. Subclasses reuse
 * the flags, and PageThumbnail redirects the page-index accessors to its own field.
 */
package app.files.model;

import com.mivabex.uiextensions.utils.GlideHelper;

import java.io.File;
import java.text.DecimalFormat;

public class FileItem2 {

    /**
     * 显示模式
     */
    public int showModel = 0;
    /**
     * 是否显示 check 框
     */
    public boolean isShowCheckBox = false;
    /**
     * 是否被选中
     */
    public boolean isChecked = false;

    public File file;

    /**
     * Preformatted text kept apart from formatFileSize; nothing in this class fills it from the
     * file.
     */
    public String fileSize;
    public String lastModified;
    public int pageIndex;
    public GlideHelper glideHelper;

    /**
     * Throws NullPointerException when no file is set; otherwise File.length() is used, which
     * gives 0 for a file that does not exist.
     */
    public String formatFileSize() {
        if (file == null) {
            throw new NullPointerException("文件为空!!!");
        }
        return formatFileSize(file.length());
    }


    /**
     * Each unit step needs the value to be strictly above 1024, so 1024 bytes prints "1024B" while
     * 1536 bytes prints "1.5KB". The "#.##" pattern keeps at most two decimals and drops trailing
     * zeros. Anything above 1024 TB still prints in TB.
     */
    public String formatFileSize(long fileLen) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (fileLen > 1024) { // kb
            float kb = (float) fileLen / 1024;
            if (kb > 1024) { // mb
                float mb = kb / 1024;
                if (mb > 1024) { // GB
                    float gb = mb / 1024;
                    if (gb > 1024) { // TB
                        return format.format(gb / 1024) + "TB";
                    } else {
                        return format.format(gb) + "GB";
                    }
                } else {
                    return format.format(mb) + "MB";
                }
            } else {
                return format.format(kb) + "KB";
            }
        }

        return format.format(fileLen) + "B";
    }


    public File getFile() {
        return file;
    }

    public String getFileSize() {
        return fileSize;
    }

    public GlideHelper getGlideHelper() {
        return glideHelper;
    }

    public String getLastModified() {
        return lastModified;
    }

    /**
     * PageThumbnail overrides this and its setter to use pageNumber, so for thumbnails the
     * pageIndex field stays unused.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public int getShowModel() {
        return showModel;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setGlideHelper(GlideHelper glideHelper) {
        this.glideHelper = glideHelper;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public void setShowModel(int showModel) {
        this.showModel = showModel;
    }
}
