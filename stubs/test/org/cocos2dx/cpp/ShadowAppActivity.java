// Stand-in for the game's native side (libcocos2dcpp), which is not here. Registering this shadow
// makes Robolectric instrument AppActivity, so its System.loadLibrary("cocos2dcpp") does nothing;
// the native methods that AppActivity calls land here, are recorded and logged.
package org.cocos2dx.cpp;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    private static final String TAG = "cocos2dcpp";

    /** How often the game was told that the remove-ads purchase is paid. */
    public static int savePayCalls = 0;
    /** The messages the game was asked to show. */
    public static final List<String> alerts = new ArrayList<>();

    @Implementation
    protected static void savePay() {
        savePayCalls++;
        Log.i(TAG, "savePay");
    }

    @Implementation
    protected static void showAlert(String message) {
        alerts.add(message);
        Log.i(TAG, "showAlert: " + message);
    }
}
