package com.ralderia.module.emailreview;

/**
 * A shared review the user joined: the document's name and path, the review type (1: a review in
 * a folder beside the document; otherwise a review kept in the program's folder) and the review's
 * id, which names its folder.
 */
public class TrackerItem {
    public String name;
    public String path;
    public int type;
    public String trackerId;
}
