// Stand-in for the ad service (com.google.android.gms.ads), which is not served here: no network, no real ads.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdFailedToLoad(int errorCode) {
  }
}
