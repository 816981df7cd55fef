/*
 * Ad listener for the file browser whose callback reloads the interstitial ad that the controller
 * holds.
 */
package apk.restorephotopro;

import com.google.android.gms.ads.AdListener;

final class AdLoadListener extends AdListener
{
	final FileBrowserFragment fragment;
	
	AdLoadListener(FileBrowserFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public final void a () 
	{
		AppController.loadInterstitial(AppController.getInstance().interstitialAd);
	}
}
