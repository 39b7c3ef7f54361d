/*
 * Builds and shows list-picking AlertDialogs from an inflated layout that holds a ListView, either
 * bare or with a title and a caller-chosen cancel setting. Each method returns the dialog already
 * shown. A tap on a row dismisses the dialog and then passes the tap to the caller's listener with
 * the row's position and id.
 */
package app.review.moretools;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivabex.uiextensions.R;

import java.util.ArrayList;

public class ListDialogs {

    public static AlertDialog showListDialog(Context context, ArrayList<String> itemsList,
                                             final AdapterView.OnItemClickListener callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyCustomDialog);


        //自定义List内容布局View
        View alertView = LayoutInflater.from(context).inflate(R.layout.dialog_go_back, null);

        // The inflated layout must contain a ListView with this id, or setAdapter fails.
        ListView contentView = (ListView) alertView.findViewById(R.id.contentLV);

        ArrayAdapter<String> contentAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_expandable_list_item_1, itemsList);
        contentView.setAdapter(contentAdapter);

        builder.setCancelable(true);
        builder.setView(alertView);
        // The dialog is shown before the row listener is set because the listener needs the dialog
        // that show() returns in order to dismiss it.
        final AlertDialog dialog = builder.show();

        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the callback runs. callBack is called without a null
                // check, so it must not be null.
                dialog.dismiss();
                callBack.onItemClick(parent, view, position, id);
            }
        });

        return dialog;
    }


    public static AlertDialog showTitledListDialog(Context context, String title, ArrayList<String> itemsList,
                                                   boolean cancelable, final AdapterView.OnItemClickListener callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyCustomDialog);
        // A null or empty title is not set.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        //自定义List内容布局View
        View alertView = LayoutInflater.from(context).inflate(R.layout.dialog_go_back, null);
        ListView contentView = (ListView) alertView.findViewById(R.id.contentLV);

        // Unlike showListDialog, rows use the module's own item layout instead of the platform
        // one.
        ArrayAdapter<String> contentAdapter = new ArrayAdapter<String>(context,
                R.layout.custom_simple_expandable_list_item, itemsList);
        contentView.setAdapter(contentAdapter);

        builder.setCancelable(cancelable);
        builder.setView(alertView);
        final AlertDialog dialog = builder.show();

        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                callBack.onItemClick(parent, view, position, id);
            }
        });

        return dialog;
    }

}
