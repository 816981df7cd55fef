/*
 * Runs the controller's quick scan in the background and stores its result in the fragment's
 * progress field, which the quick progress thread also advances. On an exception, progress keeps
 * its value and the error is logged.
 */
package apk.restorephotopro;

import android.os.AsyncTask;

final class QuickLoadTask extends AsyncTask<Void, Void, Void>
{
	final RecoveryFragment2 fragment;
	QuickLoadTask(RecoveryFragment2 rFragment)
	{
		fragment = rFragment;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		try
        {
			fragment.progress = AppController.getInstance().runQuickScan();
        }
        catch (Exception e)
        {
        	AppController.getInstance().log("Recovery", AppStrings.getInstance().quickLoadError);
            e.printStackTrace();
        }	
		return null;
	}
}
