package com.mivabex.sdk.pdf.annots;

import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.OFDException;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): an annotation with an author, a subject,
 * an opacity and replies.
 */
public class Markup extends Annot {
    public Markup(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public String getTitle() throws OFDException {
        return d().title;
    }

    public void setTitle(String title) throws OFDException {
        d().title = title;
    }

    public String getSubject() throws OFDException {
        return d().subject;
    }

    public void setSubject(String subject) throws OFDException {
        d().subject = subject;
    }

    public String getNodeName() throws OFDException {
        return d().nodeName;
    }

    /**
     * Sets the author and the organisation node the author belongs to.
     */
    public void setUserNameNodeName(String userName, String nodeName) throws OFDException {
        d().title = userName;
        d().nodeName = nodeName;
    }

    public String getIntent() throws OFDException {
        return d().intent;
    }

    public void setIntent(String intent) throws OFDException {
        d().intent = intent;
    }

    public float getOpacity() throws OFDException {
        return d().opacity;
    }

    public void setOpacity(float opacity) throws OFDException {
        d().opacity = opacity;
    }

    public DateTime getCreationDateTime() throws OFDException {
        return d().created;
    }

    public void setCreationDateTime(DateTime dateTime) throws OFDException {
        d().created = dateTime;
    }

    public void setBorderInfo(BorderInfo info) throws OFDException {
        d().borderWidth = info.getWidth();
        d().borderStyle = info.style;
    }

    public void removeAllReplies() throws OFDException {
        d().replies.clear();
    }
}
