/*
 * Wraps executeOnExecutor so that callers avoid AsyncTask.execute, which runs tasks one after
 * another on a serial executor.
 */
package unnamed;

import android.os.AsyncTask;

public class TaskUtils
{
	/**
	 * Runs the task on the shared thread pool, so several loads can run at once.
	 */
	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params)
	{
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
