// Stand-in for Google Mobile Ads' SDK start: there is no ad SDK to start here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
