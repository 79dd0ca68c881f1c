// Stand-in for AdMob's interstitial: a load is answered on the main looper; show() on a loaded ad
// reports it opened and then closed, and the ad must be loaded again.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(fill -> {
            mLoaded = fill;
            if (fill) {
                mAdListener.onAdLoaded();
            } else {
                mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        // Opened and closed fire at once here; AdMob's ad opens full-screen and closes only when
        // the user dismisses it.
        mAdListener.onAdOpened();
        mAdListener.onAdClosed();
    }
}
