/*
 * Describes one file operation: its paths, title, file name, MIME type and a FileLocation meta.
 * The four action codes are string constants and are not stored in any field of this class.
 * OnlineDocPayload pairs an instance with an OnlineDocFileInfo.
 */
package app.doc.model;

public class FileAction {

    public static final String ACTION_READ = "FILE_READ";
    public static final String ACTION_WRITE = "FILE_WRITE";
    public static final String ACTION_PRINT = "FILE_PRINT";
    public static final String ACTION_DOWNLOAD = "FILE_DOWNLOAD";

    /**
     * setPaths keeps the array reference it receives and getPaths returns that same reference, so
     * changes to the array show through both.
     */
    public String[] paths;
    public String title;
    public String fileName;
    public String mimeType;

    public FileLocation meta;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FileLocation getMeta() {
        return meta;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getPaths() {
        return paths;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setPaths(String[] paths) {
        this.paths = paths;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMeta(FileLocation meta) {
        this.meta = meta;
    }

    public String getMimeType() {
        return mimeType;
    }
}
