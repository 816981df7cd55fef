/*
 * Runs the fragment's zip routine off the UI thread and stores its result, 100, into progress,
 * which ends ProgressThread's loop.
 */
package apk.restorephotopro;

import android.os.AsyncTask;

final class ZipTask extends AsyncTask<Void, Integer, Void>
{
	final FileBrowserFragment fragment;
	
	ZipTask(FileBrowserFragment fb)
	{
		fragment = fb;
	}
	
	protected Void doInBackground(Void... args)
	{
		try
		{
			fragment.progress = fragment.zipFiles();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}
}
