/*
 * Starts a thread whose only job is to post the runnable to the helper's handler, so the runnable
 * runs on that handler's thread.
 */
package apk.restorephotopro;

final class PostThread extends Thread
{
	final ToastHelper helper;
	final Runnable runnable;
	PostThread(ToastHelper tHelper, Runnable run)
	{
		super();
		helper = tHelper;
		runnable = run;
	}
	
	public void run()
	{
		helper.handler.post(runnable);
	}
}
