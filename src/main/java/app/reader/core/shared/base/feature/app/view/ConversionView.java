package app.reader.core.shared.base.feature.app.view;

import app.cloud.file.FileOperationCallback;

/**
 * 转换界面View接口，用于P回调View方法
 */
public interface ConversionView extends FileOperationCallback {
    /**
     * 显示error信息
     *
     * @param message 提示信息
     */
    void showError(String message);

    /**
     * 文件转换成功
     */
    void onConversionFinished();
}
