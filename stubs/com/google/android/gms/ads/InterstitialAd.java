// Stand-in for the ad service (com.google.android.gms.ads), which is not served here: no network, no real ads.
// loadAd always loads, so the listener's onAdFailedToLoad is never called; show uses the ad up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  /**
   * Ignored here; the real class calls this listener on ad events.
   */
  public void setAdListener(AdListener adListener) {
  }

  public void loadAd(AdRequest adRequest) {
    loaded = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    loaded = false;
  }
}
