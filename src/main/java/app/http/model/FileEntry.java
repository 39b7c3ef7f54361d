package app.http.model;

/**
 * 文件类，继承自 {@link EntryBase}
 * @see EntryBase
 */
public class FileEntry extends EntryBase {
}
