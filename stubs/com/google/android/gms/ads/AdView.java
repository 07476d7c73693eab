// Stand-in for the ad service (com.google.android.gms.ads), which is not served here: no network, no real ads.
// A banner that has loaded shows a plain solid placeholder where the ad would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Paints a colour; the real one fetches an ad.
   */
  public void loadAd(AdRequest adRequest) {
    setBackgroundColor(Color.rgb(255, 193, 7));
  }
}
