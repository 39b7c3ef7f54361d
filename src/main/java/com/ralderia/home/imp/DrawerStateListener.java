package com.ralderia.home.imp;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * When the drawer opens or closes, the host activity's options menu is built again, so that it
 * fits the drawer's state.
 */
class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    private final HM_DrawerFragment fragment;

    DrawerStateListener(HM_DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (fragment.isAdded()) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (fragment.isAdded()) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
