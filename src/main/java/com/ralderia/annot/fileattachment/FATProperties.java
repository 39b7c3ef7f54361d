package com.ralderia.annot.fileattachment;

import com.ralderia.doc.model.AnnotProperties;

/**
 * The values of a file attachment annotation: the base ones, and its icon, the attached file's
 * path, name, size, dates and description.
 */
public interface FATProperties extends AnnotProperties {
    int getIconType();

    String getPath();

    String getFileName();

    int getFileSize();

    String getCreation();

    String getModification();

    String getDesc();
}
