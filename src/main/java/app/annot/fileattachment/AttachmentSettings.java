package app.annot.fileattachment;

import app.reader.ui.annot.AnnotSettings;

/**
 * Adds attachment display name and icon type to the shared annotation settings.
 */
public interface AttachmentSettings extends AnnotSettings {

    String getDisplayName();

    String getIconType();
}
