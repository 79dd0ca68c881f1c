// Stand-in for AdMob's unified native ad: a plain ad with a headline, a call to action and one
// solid green image, no video.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    private final VideoController mVideoController = new VideoController();
    private final List<Image> mImages = Collections.singletonList(new Image(new ColorDrawable(0xFF2E7D32)));

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public static class Image {
        private final Drawable mDrawable;

        Image(Drawable drawable) {
            mDrawable = drawable;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    public VideoController getVideoController() {
        return mVideoController;
    }

    public List<Image> getImages() {
        return mImages;
    }

    /**
     * The headline and call to action are fixed texts here; AdMob returns those of the ad it
     * served.
     */
    public String getHeadline() {
        return "Sample ad";
    }

    public String getCallToAction() {
        return "Open";
    }
}
