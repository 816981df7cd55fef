package apk.restorephotopro;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	final FileBrowserFragment fragment;
	final AlertDialog dialog;
	
	DismissListener(FileBrowserFragment fb, AlertDialog d)
	{
		fragment = fb;
		dialog = d;
	}
	
	public final void onClick(DialogInterface buttontype2, int i)
	{
		dialog.dismiss();
	}
}
