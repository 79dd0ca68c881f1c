// Stand-in for AdMob's banner view: a plain frame that shows a solid blue placeholder of its size
// once a load is answered with a fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    /**
     * The id is ignored in this stub; AdMob's view keeps it for loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(fill -> {
            if (!fill) {
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(0xFF1565C0);
            removeAllViews();
            addView(placeholder, new LayoutParams(
                    mAdSize.width == AdSize.FULL_WIDTH ? LayoutParams.MATCH_PARENT : (int) (mAdSize.width * density),
                    (int) (mAdSize.height * density)));
        });
    }
}
