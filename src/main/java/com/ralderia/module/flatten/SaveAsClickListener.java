package com.ralderia.module.flatten;

import android.view.View;

/**
 * The Save As entry: offers the ways to save a copy.
 */
class SaveAsClickListener implements View.OnClickListener {
    private final FLT_Module module;

    SaveAsClickListener(FLT_Module module) {
        this.module = module;
    }

    @Override
    public void onClick(View v) {
        module.showSaveOptions();
    }
}
