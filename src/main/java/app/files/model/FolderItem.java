/*
 * Extends the file entry with a display name, a folder flag and a child count, which are set only
 * through the public fields because no setters exist.
 */
package app.files.model;

public class FolderItem extends FileItem2 {

    public String name;
    public boolean isFolder;
    public int itemCount;

    public int getItemCount() {
        return itemCount;
    }

    public String getName() {
        return name;
    }

    public boolean isFolder() {
        return isFolder;
    }
}
