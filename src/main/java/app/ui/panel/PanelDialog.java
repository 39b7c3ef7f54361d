package app.ui.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivabex.uiextensions.controls.dialog.IUIMatchDialog;
import com.mivabex.uiextensions.controls.dialog.MatchDialog;
import com.mivabex.uiextensions.filebrowser.MyStyle;

/**
 * A full-screen panel (MatchDialog's title bar above the content) configured by a MyStyle: the
 * file browser panels build on it. Created with show true, it shows at once.
 */
public class PanelDialog extends MatchDialog {
    public MyStyle style;
    public long maxSelectCount;
    public boolean multiSelect;
    public int showMode;

    public PanelDialog(Context context, int theme, boolean show) {
        super(context);
        if (show) {
            showPanel();
        }
    }

    public MyStyle getStyle() {
        if (style == null) {
            style = new MyStyle();
        }
        return style;
    }

    public void setStyle(MyStyle style) {
        this.style = style;
    }

    public void setStyle(int style) {
        getStyle().setStyle(style);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title == null ? "" : title.toString());
        setTitleVisibility(View.VISIBLE);
    }

    public void setTitleVisibility(int visibility) {
        ((ViewGroup) getTitleBar()).getChildAt(1).setVisibility(visibility);
    }

    /**
     * The confirm button (IUIMatchDialog.BUTTON_CONFIRM) shows the given name.
     */
    public void setSaveButton(int type, String name) {
        setBackButtonStyle(STYLE_BACK | STYLE_CONFIRM);
        confirmButton().setText(name);
    }

    /**
     * Enables or disables the title-bar button of that feature (only the confirm button has one).
     */
    public void setFeatureEnabled(boolean enabled, long feature) {
        if (feature == IUIMatchDialog.BUTTON_CONFIRM) {
            confirmButton().setEnabled(enabled);
        }
    }

    private android.widget.TextView confirmButton() {
        return (android.widget.TextView) ((ViewGroup) getTitleBar()).getChildAt(2);
    }

    /** Kept for the callers' configuration; the browser's own onlyOneSelect limits the choice. */
    public void setMaxSelectCount(long count) {
        maxSelectCount = count;
    }

    public void setSelectMode(boolean multiSelect, long feature) {
        this.multiSelect = multiSelect;
    }

    public void setShowMode(int mode) {
        showMode = mode;
    }

    public void setDialogListener(OnDialogListener listener) {
        setListener(listener);
    }

    public void setPanelCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setDimBackground(boolean dim) {
        if (dim) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void showPanel() {
        showDialog(true);
    }
}
