package com.ralderia.module.sharedreview;

/**
 * A file of a shared review.
 */
public class ReviewFileItem {
    public String name;
    public String path;
}
