// Stand-in for Google Mobile Ads' InterstitialAd (ad service, not rebuilt). No ad server is
// reachable, so loadAd never loads one: isLoaded stays false, show does nothing and the listener
// is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
