/*
 * Confirm button of the rename prompt. It builds a target in the same parent folder as the
 * fragment's selectedPath, named by the typed text, and tries File.renameTo. Success is logged,
 * and failure shows the error toast.
 */
package apk.restorephotopro;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

final class RenameListener implements DialogInterface.OnClickListener
{
	final FileBrowserFragment fragment;
	final EditText editText;
	
	RenameListener(FileBrowserFragment fragment, EditText editText)
	{
		this.fragment = fragment;
		this.editText = editText;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		FileBrowserFragment browser = fragment;
		String nameinput = editText.getText().toString();
		
		try
		{
			File sourceFileObject = new File(browser.selectedPath);
			File destinationFileObject = new File(sourceFileObject.getParentFile().getAbsolutePath(), nameinput);
			if (sourceFileObject.renameTo(destinationFileObject))
			{
				AppController.getInstance().log("Fragment_FB", "Renamed to: " + destinationFileObject.getAbsolutePath());
			}
			else
			{
				AppController.getInstance().showToast(AppStrings.getInstance().errorMessage);
			}
			// Called whether or not the rename succeeded, with the current folder as its argument.
			browser.adapter.openFile(new File(AppController.getInstance().currentPath));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
