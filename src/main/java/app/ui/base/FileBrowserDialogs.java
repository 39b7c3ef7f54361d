package app.ui.base;

import android.content.Context;

import com.mivabex.uiextensions.filebrowser.FileBrowser;
import com.mivabex.uiextensions.filebrowser.MyStyle;

/**
 * 文件浏览对话框帮助类
 */
public class FileBrowserDialogs {

    /**
     * Show file browse dialog with request code 8
     * windows parent
     * title name
     * ok button name
     * listener to receive the file selected
     */
    public static void showSingleFileSelect(Context context, String title, String saveBtnText, FileBrowser.Callback callback) {
        // Uses the fixed request id 8. Callers that need another id call
        // showSingleFileSelectFullScreen directly.
        showSingleFileSelectFullScreen(context, title, saveBtnText, 8, callback);
    }

    /**
     * Show file browse dialog
     * windows parent
     * title name
     * ok button name
     * request id
     * listener to receive the file selected
     */
    public static void showSingleFileSelectFullScreen(Context context, String title, String saveBtnText, int requestId, FileBrowser.Callback callback) {
        // Thumbnails are turned off and the path line is hidden. The save button shows the
        // caller's text and check boxes sit on the left.
        MyStyle style = new MyStyle();
        style.setLoadThumbnail(false);
        style.setStyle(2);
        style.setTitle(title);
        style.setShowSaveBtn(true);
        style.setSaveBtnName(saveBtnText);
        style.setShowPathViewBottomLine(false);
        style.setCheckBoxShowPosition(MyStyle.check_box_show_left);
        FileBrowser.showSingleFileSelectDialogFullScreen(context, requestId, style, callback);
    }

}
