// Stand-in for the ad service (com.google.android.gms.ads), which is not served here: no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
  /**
   * Does nothing here; the real call starts the ads SDK.
   */
  public static void initialize(Context context, String applicationCode) {
  }
}
