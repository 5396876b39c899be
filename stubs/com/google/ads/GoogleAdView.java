package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad view: it fetches no ad and shows a plain line naming the requested ad.
 */
public class GoogleAdView extends TextView {
  public GoogleAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showAds(AdSenseSpec spec) {
    setText(spec.toString());
  }
}
