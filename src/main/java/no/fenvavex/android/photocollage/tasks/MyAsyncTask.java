package no.fenvavex.android.photocollage.tasks;

import android.os.AsyncTask;

public class MyAsyncTask {
	/**
	 * Starts the task on the serial executor, so tasks run one after another in the order they
	 * were started, and returns it.
	 */
	public static AsyncTask<Void, ?, ?> startSerialTask(AsyncTask<Void, ?, ?> task) {
		return task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
}
