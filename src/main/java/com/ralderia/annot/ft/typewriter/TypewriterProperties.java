package com.ralderia.annot.ft.typewriter;

import com.ralderia.doc.model.AnnotProperties;

/**
 * The values of a typewriter annotation: the base ones, and its font name and size.
 */
public interface TypewriterProperties extends AnnotProperties {
    String getFont();

    float getFontSize();
}
