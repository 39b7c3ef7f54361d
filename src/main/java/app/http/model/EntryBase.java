/*
 * Bean holding an entry's date, count, type and path through public fields and accessors;
 * FileEntry and FolderEntry extend it without adding members.
 */
package app.http.model;

public class EntryBase {
    public String date;
    public int count;
    public String type;
    public String path;

    public void setCount(int count) {
        this.count = count;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return this.type;
    }

    public int getCount() {
        return this.count;
    }

    public String getDate() {
        return this.date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
