// Stand-in for the ads SDK's AdListener: a() is called when an interstitial closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }
}
