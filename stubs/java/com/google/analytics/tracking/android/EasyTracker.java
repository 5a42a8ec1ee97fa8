/*
 * Stand-in for Google Analytics v3's EasyTracker (not the app's code; no registry serves that
 * SDK). It records the events that the app sends and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static EasyTracker sInstance;

	/** The events sent so far, oldest first. */
	public final List<Map<String, String>> mSent = new ArrayList<Map<String, String>>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null)
			sInstance = new EasyTracker();
		return sInstance;
	}

	public synchronized void send(Map<String, String> params) {
		mSent.add(params);
	}
}
