package com.ralderia.doc.model;

import java.util.ArrayList;

/**
 * A set of annotation values as handed to the model. suppliedProperties() says which of them are
 * given, one bit each: 0x2 box, 0x4 colour, 0x8 opacity, 0x10 line width, 0x20 flags, 0x40 subject,
 * 0x100 author, 0x200 creation date, 0x400 modified date, 0x1000 contents, 0x2000 intent, 0x4000
 * border style, 0x8000 dashes, 0x10000 reply-to, 0x20000 reply type, 0x40000 user id and server
 * time. Page index, type and name are always given.
 */
public interface AnnotProperties {
    long suppliedProperties();

    int getPageIndex();

    String getType();

    String getNM();

    DM_RectF getBBox();

    int getColor();

    int getOpacity();

    float getLineWidth();

    int getFlags();

    String getSubject();

    String getAuthor();

    String getCreationDate();

    String getModifiedDate();

    String getContents();

    String getIntent();

    String getBorderStyle();

    ArrayList<Float> getDashes();

    String getReplyTo();

    String getReplyType();

    String getCuserId();

    String getServerTime();
}
