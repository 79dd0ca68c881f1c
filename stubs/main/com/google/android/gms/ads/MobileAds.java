// Stand-in for AdMob's entry point. There is no ad server here: every load is answered on the main
// looper with a fill, unless a test's own call sets noFill, as a network without ads would answer.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.function.Consumer;

public class MobileAds {
    public static boolean noFill = false;

    /**
     * Does nothing here; AdMob's initialize starts the SDK with the app id.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** Answers an ad load later on the main looper, as a network reply comes: true for a fill. */
    public static void answerLoad(Consumer<Boolean> reply) {
        final boolean fill = !noFill;
        new Handler(Looper.getMainLooper()).post(() -> reply.accept(fill));
    }
}
