package app.doc.model;

/**
 * Pairs a FileAction with a OnlineDocFileInfo; either stays null until set.
 */
public class OnlineDocPayload {
    public FileAction fileAction;
    public OnlineDocFileInfo callback;

    public void setCallback(OnlineDocFileInfo callback) {
        this.callback = callback;
    }

    public void setFileAction(FileAction fileAction) {
        this.fileAction = fileAction;
    }

    public FileAction getFileAction() {
        return fileAction;
    }

    public OnlineDocFileInfo getCallback() {
        return callback;
    }
}
