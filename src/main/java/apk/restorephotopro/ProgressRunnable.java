/*
 * Posted to the UI handler; it copies the fragment's progress counter into its progress dialog.
 */
package apk.restorephotopro;

final class ProgressRunnable implements Runnable
{
	final ProgressThread thread;
	
	ProgressRunnable(ProgressThread progressThread)
	{
		thread = progressThread;
	}
	
    public final void run()
    {
    	thread.fragment.progressDialog.setProgress(thread.fragment.progress);
    }
}
