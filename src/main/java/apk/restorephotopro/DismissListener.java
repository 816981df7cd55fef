/*
 * Dialog button handler that only dismisses the alert dialog it was given; it is the cancel button
 * of the file browser's rename prompt.
 */
package apk.restorephotopro;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	final FileBrowserFragment fragment;
	final AlertDialog dialog;
	
	DismissListener(FileBrowserFragment fragment, AlertDialog dialog)
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialog.dismiss();
	}
}
