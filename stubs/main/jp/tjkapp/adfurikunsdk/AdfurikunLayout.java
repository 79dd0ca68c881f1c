// Stand-in for Adfurikun's banner and panel view: a plain frame showing a solid orange placeholder,
// which keeps whether its ads rotate.
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdfurikunLayout extends FrameLayout {
    private boolean mRotating;

    public AdfurikunLayout(Context context) {
        super(context);
        setBackgroundColor(0xFFEF6C00);
    }

    public void setAdfurikunAppKey(String appKey) {
    }

    public void startRotateAd() {
        mRotating = true;
    }

    public void restartRotateAd() {
        mRotating = true;
    }

    public void stopRotateAd() {
        mRotating = false;
    }

    public boolean isRotating() {
        return mRotating;
    }

    public void onResume() {
        // The placeholder has no ad to fetch again.
    }
}
