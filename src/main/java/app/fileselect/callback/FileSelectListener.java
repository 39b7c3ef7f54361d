package app.fileselect.callback;

/**
 * A page of the file picker: SelectFileActivity searches it and reads the chosen file from it.
 */
public interface FileSelectListener {
    void search(String keyWords);

    void clearSearch();

    /**
     * The chosen file's path, or null when none is chosen.
     */
    String getSelectedFilePath();
}
