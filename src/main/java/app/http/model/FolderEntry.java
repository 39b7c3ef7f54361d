package app.http.model;

/**
 * 目录类，继承自 {@link EntryBase}
 * @see EntryBase
 */
public class FolderEntry extends EntryBase {
}
