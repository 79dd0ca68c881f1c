// Stand-in for AdMob's reward: AppActivity only needs to know that one was given.
package com.google.android.gms.ads.reward;

/**
 * Has no type or amount here, unlike AdMob's reward, which carries both.
 */
public class RewardItem {
}
