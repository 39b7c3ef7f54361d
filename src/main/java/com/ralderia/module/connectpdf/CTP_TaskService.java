/*
 * A bound service that uploads queued files and forwards sync commands. onBind initialises
 * CloudUploader, reads the network policy from settings, registers networkListener and starts
 * UploadLoop. The loop reads every row of the task table each pass and uploads each task as
 * networkPolicy and uploadAllowed permit, deleting a row once its upload returns non-null.
 * onUnbind stops the loop and unregisters the listener. insertTask, loadTasks and deleteTask all
 * lock on the shared database object; submitTask and submitRetry run work through the thread
 * manager, and the sync methods delegate to SyncController.
 */
package com.ralderia.module.connectpdf;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.ralderia.app.AppInstance;
import com.ralderia.app.event.AppEventListener;
import com.ralderia.app.logger.Logger;

import java.util.ArrayList;

public class CTP_TaskService extends Service
{


    /**
     * Lets clients bound in the same process call the service instance directly.
     */
    class LocalBinder extends Binder
    {
        public CTP_TaskService getService()
        {
            return CTP_TaskService.this;
        }
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        Logger.log("Service", "7777777 onBind");
        CloudUploader.init();
        // Replaces the field default of 3 with the stored policy each time the service is bound.
        networkPolicy = AppInstance.getInstance().getSettings().getCollectType();
        AppInstance.getInstance().getEventManager().registerListener(networkListener);
        // A new loop is created for each bind, so onUnbind stops the loop that is actually running
        // rather than the one created by the field initializer.
        poller = new UploadLoop();
        poller.start();
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Logger.log("Service", "7777777 onUnbind");
        poller.stop();
        AppInstance.getInstance().getEventManager().unregisterListener(networkListener);
        return super.onUnbind(intent);
    }


    class PendingTask
    {
        String id;
        String filePath;
        String fileName;
        int type;
    }

    private void deleteTask(String id)
    {

        // Removes the row whose _id matches; the loop calls this only after an upload returns
        // non-null.
        synchronized (AppInstance.getInstance().getDatabase())
        {
            ContentValues cv = new ContentValues();
            cv.put("_id", String.valueOf(id));
            AppInstance.getInstance().getDatabase().delete(TaskDbContract.TABLE_NAME, cv);
        }
    }

    final void insertTask(String path, String name, int type)
    {

        ContentValues cv = new ContentValues();
        cv.put(TaskDbContract.COLUMN_FILE_PATH, path);
        cv.put(TaskDbContract.COLUMN_FILE_NAME, name);
        cv.put(TaskDbContract.COLUMN_TYPE, type);
        synchronized (AppInstance.getInstance().getDatabase())
        {
            AppInstance.getInstance().getDatabase().insert(TaskDbContract.TABLE_NAME, cv);
        }
    }

    private ArrayList<PendingTask> loadTasks()
    {
        ArrayList<PendingTask> list = new ArrayList<PendingTask>();
        synchronized (AppInstance.getInstance().getDatabase())
        {
            // Columns are read by position 0 to 3 as id, path, name and type, so this depends on
            // the table's column order; an empty table yields an empty list.
            Cursor c = AppInstance.getInstance().getDatabase().query(TaskDbContract.TABLE_NAME, null, null, null, null, null, null);
            if (c.getCount() > 0)
            {
                for (int i = 0; i < c.getCount(); i++)
                {
                    c.moveToPosition(i);
                    PendingTask task = new PendingTask();
                    task.id = c.getString(0);
                    task.filePath = c.getString(1);
                    task.fileName = c.getString(2);
                    task.type = c.getInt(3);
                    list.add(task);
                }
            }
            c.close();
        }
        return list;
    }

    class UploadLoop implements Runnable
    {

        /**
         * volatile so that stop() called on another thread is seen by the loop condition; the loop
         * exits only after finishing its current pass and sleep.
         */
        private volatile boolean running = false;

        public void start()
        {
            running = true;
            AppInstance.getInstance().getThreadManager().execute(this, false);
        }

        public void stop()
        {
            running = false;
        }

        public void run()
        {

            while (running)
            {
                ArrayList<PendingTask> list = loadTasks();
                if (list.size() > 0)
                {
                    for (int i = 0; i < list.size(); i++)
                    {
                        // Policy 3 always uploads, policy 1 uploads only while uploadAllowed is
                        // true, and policy 2 uploads only on Wi-Fi. Any other case uploads only
                        // type-1 tasks. For example, with policy 1, uploads disabled and a type-3
                        // task, no branch uploads and the row stays for the next pass.
                        if (networkPolicy == 3 || (networkPolicy == 1 && uploadAllowed))
                        {
                            // A null result keeps the row, so the task is retried on the next
                            // pass.
                            if (CloudUploader.upload(list.get(i).filePath, list.get(i).fileName) != null)
                            {
                                deleteTask(list.get(i).id);
                            }

                            continue;
                        }

                        if (networkPolicy == 2)
                        {
                            if (isWifiConnected(AppInstance.getInstance().getContext()) && CloudUploader.upload(list.get(i).filePath, list.get(i).fileName) != null)
                            {
                                deleteTask(list.get(i).id);
                            }

                            continue;
                        }

                        if (list.get(i).type == 1)
                        {
                            if (CloudUploader.upload(list.get(i).filePath, list.get(i).fileName) != null)
                                deleteTask(list.get(i).id);
                        }
                    }
                }

                try
                {
                    // Waits 10 seconds between passes; an exception such as an interrupt is
                    // printed and the loop continues.
                    Thread.sleep(10000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
    }

    private UploadLoop poller = new UploadLoop();
    SyncController syncController = new SyncController();
    /**
     * Set by enableUploads and disableUploads, and read by both the loop and submitTask.
     */
    boolean uploadAllowed = false;
    int networkPolicy = 3;
    private AppEventListener networkListener = new ServiceEventListener(this);

    public void startSync()
    {
        syncController.start();

    }

    /**
     * Null arguments are ignored, and under policy 1 with uploads disabled the request returns
     * without running anything.
     */
    public void submitTask(String filePath, String fileName)
    {
        if (filePath == null || fileName == null)
            return;

        if (networkPolicy == 1 && !uploadAllowed)
            return;

        UploadTaskRunnable runnable = new UploadTaskRunnable(this, filePath, fileName);
        AppInstance.getInstance().getThreadManager().execute(runnable, false);
    }

    /**
     * Returns true only when the Wi-Fi network info reports connected; returns false for a null
     * context, a missing connectivity service or no Wi-Fi info.
     */
    public boolean isWifiConnected(Context context)
    {
        if (context != null)
        {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null)
            {
                NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null)
                {
                    return wifiInfo.isConnected();
                }
            }
        }
        return false;
    }

    public void disableUploads()
    {
        uploadAllowed = false;
    }

    /**
     * Unlike submitTask, this is not gated by the network policy; it only rejects null arguments.
     */
    public void submitRetry(String filePath, String fileName)
    {

        if (filePath == null || fileName == null)
            return;

        RetryTaskRunnable runnable = new RetryTaskRunnable(this, filePath, fileName);
        AppInstance.getInstance().getThreadManager().execute(runnable, false);

    }

    public void enableUploads()
    {
        uploadAllowed = true;
    }

    /**
     * Stops syncing when the document manager's task queue holds at most one entry, whereas
     * stopIfQueueEmpty releases only when the queue is empty.
     */
    public void stopIfFewTasks()
    {
        if (AppInstance.getInstance().getDocModule().getDocManager().getTaskQueue().size() <= 1)
        {
            syncController.stop();
        }
    }

    public void resumeSyncCycle()
    {
        syncController.resume();
    }

    public void stopIfQueueEmpty()
    {
        if (AppInstance.getInstance().getDocModule().getDocManager().getTaskQueue().size() <= 0)
        {
            syncController.release();
        }
    }

    public void pauseSyncCycle()
    {
        syncController.pause();
    }

}
