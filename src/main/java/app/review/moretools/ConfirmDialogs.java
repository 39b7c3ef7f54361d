/*
 * Builds and shows a cancelable AlertDialog whose only content is a black 18sp title line, with
 * one positive and one negative button whose texts and listeners the caller supplies. It returns
 * the dialog already on screen, so the caller can dismiss it later.
 */
package app.review.moretools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivabex.uiextensions.R;

import app.common.ScreenUtils;

public class ConfirmDialogs {

    public static AlertDialog showConfirmDialog(Context context, String title,
                                                String oBtnText, DialogInterface.OnClickListener oBtnListener,
                                                String nBtnText, DialogInterface.OnClickListener nBtnListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyCustomDialog);


        LinearLayout contentView = new LinearLayout(context);
        TextView titleView = new TextView(context);

        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setText(title);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int pad = ScreenUtils.dpToPx(context, 20);
        // The title gets 20 dp margins at the sides and 26 dp at the top, each converted through
        // ScreenUtils.dpToPx, and no bottom margin.
        tvParams.setMargins(pad, ScreenUtils.dpToPx(context, 26), pad, 0);
        titleView.setLayoutParams(tvParams);

        contentView.addView(titleView);


        builder.setCancelable(true);
        builder.setView(contentView);
        // oBtnText and oBtnListener go to the positive button, nBtnText and nBtnListener to the
        // negative one.
        builder.setPositiveButton(oBtnText, oBtnListener);
        builder.setNegativeButton(nBtnText, nBtnListener);
        return builder.show();
    }

}
