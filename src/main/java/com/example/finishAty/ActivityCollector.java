package com.example.finishAty;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects screens that are closed together, such as my-goods list and edit screens after an
 * update or a delete.
 */
public class ActivityCollector {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every collected screen, then forgets them. */
	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
