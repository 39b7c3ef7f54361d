package com.ralderia.app.common;

/**
 * Names of the preferences files.
 */
public class PrefNames {
    public static final String DEFAULT = "default_preference";
}
