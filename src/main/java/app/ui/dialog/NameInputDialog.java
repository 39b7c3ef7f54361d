/*
 * Shows a centered name-entry dialog that is 80% of the screen wide and as tall as its content.
 * The title and hint switch between new-folder wording and new-file wording. OK checks the text
 * and passes it to the listener set through setListener. The dismissAble flag given at
 * construction decides whether the dialog then closes.
 */
package app.ui.dialog;

import app.common.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

import app.common.ScreenUtils;

import androidx.annotation.NonNull;

public class NameInputDialog extends Dialog {
    public OnInputListener listener;

    public NameInputDialog(@NonNull Context context, String defaultName, boolean dismissAble, boolean isNewFolder) {
        super(context, R.style.dialog_common_style);
        setContentView(R.layout.dialog_rename);
        final Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout((int) (ScreenUtils.getScreenWidth(context) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText nameText = (EditText) findViewById(R.id.et_content);

        TextView tvTitle = (TextView) findViewById(com.mivabex.uiextensions.R.id.tv_title);
        tvTitle.setText(isNewFolder ? "新建文件夹" : "创建文件");
        nameText.setHint(isNewFolder ? "请输入文件夹名称" : "请输入文件名称");

        // A null or empty defaultName leaves the field blank so the hint shows.
        if (!TextUtils.isEmpty(defaultName)) {
            nameText.setText(defaultName);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run only when a listener is set. With no listener, OK skips them and
                // only dismisses when dismissAble is true. An empty name or one longer than 100
                // characters shows a toast and returns before dismissing, so the dialog stays open
                // for another try. A 100-character name passes and a 101-character name fails.
                if (listener != null) {
                    String nameStr = nameText.getText().toString();
                    if (TextUtils.isEmpty(nameStr)) {
                        // The cast requires the dialog to be built with an Activity as its
                        // context; any other Context throws ClassCastException at this point.
                        ToastUtil.showToastOnUiThread((Activity) context, "名称不能为空");
                        return;
                    } else if (nameStr.length() > 100) {
                        ToastUtil.showToastOnUiThread((Activity) context, "名称不能超过100个字符");
                        return;
                    }
                    listener.onInput(nameStr);
                }
                if (dismissAble) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns this so the call can be chained straight after the constructor.
     */
    public NameInputDialog setListener(OnInputListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnInputListener {
        void onInput(String inputStr);
    }
}
