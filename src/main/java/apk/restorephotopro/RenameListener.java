package apk.restorephotopro;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

final class RenameListener implements DialogInterface.OnClickListener
{
	final FileBrowserFragment fragment;
	final EditText editText;
	
	RenameListener(FileBrowserFragment fb, EditText e)
	{
		fragment = fb;
		editText = e;
	}
	
	public final void onClick(DialogInterface buttontype, int i)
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
			browser.adapter.openFile(new File(AppController.getInstance().currentPath));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
