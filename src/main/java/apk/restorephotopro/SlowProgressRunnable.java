/*
 * Sets the fragment's dialog to its current progress; the slow progress thread posts one of these
 * per tick.
 */
package apk.restorephotopro;

final class SlowProgressRunnable implements Runnable
{
	final SlowProgressThread thread;
	SlowProgressRunnable(SlowProgressThread sThread)
	{
		thread = sThread;
	}
	
	public void run()
	{
		thread.fragment.progressDialog.setProgress(thread.fragment.progress);
	}
}
