// Stand-in for AdMob's native ad loader: a load is answered on the main looper with the requested
// number of plain unified native ads, or with a failure under noFill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mUnifiedListener;
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mUnifiedListener = builder.mUnifiedListener;
        mAdListener = builder.mAdListener;
    }

    public void loadAds(AdRequest request, final int maxNumberOfAds) {
        // Each filled load delivers exactly maxNumberOfAds ads in this stub; AdMob's loader may
        // return fewer.
        MobileAds.answerLoad(fill -> {
            if (!fill || mUnifiedListener == null) {
                mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            for (int i = 0; i < maxNumberOfAds; i++) {
                mUnifiedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mUnifiedListener;
        private AdListener mAdListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is dropped in this stub, so app-install and content ads never arrive;
         * AdMob's builder registers it.
         */
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            mUnifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
