// Stand-in for the ads SDK's MobileAds: start-up only records the app id; no network is used.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static String appId;

    public static void a(Context context, String id) {
        appId = id;
    }
}
