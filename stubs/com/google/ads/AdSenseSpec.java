package com.google.ads;

/**
 * Stand-in for the ad service's request description: it keeps what the ad line shows and takes
 * the other settings without use, since no ad is fetched.
 */
public class AdSenseSpec {
  public enum AdType {
    TEXT_IMAGE
  }

  private String mCompanyName;
  private String mAppName;
  private boolean mAdTestEnabled;

  public AdSenseSpec(String clientId) {
  }

  public AdSenseSpec setCompanyName(String companyName) {
    mCompanyName = companyName;
    return this;
  }

  public AdSenseSpec setAppName(String appName) {
    mAppName = appName;
    return this;
  }

  public AdSenseSpec setKeywords(String keywords) {
    return this;
  }

  public AdSenseSpec setChannel(String channel) {
    return this;
  }

  public AdSenseSpec setAdType(AdType adType) {
    return this;
  }

  public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
    mAdTestEnabled = adTestEnabled;
    return this;
  }

  @Override
  public String toString() {
    return (mAdTestEnabled ? "Test ad: " : "Ad: ") + mAppName + " by " + mCompanyName;
  }
}
