package com.ralderia.read;

import android.app.Activity;

import sdk.core.ui.menu.MenuPanel;

/**
 * The reading screen's frame: the activity it is shown in, its menu and its side panel.
 */
public interface MainFrame {
    Activity getAttachedActivity();

    MenuPanel getMenuPanel();

    void hidePanel();
}
