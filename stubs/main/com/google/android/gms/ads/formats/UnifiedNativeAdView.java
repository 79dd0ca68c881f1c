// Stand-in for AdMob's unified native ad view: a plain frame, inflatable from XML, that keeps the
// views registered for the ad's text assets. There is no click or impression tracking to wire up.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View mHeadlineView;
    private View mCallToActionView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setImageView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    /**
     * Empty here, like the image and media setters; AdMob's view registers these so impressions
     * and clicks are tracked.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
