/*
 * Drives AppActivity under Robolectric against the stubbed ad SDK classes. Each test builds and
 * focuses the activity through start(), calls the static entry points the game uses, then checks
 * the resulting views, logs, started intents, alarms and notifications. Those entry points take
 * effect through the main looper, so checks go through await(), which idles the looper and polls
 * for up to about three seconds. Static state in AppActivity, ShadowAppActivity, IabHelper and
 * MobileAds survives from test to test, so resetStaticState clears it first. A test that sets
 * MobileAds.noFill before start() makes every ad load during start-up fail.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

import org.cocos2dx.lib.IabHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /**
     * Runs before every test, so a test may flip these flags without leaking into the next; only
     * the fields reset here are covered, and any new static flag a test changes needs a line here
     * too.
     */
    @Before
    public void resetStaticState() throws Exception {
        // AppActivity's statics outlive one test in Robolectric's sandbox.
        setStatic("isLoadedRewardedVideoAd", false);
        setStatic("_isFinish", false);
        ShadowAppActivity.savePayCalls = 0;
        ShadowAppActivity.alerts.clear();
        IabHelper.ownedSkus.clear();
        IabHelper.approvedSkus.clear();
        IabHelper.subscriptionsUnsupported = false;
        // interstitialNotLoadedIsSkipped leaves noFill set, so without this reset every later
        // test's ad loads would fail.
        MobileAds.noFill = false;
    }

    @Test
    public void startSetsUpHiddenBannersAndChecksOwnedItems() {
        start();
        assertEquals(View.INVISIBLE, ((View) getStatic("_footerBannerView")).getVisibility());
        assertTrue(new File(activity.getFilesDir(), "share").isDirectory());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Matches the exact log text, so rewording that log in AppActivity breaks this check.
        assertTrue(messages("IAB").contains("購入済みアイテムの取得成功"));
        assertEquals(0, ShadowAppActivity.savePayCalls);
    }

    @Test
    public void navigationBarStaysHiddenAfterResume() {
        start();
        View decor = activity.getWindow().getDecorView();
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        // Clearing the flags by hand and then cycling pause and resume shows that resume itself
        // re-applies immersive mode, not just start-up.
        decor.setSystemUiVisibility(0);
        controller.pause().resume();
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    @Test
    public void phoneGetsFiveNativeAdSlots() {
        start();
        List<View> ads = contentChildren(UnifiedNativeAdView.class);
        assertEquals(5, ads.size());
        // Centres are in the 640 by 480 design space and go through getCGRectArray, so the checks
        // follow that method's scaling; the per-slot scales are compared to 0.0001.
        float[][] centres = {{320, 325}, {316, 779}, {318, 631}, {317, 695}, {319, 722}};
        float[] scales = {0.65625f, 0.40625f, 0.203125f, 0.390625f, 0.328125f};
        for (int i = 0; i < 5; i++) {
            View ad = ads.get(i);
            float[] rect = AppActivity.getCGRectArray(centres[i][0], centres[i][1], 640, 480);
            assertEquals(View.INVISIBLE, ad.getVisibility());
            assertEquals(rect[0], ad.getTranslationX(), 0.01f);
            assertEquals(rect[1], ad.getTranslationY(), 0.01f);
            // Only the width of the layout params is compared, truncated to int as the view stores
            // it.
            assertEquals((int) rect[2], ad.getLayoutParams().width);
            assertEquals(scales[i], ad.getScaleX(), 0.0001f);
        }
        // The game may show or hide two slots before the main looper runs.
        AppActivity.showPanelView(0);
        AppActivity.showPanelView(3);
        await(() -> ads.get(0).getVisibility() == View.VISIBLE && ads.get(3).getVisibility() == View.VISIBLE);
        AppActivity.hidePanelView(0);
        AppActivity.hidePanelView(3);
        await(() -> ads.get(0).getVisibility() == View.INVISIBLE && ads.get(3).getVisibility() == View.INVISIBLE);

        // Losing and regaining focus must not add a second set of slots; the looper is idled first
        // so that any re-layout work posted on focus has run before the count is checked.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertEquals(5, contentChildren(UnifiedNativeAdView.class).size());
    }

    @Test
    public void designRectangleIsScaledByHeightAndCentred() {
        start();
        // The expected numbers hold only for this window size. The 640 by 480 rect comes back as
        // 1280 by 960, a factor of 2. The doubled width leaves (1440 − 1280) / 2 = 80 on each
        // side, which is the expected left edge.
        activity.getWindow().getDecorView().layout(0, 0, 1440, 2272);
        assertArrayEquals(new float[] {80, -170, 1280, 960},
                AppActivity.getCGRectArray(320, 325, 640, 480), 0.01f);
    }

    @Test
    @Config(qualifiers = "ja-sw600dp")
    public void japaneseTabletGetsFivePanels() {
        start();
        List<View> panels = contentChildren(AdfurikunLayout.class);
        assertEquals(6, panels.size()); // the header banner, then the five panels
        assertTrue(contentChildren(UnifiedNativeAdView.class).isEmpty());
        AdfurikunLayout first = (AdfurikunLayout) panels.get(1);
        AdfurikunLayout third = (AdfurikunLayout) panels.get(3);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertFalse(first.isRotating());
        AppActivity.showPanelView(0);
        AppActivity.showPanelView(2);
        // Visibility and rotation are awaited together, so a show that made a panel visible
        // without starting its rotation still times out.
        await(() -> first.getVisibility() == View.VISIBLE && first.isRotating() && third.isRotating());
        AppActivity.hidePanelView(0);
        AppActivity.hidePanelView(2);
        await(() -> first.getVisibility() == View.INVISIBLE && !first.isRotating() && !third.isRotating());

        // As on the phone, a focus cycle must not add panels.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(6, contentChildren(AdfurikunLayout.class).size());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletInAnotherLanguageGetsNoSlots() {
        start();
        assertEquals(1, contentChildren(AdfurikunLayout.class).size());
        assertTrue(contentChildren(UnifiedNativeAdView.class).isEmpty());
    }

    @Test
    public void bannersShowAndHide() {
        start();
        AdView footer = getStatic("_footerBannerView");
        AdView header = getStatic("_headerBannerView");
        AdfurikunLayout headerAd = getStatic("_headerAdBannerView");
        AppActivity.showFooterBanner();
        await(() -> footer.getVisibility() == View.VISIBLE);
        AppActivity.hideFooterBanner();
        await(() -> footer.getVisibility() == View.INVISIBLE);
        AppActivity.showHeaderBanner();
        await(() -> header.getVisibility() == View.VISIBLE);
        AppActivity.showHeaderAdBanner();
        await(() -> headerAd.getVisibility() == View.VISIBLE && headerAd.isRotating());
        // Hiding the header hides the AdMob header and the Adfurikun header together and stops the
        // latter's rotation.
        AppActivity.hideHeaderBanner();
        await(() -> header.getVisibility() == View.INVISIBLE
                && headerAd.getVisibility() == View.INVISIBLE && !headerAd.isRotating());

        AppActivity.showFooterBanner();
        await(() -> footer.getVisibility() == View.VISIBLE);
        // The test expects createView to hide the footer at once and to show both banners again
        // only after the clock has advanced the further 800 ms.
        AppActivity.createView(1.0f);
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        await(() -> footer.getVisibility() == View.INVISIBLE);
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        await(() -> footer.getVisibility() == View.VISIBLE && header.getVisibility() == View.VISIBLE);
    }

    @Test
    public void rewardedVideoRewardsAndLoadsAgain() {
        start();
        assertTrue(AppActivity.isLoadedRewardedVideoAd());
        assertFalse(AppActivity.isFinishRewardedVideoAd());
        AppActivity.showRewardedVideoAd();
        await(AppActivity::isFinishRewardedVideoAd);
        assertTrue(AppActivity.isLoadedRewardedVideoAd());
    }

    @Test
    public void rewardedVideoNotLoadedAsksForAnotherLoad() {
        // The start-up load fails under noFill. The flag is cleared before any retry is answered,
        // so the static field turns true only if AppActivity asks for another load after the
        // failure.
        MobileAds.noFill = true;
        start();
        MobileAds.noFill = false;
        assertFalse(AppActivity.isLoadedRewardedVideoAd());
        await(() -> getStatic("isLoadedRewardedVideoAd"));
    }

    @Test
    public void interstitialShowsAndLoadsAgainOnClose() {
        start();
        AppActivity.showIntersAd();
        // Two onAdLoaded logs mean the start-up load plus a reload after the close.
        await(() -> messages("debug").contains("onAdClosed()"));
        assertTrue(messages("debug").contains("onAdOpened()"));
        assertEquals(2, messages("debug").stream().filter("onAdLoaded()"::equals).count());
    }

    @Test
    public void interstitialNotLoadedIsSkipped() {
        // The start-up interstitial load fails, so the show must be skipped and logged instead of
        // opening an ad.
        MobileAds.noFill = true;
        start();
        AppActivity.showIntersAd();
        await(() -> messages("debug").contains("Interstitial ad was not ready to be shown...... "));
        assertFalse(messages("debug").contains("onAdOpened()"));
    }

    @Test
    public void adfurikunPopupCloseReachesActivity() {
        start();
        AppActivity.showAdfurikunPopup();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(AppActivity.INTERSAD_TITLEBAR_TEXT, shadowOf(popup).getTitle().toString());
        // The negative button must reach the activity, which logs under the AdfurikunIntersAd tag;
        // the second show checks that a popup can open again after one was closed.
        popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(messages("AdfurikunIntersAd").contains("finalize all"));
        assertFalse(popup.isShowing());

        AppActivity.showAdfurikunPopup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void purchaseIsUnpaidUnlessTheStoreApproves() {
        start();
        ShadowActivity shadow = shadowOf(activity);
        // purchase(n) buys PRODUCT_ID + (n + 1): index 0 gives the suffix 1 and index 1 gives the
        // suffix 2.
        AppActivity.purchase(0);
        ShadowActivity.IntentForResult unpaid = shadow.getNextStartedActivityForResult();
        assertEquals(AppActivity.PRODUCT_ID + "1", unpaid.intent.getStringExtra(IabHelper.EXTRA_SKU));
        // receiveResult answers with the original request code; an OK result for a SKU that is not
        // in approvedSkus must not pay.
        shadow.receiveResult(unpaid.intent, Activity.RESULT_OK, new Intent());
        assertEquals(0, ShadowAppActivity.savePayCalls);

        IabHelper.approvedSkus.add(AppActivity.PRODUCT_ID + "2");
        AppActivity.purchase(1);
        ShadowActivity.IntentForResult bought = shadow.getNextStartedActivityForResult();
        assertEquals(AppActivity.PRODUCT_ID + "2", bought.intent.getStringExtra(IabHelper.EXTRA_SKU));
        // An OK result under another request code (requestCode + 1) must be ignored; only the
        // matching code leads to the one payment.
        shadow.callOnActivityResult(bought.requestCode + 1, Activity.RESULT_OK, new Intent());
        assertEquals(0, ShadowAppActivity.savePayCalls);
        shadow.receiveResult(bought.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, ShadowAppActivity.savePayCalls);
    }

    @Test
    public void purchaseWithoutSubscriptionsAlertsOnlyInJapanese() {
        start();
        // With subscriptions unsupported, no store activity starts in either locale, and the alert
        // shows only under a Japanese default locale. The default locale is JVM-wide, so finally
        // restores it for later tests.
        IabHelper.subscriptionsUnsupported = true;
        Locale locale = Locale.getDefault();
        try {
            AppActivity.purchase(0);
            assertTrue(ShadowAppActivity.alerts.isEmpty());
            Locale.setDefault(Locale.JAPAN);
            AppActivity.purchase(0);
            assertEquals(List.of("あなたの端末ではサブスクリプション購入はできません。"), ShadowAppActivity.alerts);
        } finally {
            Locale.setDefault(locale);
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void ownedItemAtStartIsPaid() {
        // An owned SKU found by the start-up query is paid exactly once, with no purchase flow.
        IabHelper.ownedSkus.add(AppActivity.PRODUCT_ID + "3");
        start();
        assertEquals(1, ShadowAppActivity.savePayCalls);
    }

    @Test
    public void localNotificationIsPostedWhenTheAlarmFires() {
        start();
        // Id 8 is scheduled and then deleted, so only id 7's alarm remains. Firing it runs
        // LocalNotificationReceiver, which must post notification 7 with the message as its text
        // and a tap intent for AppActivity.
        AppActivity.push("Come back", 0, 7);
        AppActivity.push("Cancelled", 0, 8);
        AppActivity.deletePush(8);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(LocalNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Notification notification =
                shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void jumpUrlOpensTheUrl() {
        start();
        AppActivity.jumpUrl("https://example.com/page");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());
    }

    @Test
    public void tweetFallsBackToTheWebPage() {
        start();
        // By default Robolectric starts any intent, so the SEND share is what starts first.
        AppActivity.openTweetDialog("Hi there");
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hi there", send.getStringExtra(Intent.EXTRA_TEXT));

        // No app takes SEND; only a browser is installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, filter);
        AppActivity.openTweetDialog("Hi there");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(Uri.parse(view.getDataString()).getQueryParameter("text").startsWith("Hi there"));
    }

    @Test
    public void backKeyIsReportedAndDoesNotClose() {
        start();
        // Only a back key press, down then up, sets the flag, and the activity must not finish; a
        // later press of another key must clear the flag again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AppActivity.isBackKeySelected());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(AppActivity.isBackKeySelected());
    }

    @Test
    public void vibrationLasts50Milliseconds() {
        start();
        // The argument does not set the length: whatever the float, the vibrator must record 50
        // ms.
        AppActivity.vibration(3.0f);
        assertEquals(50, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void contextIsTheActivity() {
        start();
        assertSame(activity, AppActivity.getContext());
    }

    @Test
    public void lifecycleReachesAdfurikunAndDestroyReleasesHelpers() {
        start();
        AppActivity.showAdfurikunPopup();
        controller.pause().stop().destroy();
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onDestroy"),
                messages("AdfurikunReward"));
        assertNull(AppActivity.mHelper);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Android starts the activity and focuses its window; the start-up's own posts are awaited. */
    private void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        View footer = getStatic("_footerBannerView");
        View header = getStatic("_headerBannerView");
        View headerAd = getStatic("_headerAdBannerView");
        // All three banners end start-up invisible; waiting for that lets the later checks begin
        // after start-up's posted work has run.
        await(() -> footer.getVisibility() == View.INVISIBLE && header.getVisibility() == View.INVISIBLE
                && headerAd.getVisibility() == View.INVISIBLE);
    }

    /** The game's calls post from a worker thread: wait for the post, running the main looper. */
    private static void await(BooleanSupplier done) {
        // 300 rounds with a 10 ms sleep give about three seconds. Sleeping gives the worker thread
        // time to post, and each idle then runs what was posted.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * Looks only at direct children of the content frame, in the order they were added, so
     * index-based checks such as panels.get(1) depend on the order in which AppActivity adds its
     * views.
     */
    private List<View> contentChildren(Class<?> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                found.add(content.getChildAt(i));
            }
        }
        return found;
    }

    private static List<String> messages(String tag) {
        // Keeps only the message texts for one tag, in logged order, so tests can use contains and
        // count.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Reads a static field by name, even a non-public one. A wrong name becomes an AssertionError
     * that fails the test, and a wrong type shows up only where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T getStatic(String name) {
        try {
            Field field = AppActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
