package app.annot.fileattachment;

import ui.annot.freetext.tool.AnnotBase;

/**
 * Adds the attached file's path and the icon name to the shared annotation settings.
 */
public interface AttachmentSettings extends AnnotBase {

    String getFilePath();

    String getIconName();
}
