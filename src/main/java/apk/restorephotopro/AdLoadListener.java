package apk.restorephotopro;

import com.google.android.gms.ads.AdListener;

final class AdLoadListener extends AdListener
{
	final FileBrowserFragment fragment;
	
	AdLoadListener(FileBrowserFragment fb)
	{
		fragment = fb;
	}
	
	public final void a () 
	{
		AppController.getInstance();
		AppController.loadInterstitial(AppController.getInstance().interstitialAd);
	}
}
