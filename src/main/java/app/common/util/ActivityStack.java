/*
 * Keeps one process-wide list of Activity objects. Callers register each one with addActivity and
 * drop it with removeActivity, so that finishAll or finishActivitiesByName can close them later.
 * The list lives inside a lazily created singleton.
 */
package app.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理Activity堆栈
 */
public class ActivityStack {

	//单例模式
	public static volatile ActivityStack instance;

	/**
	 * Double-checked locking builds the single instance on first call; the volatile field lets
	 * other threads see the finished object.
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}

	//Activity栈
	public List<Activity> activities = new ArrayList<Activity>();

	/**
	 * 关闭指定名字的activity，只是用于全限定类名
	 */
	public void finishActivitiesByName(String activityClassName) {
		
		if (activities == null) {
			return;
		}
		
		Activity activity = null;
		// The loop only calls finish(); it leaves entries in the list, so they disappear only when
		// removeActivity is called for them.
		for (int i = 0; i < activities.size(); i++) {
			activity = activities.get(i);
			if (activity != null) {
				// Matches the fully qualified name, e.g. "app.ui.MainActivity"; passing just
				// "MainActivity" never matches.
				if (activityClassName.equals(activity.getClass().getName())) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 关闭所有的activity
	 */
	public void finishAll() {
		if (activities == null) {
			return;
		}
		Activity activity = null;
		for (int i = 0; i < activities.size(); i++) {
			activity = activities.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
