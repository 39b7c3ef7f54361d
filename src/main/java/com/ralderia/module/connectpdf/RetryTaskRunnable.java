package com.ralderia.module.connectpdf;

/**
 * Uploads one file now whatever the policy; if that fails, the file is queued as a retry (type 1),
 * which every pass of the service uploads whatever the policy.
 */
class RetryTaskRunnable implements Runnable {
    private final CTP_TaskService service;
    private final String filePath;
    private final String fileName;

    RetryTaskRunnable(CTP_TaskService service, String filePath, String fileName) {
        this.service = service;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        if (CloudUploader.upload(filePath, fileName) == null) {
            service.insertTask(filePath, fileName, 1);
        }
    }
}
