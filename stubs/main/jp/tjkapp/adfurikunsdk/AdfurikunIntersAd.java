// Stand-in for Adfurikun's interstitial: it keeps the settings added, indexed by the order they
// were added, and shows a plain popup titled with a setting's title. The popup's close button
// reports onAdfurikunIntersAdClose to the listener handed in, if any.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdfurikunIntersAd {
    private static final String TAG = "AdfurikunIntersAd";
    private static final List<String[]> sSettings = new ArrayList<>();
    private static final List<Dialog> sOpenPopups = new ArrayList<>();

    public static void addIntersAdSetting(Activity activity, String appId, String titleText,
                                          int frequency, int max, String closeButtonText,
                                          String customButtonText) {
        sSettings.add(new String[] {titleText, closeButtonText.isEmpty() ? "Close" : closeButtonText});
    }

    public static void showIntersAd(Activity activity, final int index,
                                    final OnAdfurikunIntersAdFinishListener listener) {
        String[] setting = sSettings.get(index);
        AlertDialog popup = new AlertDialog.Builder(activity)
                .setTitle(setting[0])
                .setCancelable(false)
                .setNegativeButton(setting[1], (dialog, which) -> {
                    sOpenPopups.remove(dialog);
                    if (listener != null) {
                        listener.onAdfurikunIntersAdClose(index);
                    }
                })
                .create();
        sOpenPopups.add(popup);
        popup.show();
    }

    public static void adfurikunIntersAdFinalizeAll() {
        Log.d(TAG, "finalize all");
        for (Dialog popup : sOpenPopups) {
            popup.dismiss();
        }
        sOpenPopups.clear();
    }
}
