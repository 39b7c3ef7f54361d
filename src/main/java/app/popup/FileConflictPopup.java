/*
 * Asks how to resolve a file version conflict and reports the answer through FileConflictListener.
 * Save-as gives onChoice(true), save gives onChoice(false), and cancel just closes. In view mode
 * cancel is hidden and the save-as button is relabelled, leaving only the two choice buttons.
 */
package app.popup;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

public class FileConflictPopup extends BasePopup {

    private FileConflictListener listener;

    public FileConflictPopup(Activity activity, boolean isViewMode) {
        super(activity);
        TextView tvSaveAs = (TextView) contentView.findViewById(R.id.tv_save_as);
        if (isViewMode) {
            // The content view takes focus while the popup window itself does not and ignores
            // outside touches, so key events reach the content view's own listener.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            setFocusable(false);
            setOutsideTouchable(false);
            contentView.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            tvSaveAs.setText(activity.getString(R.string.file_cancel_and_close));
        }
        tvSaveAs.setOnClickListener(v -> {
            if (listener != null) {
                listener.onChoice(true);
            }
            dismiss();
        });

        contentView.findViewById(R.id.tv_save).setOnClickListener(v -> {
            if (listener != null) {
                listener.onChoice(false);
            }
            dismiss();
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public interface FileConflictListener {
        void onChoice(boolean saveAs);
    }

    @Override
    public void setOverlayKeyListener() {
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so back does not close the popup; every
                // other key passes through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public FileConflictPopup setListener(FileConflictListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(activity).inflate(R.layout.popwindow_file_version_conflict, null);
    }
}
