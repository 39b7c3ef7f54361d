/*
 * Lets the user turn images into one merged file or one file per image, labelled PDF or OFD by
 * isPdf. The choice reaches ImageToFileListener.onModeSelected, and closeOnDismiss decides whether
 * dismissal also calls close().
 */
package app.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

public class ImageToFilePopup extends BasePopup {
    /**
     * Stays true unless a mode button was tapped; any other dismissal then reports close() to the
     * listener.
     */
    private boolean closeOnDismiss = true;
    private ImageToFileListener listener;

    public ImageToFilePopup(Activity activity, boolean isPdf) {
        super(activity);
        setAnimationStyle(R.style.bottomBarAnimation);
        setFocusable(true);
        setOutsideTouchable(false);
        contentView.findViewById(R.id.ll_img2file_to_single).setOnClickListener(v -> {
            // Cleared before dismiss() so the overridden dismiss does not also fire close() once a
            // mode was chosen.
            closeOnDismiss = false;
            if (listener != null) {
                listener.onModeSelected(true);
            }
            dismiss();
        });
        contentView.findViewById(R.id.ll_img2file_to_multi).setOnClickListener(v -> {
            closeOnDismiss = false;
            if (listener != null) {
                listener.onModeSelected(false);
            }
            dismiss();
        });
        ((TextView) contentView.findViewById(R.id.tv_img2file_to_multi)).setText("逐个转换成" + (isPdf ? "PDF" : "OFD") + "文件");
        ((TextView) contentView.findViewById(R.id.tv_img2file_to_single)).setText("合成一个" + (isPdf ? "PDF" : "OFD") + "文件");
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(activity).inflate(R.layout.popwindow_imgage2file, null);
    }

    public interface ImageToFileListener {
        void onModeSelected(boolean single);

        void close();
    }

    public ImageToFilePopup setListener(ImageToFileListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null && closeOnDismiss) {
            listener.close();
        }
    }
}
