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
 * file browser panels build on it. Created with show true, it shows at once. The confirm button
 * reports onClick(BUTTON_CONFIRM), or onConfirm alone once it is the save button.
 */
public class PanelDialog extends MatchDialog {
    public MyStyle style;
    public long maxSelectCount;
    public boolean multiSelect;
    public int showMode;
    public long selectFeature;
    public boolean saveButton;

    public PanelDialog(Context context, int theme, boolean show) {
        super(context);
        setBackButtonStyle(STYLE_BACK | STYLE_CONFIRM);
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
        saveButton = true;
        confirmButton().setText(name);
    }

    /**
     * Enables or disables the confirm button when setSelectMode gave it that feature.
     */
    public void setFeatureEnabled(boolean enabled, long feature) {
        if (feature == selectFeature) {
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

    /** The confirm button (feature) then picks the checked items: off until one is checked. */
    public void setSelectMode(boolean multiSelect, long feature) {
        this.multiSelect = multiSelect;
        selectFeature = feature;
        confirmButton().setEnabled(false);
    }

    public void setShowMode(int mode) {
        showMode = mode;
    }

    public void setDialogListener(final OnDialogListener listener) {
        setListener(new OnDialogListener() {
            @Override
            public void onClick(long btType) {
                if (!saveButton || btType != IUIMatchDialog.BUTTON_CONFIRM) {
                    listener.onClick(btType);
                }
            }

            @Override
            public void onConfirm() {
                listener.onConfirm();
            }

            @Override
            public boolean onBackPressed() {
                return listener.onBackPressed();
            }
        });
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
