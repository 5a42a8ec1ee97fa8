package no.fenvavex.android.photocollage;

import android.util.Log;

/**
 * The app's log, on android.util.Log under one tag.
 */
public class MyLog {
	private static final String TAG = "PhotoCollage";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * Records a named value that describes the device, such as a GL limit.
	 */
	public static void setInt(String key, int value) {
		Log.i(TAG, key + " = " + value);
	}

	/**
	 * Reports an exception that the app handled, with its stack trace.
	 */
	public static void sendException(Throwable e) {
		Log.e(TAG, "Exception", e);
	}
}
