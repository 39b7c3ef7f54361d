/*
 * Static helper that builds, shows and returns a modal progress dialog from an inflated layout,
 * optionally replacing its message text. The caller owns the returned dialog and must dismiss it.
 */
package com.mivabex.uiextensions.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivabex.uiextensions.R;

public class DialogProgressCircle {

    public static AlertDialog showCustomDialog(Context context, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.transparentDialog);
        // 加载自定义的布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress_circle, null);
        // Null or empty content leaves the layout's own text, which the no-argument overload
        // relies on.
        if(!TextUtils.isEmpty(content)){
            TextView tv_progress_content = view.findViewById(R.id.tv_progress_content);
            tv_progress_content.setText(content);
        }
        // 设置自定义布局并显示对话框
        builder.setView(view);
        // The back key does not close it either; only dismissing it in code does.
        builder.setCancelable(false);// 点击空白处不消失
        AlertDialog dialog = builder.show();
        // show() has already created the window, and a dim amount of 0 leaves the screen behind
        // undarkened.
        dialog.getWindow().setDimAmount(0);
        return dialog;
    }

    public static AlertDialog showCustomDialog(Context context) {
        return showCustomDialog(context, "");
    }

}
