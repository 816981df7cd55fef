/*
 * When run, shows one long toast with the stored message using the helper's context, so it needs a
 * thread with a looper, such as the helper's handler thread.
 */
package apk.restorephotopro;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
	final ToastHelper helper;
	final String message;
	final int duration = Toast.LENGTH_LONG;
	ToastRunnable(ToastHelper tHelper, String msg)
	{
		helper = tHelper;
		message = msg;
	}
	
	public void run()
	{
		Toast.makeText(helper.context, message, duration).show();
	}
}
