package com.ralderia.module.flatten;

import android.view.View;

/**
 * The Save entry: saves the open document.
 */
class SaveClickListener implements View.OnClickListener {
    private final FLT_Module module;

    SaveClickListener(FLT_Module module) {
        this.module = module;
    }

    @Override
    public void onClick(View v) {
        module.saveDocument();
    }
}
