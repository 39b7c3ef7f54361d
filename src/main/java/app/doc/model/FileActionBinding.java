package app.doc.model;

/**
 * Pairs a FileAction with a FileItem2; either stays null until set.
 */
public class FileActionBinding {
    public FileAction fileAction;
    public FileItem2 callback;

    public void setCallback(FileItem2 callback) {
        this.callback = callback;
    }

    public void setFileAction(FileAction fileAction) {
        this.fileAction = fileAction;
    }

    public FileAction getFileAction() {
        return fileAction;
    }

    public FileItem2 getCallback() {
        return callback;
    }
}
