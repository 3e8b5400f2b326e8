/*
 * Keeps one process-wide stack of open activities. Callers register each activity with
 * addActivity; finishActivity takes it off the stack and finishes it.
 */
package cn.lorvaria.minecraftpevideo.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的界面栈
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 移出栈并关闭该界面 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Skips finish when the activity is already finishing, so the activity is never asked
			// to finish twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
