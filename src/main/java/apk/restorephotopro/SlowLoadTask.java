/*
 * Runs the controller's slow scan in the background and stores its result in the fragment's
 * progress field, which the slow progress thread also advances. On an exception, progress keeps
 * its value and the error is logged.
 */
package apk.restorephotopro;

import android.os.AsyncTask;

final class SlowLoadTask extends AsyncTask<Void, Void, Void>
{
	final RecoveryFragment2 fragment;
	SlowLoadTask(RecoveryFragment2 rFragment)
	{
		fragment = rFragment;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		try
        {
			fragment.progress = AppController.getInstance().runSlowScan();
        }
        catch (Exception e)
        {
        	AppController.getInstance().log("Recovery", AppStrings.getInstance().slowLoadError);
            e.printStackTrace();
        }	
		return null;
	}
}
