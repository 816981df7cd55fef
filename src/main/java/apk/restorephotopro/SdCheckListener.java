/*
 * Copies the checkbox's state into the controller's shared sdCardChecked flag on every click.
 */
package apk.restorephotopro;

import android.view.View;

final class SdCheckListener implements View.OnClickListener
{
	final RecoveryFragment2 fragment;
	SdCheckListener(RecoveryFragment2 rFragment)
	{
		fragment = rFragment;
	}
	
	public void onClick(View v)
	{
		AppController.getInstance().sdCardChecked = fragment.sdCheckBox.isChecked();
	}
}
