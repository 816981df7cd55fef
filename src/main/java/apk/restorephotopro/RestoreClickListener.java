package apk.restorephotopro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class RestoreClickListener implements View.OnClickListener
{
	final AppController controller;
	final Context context;
	final Dialog dialog;
	
	RestoreClickListener(AppController ctrl, Context c, Dialog d)
	{
		controller = ctrl;
		context = c;
		dialog = d;
	}
	
	public void onClick(View v)
	{
		controller.showDialog(context, AppStrings.getInstance().restoreDialogTitle, AppStrings.getInstance().restoreDialogMessage);
		dialog.dismiss();
	}
}
