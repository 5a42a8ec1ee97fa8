/*
 * Stand-in for Google Analytics v3's MapBuilder (not the app's code; no registry serves that
 * SDK): the fields of one event.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> mMap = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.mMap.put("category", category);
		builder.mMap.put("action", action);
		builder.mMap.put("label", label);
		builder.mMap.put("value", value == null ? null : value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return mMap;
	}
}
