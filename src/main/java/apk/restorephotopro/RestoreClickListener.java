/*
 * On a click, shows the controller's restore dialog in the stored context and then dismisses the
 * dialog this listener was built for.
 */
package apk.restorephotopro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class RestoreClickListener implements View.OnClickListener
{
	final AppController controller;
	final Context context;
	final Dialog dialog;
	
	RestoreClickListener(AppController controller, Context context, Dialog dialog)
	{
		this.controller = controller;
		this.context = context;
		this.dialog = dialog;
	}
	
	public void onClick(View v)
	{
		// The new dialog is shown before the old one is dismissed.
		controller.showDialog(context, AppStrings.getInstance().restoreDialogTitle, AppStrings.getInstance().restoreDialogMessage);
		dialog.dismiss();
	}
}
