/*
 * Queues tasks by priority and feeds them one at a time to a single runner. enqueue files a task
 * and tries to dispatch. dispatchNext starts a chosen task only while mRunningTask is null, so it
 * must be cleared before the next task can start. Results return through postResult to one of two
 * main-looper handlers.
 */
package com.mivabex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;

public class TaskScheduler {
	
	public Handler			mMainHandler;
	public Handler			mPostHandler;
	public ArrayList<Task> mTempList;
	/**
	 * Seven queues indexed by task priority; within a queue the oldest task is picked first.
	 */
	public ArrayList<ArrayList<Task>> mQueues;
	public TaskRunner		mRunner;
	public boolean			mEnabled;
	public Task    		mRunningTask;
	public Task			mLastTask;
	public ScrollSource	mScrollSource;
	
	/**
	 * Told when the tasks a page layer asked for are done (done is false when none were run).
	 */
	public interface DispatcherListener
	{
		void onTaskDone(TaskScheduler dispatcher, boolean done);
	}

	public interface ScrollSource
	{
		boolean canAutoScroll();
	}
	
	public TaskScheduler(ScrollSource scrSrc)
	{
		mScrollSource = scrSrc;
		mRunner = new TaskRunner(this);
		mEnabled = true;
		mRunningTask = null;
		mLastTask = null;

		mQueues = new ArrayList<ArrayList<Task>>();
		// one queue per priority level
		for(int i = 0; i < 7; i++){
			mQueues.add(new ArrayList<Task>(8));
		}
		
		mTempList = new ArrayList<Task>(8);
		
		mMainHandler = new MainHandler(this,Looper.getMainLooper());
		mPostHandler = new CancelledTaskHandler(this,Looper.getMainLooper());
	}
	
	public void dispatchNext()
	{
		if(mRunningTask == null){
			mRunningTask = SelectNextTask();
			if(mRunningTask != null){
				// The task leaves its queue before starting, so cancelTask can no longer remove or
				// cancel it.
				removeFromQueue(mRunningTask);
				mRunner.start(mRunningTask);
			}
		}
	}
	
	private Task SelectNextTask()
	{
		Task localPDFTask = null;
		ArrayList<Task> localPDFTasks = null;
		
		// While auto-scroll is possible, only queue 4 is served, at background thread priority,
		// and an empty queue 4 picks nothing. Otherwise queue 4 still goes first, then queues 6
		// down to 0.
		if(Constants.ST_FOR_AUTOSCROLL && mScrollSource.canAutoScroll())
		{
			localPDFTasks = mQueues.get(4);
			if(localPDFTasks.size() > 0)
			{
				localPDFTask = localPDFTasks.get(0);
				localPDFTask.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				return localPDFTask;
			}
		}
		else
		{
			if(null != mQueues.get(4)) {
				localPDFTasks = mQueues.get(4);
				if (localPDFTasks.size() > 0) {
					return localPDFTasks.get(0);
				}
			}
			for(int i = 6; i >= 0; i--)
			{
				localPDFTasks = mQueues.get(i);
				if(localPDFTasks.size() > 0)
				{
					localPDFTask = localPDFTasks.get(0);
					return localPDFTask;
				}	
			}
		}
	  
		return localPDFTask;
	}
	
	public static Task setRunningTask(TaskScheduler scheduler, Task task) {
		scheduler.mRunningTask = task;
		return task;
	}
	
	public void enable(){
		mEnabled = true;
	}
	
	public void disable(){
		mEnabled = false;
		
	}
	
	public Task enqueue(Task pdftask){
		// Queues nothing and returns null when disabled or when the runner's state is 3 or 4.
		if((!mEnabled) || ((this.mRunner.getState() == 3)
			|| (this.mRunner.getState() == 4)))
			return null;

		int i = pdftask.getPriority();
		mQueues.get(i).add(pdftask);
		dispatchNext();
	    return pdftask;
	}
	
	public boolean cancelTask(Task pdftask){
		if(pdftask.isCancellable())
		{
			// Only a task still waiting in its queue is cancelled and posted; true is returned
			// regardless.
			if(removeFromQueue(pdftask))
			{
				pdftask.cancel();
				this.postResult(pdftask, true);
			}
	    }
		return true;
	}
	
	private boolean removeFromQueue(Task pdftask){
		ArrayList<Task> localPDFTasks = mQueues.get(pdftask.getPriority());
		return localPDFTasks.remove(pdftask);
	}
	
	public void purgeCancelled(boolean finishForResume){
		 for(ArrayList<Task> tmpList : mQueues)
		 {
			 for(Task pt : tmpList)
			 {
				 if(pt.isCancellable())
				 {
					 pt.cancel();
					 postResult(pt, true);
					 // Matches are gathered and removed after the loop, since removing while
					 // iterating would throw ConcurrentModificationException.
					 mTempList.add(pt);
				 }
			 }
			 
			 tmpList.removeAll(mTempList);
			 mTempList.clear(); 
		 }
	}
	
	public ArrayList<Task> getQueue(int priority){
		ArrayList<Task> localPDFTasks;
			
		if(mQueues == null || mQueues.size() == 0)
			return null;
		
		localPDFTasks = mQueues.get(priority);
		if(localPDFTasks != null)
			return localPDFTasks;
		
		return null;
	}
	
	public void postResult(Task pdftask, boolean cacheTask){
		Message msg = new Message();
		// Urgent tasks are tagged 3 and others 1. Cancelled tasks go to the cancelled-task handler
		// and all others to the main handler.
		if(pdftask.isUrgent())
			msg.what = 3;
		else
			msg.what = 1;
		msg.obj = pdftask;
		if(cacheTask)
			this.mPostHandler.sendMessage(msg);
		else
			this.mMainHandler.sendMessage(msg);
		
	}
}
