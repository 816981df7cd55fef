/*
 * Pushes the fragment's current progress into its dialog; the progress thread posts one of these
 * to the fragment's handler per tick.
 */
package apk.restorephotopro;

final class QuickProgressRunnable implements Runnable
{
	final QuickProgressThread thread;
	QuickProgressRunnable(QuickProgressThread qThread)
	{
		thread = qThread;
	}
	
	public void run()
	{
		thread.fragment.progressDialog.setProgress(thread.fragment.progress);
	}
}
