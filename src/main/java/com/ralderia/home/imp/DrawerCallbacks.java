package com.ralderia.home.imp;

/**
 * What the drawer's host hands the drawer fragment to be called back on.
 */
public interface DrawerCallbacks {
}
