/*
 * Moves one file into DCIM under the controller's storage path on a background thread while an
 * indeterminate progress dialog shows. If the calling fragment is tagged "storage_fb", its current
 * directory is redrawn afterwards. Directories are refused, and nothing moves unless both space
 * checks pass.
 */
package apk.restorephotopro;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

final class FbRestoreTask extends AsyncTask<Void, Void, Void>
{
	final AppController controller;
	final String path;
	final Fragment fragment;
	ProgressDialog progressDialog;
	FbRestoreTask(AppController controller, String path, Fragment fragment)
	{
		this.controller = controller;
		this.path = path;
		this.fragment = fragment;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		controller.log("Util","FBrestorefile: File at: " + path + " is being restored to DCIM");
		File file = new File(path);
		if (file.isDirectory())
		{
			controller.log("Util","cannot restore directory");
		}
    	else
    	{
    		// Rebuilds the controller's shared dcimPath from storagePath on every run.
    		controller.dcimPath = controller.storagePath + "/DCIM";
    		File dcimFile = new File(controller.dcimPath + "/" + file.getName());
    		
    		// Both values must exceed 50, so a free-space figure of exactly 50 skips the copy and
    		// leaves the source in place.
    		if (AppController.getFreeSpacePercent(AppController.getInstance().storagePath) > 50 && controller.getAvailableSpaceMb() > 50)
    		{
    			try
        		{
    				controller.copyFile(file, dcimFile);
    				// The source is deleted only when copyFile returns without throwing.
    				file.delete();
        		}
        		catch (Exception e)
        		{
        			controller.log("Util","error copying file inside fbrestore");
        		}
    		}
    	}
		return null;
	}

	@Override
	protected void onPreExecute()
    {
		progressDialog = ProgressDialog.show(controller.activity, AppStrings.getInstance().fbProgressTitle, AppStrings.getInstance().fbProgressMessage, true);
    }
	
	@Override
	protected void onPostExecute(Void result)
    {
		if (fragment != null && fragment.getTag() != null)
		{
			if (fragment.getTag().equals("storage_fb"))
			{
				((FileBrowserFragment)fragment).displayDirectory(controller.activity, controller.currentPath);
				controller.log("Util","FB was passed to the restorefile call, setList called after delete");
			}
		}
		else
		{
			controller.log("Util","no fragment was passed to the restorefile call");
		}
		// onPreExecute always runs before this, so the dialog exists here.
		progressDialog.dismiss();
    }
}
