/*
 * Base unit of work for the scheduler, carrying a status, a queue priority, an optional thread
 * priority, a cancel flag and an error code. The scheduler picks a task by priority, and the
 * runner calls prepare and then execute. The completion listener fires at most once.
 */
package com.mivabex.sdk;

import android.os.Process;

import java.util.ArrayList;

public abstract class Task
{
	public PageRenderer mHost = null;

    public interface TaskListener{
        void onTaskFinished(Task task);
    }
	
	public ArrayList<TaskListener> mListeners;
	
	// 1 = initialized, 2 = running, 3 = done, -1 = failed
	public int     		mStatus = 1;
	/**
	 * Indexes the scheduler's queue list, so it must be 0 to 6. It must not change while queued,
	 * because removal searches the queue of the current priority.
	 */
	public int			mPriority = 2;
	public int			mThreadPriority = -1;
	public boolean      mCanceled = false;
	public int      	mErrorCode = 0;

	public TaskListener mCompletionListener = null;

	public Task(PageRenderer host, TaskListener taskListener) {
        mHost = host;
        mCompletionListener = taskListener;
    }

    public void fireCompletion() {
        if(null != mCompletionListener) {
            mCompletionListener.onTaskFinished(this);
        }

        // Clearing the listener makes a second call do nothing.
        mCompletionListener = null;
    }

    public boolean isFinished() {
        boolean isFinished = false;

        if(mStatus == 3) {
            isFinished = true;
        }

        return isFinished;
    }

    public int getLastError() {
        return mErrorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

	public boolean isUrgent() {
		return false;
	}
	
	public boolean isCancellable() {
		return true;
	}
	
	public void setPriority(int priority) {
		this.mPriority = priority;
	}
	
	public void setThreadPriority(int theadPriority) {
		this.mThreadPriority = theadPriority;
	}
	
	public int getPriority() {
		return this.mPriority;
	}
	
	public int getThreadPriority() {
		// An explicit thread priority of zero or more wins. Otherwise priority 0 maps to lowest, 1
		// to background, and any other value, such as 3, to default.
		if(mThreadPriority >= 0)
			return mThreadPriority;
		
		switch(mPriority) {
			case 0:			
				return Process.THREAD_PRIORITY_LOWEST;
			case 1:
				return Process.THREAD_PRIORITY_BACKGROUND;
			default:
				return Process.THREAD_PRIORITY_DEFAULT;
		}
	}
	
	public int getStatus() {
		return this.mStatus;
	}

	public abstract void execute();
	
	public String toString() {
		return "Task";
	}
	
	public  void prepare(){

	}

	public boolean isCanceled() {
		return this.mCanceled;
	}
	
	public void cancel() {
		this.mCanceled = true;
	}
	
	public void addListener(TaskListener l) {
		if(mListeners == null) {
			mListeners = new ArrayList<TaskListener>();
		}
		
		mListeners.add(l);
	}
	
	public void moveListenersTo(Task pdftask) {
		if(mListeners != null) {
			for(TaskListener l : mListeners) {
				pdftask.addListener(l);
			}
			
			// The listeners now belong only to the target task.
			mListeners.clear();
		}
	}	
}
