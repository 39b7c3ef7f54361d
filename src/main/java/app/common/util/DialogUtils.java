package app.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zaltero.mobile.ofd.lite.R;

public class DialogUtils {

    /**
     * Shows a progress dialog that cannot be cancelled and returns it with its view, which holds
     * the percentage text (percentTV) and bar (percentPB); the caller dismisses it.
     */
    public static Pair<Dialog, View> showProgressDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        return new Pair<>(dialog, view);
    }
}
