/*
 * Runs one task at a time on a single background thread, then posts it back to the scheduler.
 */
package com.mivabex.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner implements Runnable {
	public Task mTask;
	public TaskScheduler mScheduler;
	public int mState;
	public ExecutorService mExecutor;
	  
	public TaskRunner(TaskScheduler sch){
		mScheduler= sch;
		mState = 1;
		mExecutor = Executors.newSingleThreadExecutor();
	}
	  
	public int getState()
	{
		return this.mState;
	}
	
	public void run() {
		Task localtask = mTask;
		int tpv = 10;
		if(localtask != null) {
			tpv = localtask.getThreadPriority();
		}
		android.os.Process.setThreadPriority(tpv);
		if(localtask != null){
			if(!localtask.isCanceled() &&
					localtask.getStatus() == 1){
				localtask.execute();
			}
			// Posted whether or not execute ran, for example when the task was cancelled.
			this.mScheduler.postResult(localtask, false);
		}	
	}

	public void start(Task task) 
	{
		mTask = task;
		// prepare runs on the calling thread, before the task is handed to the executor.
		mTask.prepare();
		mExecutor.execute(this);
	}
}
