package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the analytics service: it sends nothing and only counts the sessions that are open
 * and the page views reported, so a screen's session calls can be seen.
 */
public final class FlurryAgent {
  private static int sOpenSessions = 0;
  private static int sPageViews = 0;

  public static void onStartSession(Context context, String apiKey) {
    sOpenSessions++;
  }

  public static void onEndSession(Context context) {
    sOpenSessions--;
  }

  public static void onPageView() {
    sPageViews++;
  }

  public static int getOpenSessions() {
    return sOpenSessions;
  }

  public static int getPageViews() {
    return sPageViews;
  }
}
