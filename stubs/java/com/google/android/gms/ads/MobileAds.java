// Stand-in for Google Mobile Ads (not available here): an ad service is not rebuilt, so this does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
