package base.core.doc;

/**
 * Where an open document comes from: its id, its address when it is read from a server, its name
 * and local path, whether it has unsaved changes, and its source and access types.
 */
public class ConnectFileDescriptor {
    public String fileId;
    public String url;
    public String fileName;
    public String filePath;
    public boolean dirty;
    public int sourceType;
    public int accessType;

    public ConnectFileDescriptor() {
    }

    public ConnectFileDescriptor(ConnectFileDescriptor other) {
        fileId = other.fileId;
        url = other.url;
        fileName = other.fileName;
        filePath = other.filePath;
        dirty = other.dirty;
        sourceType = other.sourceType;
        accessType = other.accessType;
    }
}
