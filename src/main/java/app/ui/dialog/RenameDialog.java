/*
 * Prompts for a new file name, prefilled with the current one. OK validates the text and passes it
 * to the OnRenameListener before dismissing, while cancel just dismisses.
 */
package app.ui.dialog;

import app.common.ScreenUtils;
import app.common.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.zaltero.mobile.ofd.lite.R;

import androidx.annotation.NonNull;

public class RenameDialog extends Dialog {

    public RenameDialog(@NonNull Context context, String name) {
        super(context, R.style.dialog_common_style);
        setContentView(R.layout.dialog_rename);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout((int) (0.8 * ScreenUtils.getScreenWidth(context)), ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        EditText editText = findViewById(R.id.et_content);
        editText.setText(name);

        // Without a listener, OK does nothing and the dialog stays open.
        findViewById(R.id.tv_ok).setOnClickListener(v ->{
            if (listener != null){
                String s = editText.getText().toString();
                // Invalid input shows a toast and keeps the dialog open. Empty text is rejected,
                // and so is a name of 101 characters, while one of 100 is accepted.
                if (TextUtils.isEmpty(s)){
                    // The cast requires an Activity context.
                    ToastUtil.showToastOnUiThread((Activity) context,"文件名不能为空");
                    return;
                }
                if (s.length() > 100){
                    ToastUtil.showToastOnUiThread((Activity) context,"文件名不能超过100个字符");
                    return;
                }
                listener.onRename(s);
                dismiss();
            }
        });
    }

    public OnRenameListener listener;

    public RenameDialog setListener(OnRenameListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnRenameListener{

        /**
         * Receives the raw text exactly as typed.
         */
        void onRename(String toString);
    }
}
