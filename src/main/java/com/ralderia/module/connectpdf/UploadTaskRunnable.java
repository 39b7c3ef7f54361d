package com.ralderia.module.connectpdf;

import com.ralderia.app.AppInstance;

/**
 * Uploads one file now. When the policy allows Wi-Fi only and there is none, or the upload fails,
 * the file is queued for the service's next pass.
 */
class UploadTaskRunnable implements Runnable {
    private final CTP_TaskService service;
    private final String filePath;
    private final String fileName;

    UploadTaskRunnable(CTP_TaskService service, String filePath, String fileName) {
        this.service = service;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        if ((service.networkPolicy == 2 && !service.isWifiConnected(AppInstance.getInstance().getContext()))
                || CloudUploader.upload(filePath, fileName) == null) {
            service.insertTask(filePath, fileName, 0);
        }
    }
}
