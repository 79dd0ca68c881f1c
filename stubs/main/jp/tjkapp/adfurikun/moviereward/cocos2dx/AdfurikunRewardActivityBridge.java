// Stand-in for Adfurikun's movie-reward bridge: it takes the activity's lifecycle calls and logs
// them, as there is no movie reward to pause or resume here.
package jp.tjkapp.adfurikun.moviereward.cocos2dx;

import android.app.Activity;
import android.util.Log;

public class AdfurikunRewardActivityBridge {
    private static final String TAG = "AdfurikunReward";

    public AdfurikunRewardActivityBridge(Activity activity) {
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
}
