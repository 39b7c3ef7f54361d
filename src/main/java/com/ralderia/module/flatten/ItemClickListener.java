package com.ralderia.module.flatten;

import android.content.DialogInterface;

import com.ralderia.app.util.AppResource;

/**
 * The Save As choice: the flatten item saves a flattened copy, the other item a copy as it is.
 */
class ItemClickListener implements DialogInterface.OnClickListener {
    private final FLT_Module module;
    private final String[] items;

    ItemClickListener(FLT_Module module, String[] items) {
        this.module = module;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (items[which].equals(AppResource.getString("rv_saveas_flatten", 2131559123))) {
            module.runFlatten(FLT_Module.MODE_FLATTEN);
        } else {
            module.runFlatten(FLT_Module.MODE_ORIGINAL);
        }
    }
}
