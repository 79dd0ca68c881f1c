/*
 * Hosts the cocos2d-x game activity and gives the native game static entry points for ads, in-app
 * purchases, local notifications, sharing and vibration, while JNI native methods report results
 * back to the game. The field me holds the current activity, and mHandler is a Handler created in
 * a static initializer. Most show and hide helpers start a short thread whose only job is to post
 * a Runnable to mHandler. onCreate sets up the billing helper, the AdMob banners, an Adfurikun
 * header banner, the interstitials and a rewarded video, and starts their first loads. Later,
 * onWindowFocusChanged creates either native ad views or Adfurikun panels by slot, and
 * showPanelView and hidePanelView toggle those slots.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import jp.tjkapp.adfurikun.moviereward.cocos2dx.AdfurikunRewardActivityBridge;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import jp.tjkapp.adfurikunsdk.OnAdfurikunIntersAdFinishListener;

import org.cocos2dx.jamms.alice.in.wonderland.R;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.IabHelper;
import org.cocos2dx.lib.IabResult;
import org.cocos2dx.lib.Inventory;
import org.cocos2dx.lib.Purchase;

public class AppActivity extends Cocos2dxActivity implements OnAdfurikunIntersAdFinishListener{
	
    static {
        // Loads the native game library when the class is first loaded, before any native method
        // such as savePay or isJapan can be called.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * Created once with the class and shared by every static helper. A no-argument Handler binds
     * to the Looper of the thread that creates it, so posted Runnables run on that thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * Banner height in dp. onCreate multiplies it by the display density to size the Adfurikun
     * header banner in pixels.
     */
    private static final int AD_HEIGHT = 50;

    /**
     * Set by onRewarded and cleared by onRewardedVideoStarted, so it tells whether the rewarded
     * video started most recently has earned its reward. It is read through
     * isFinishRewardedVideoAd.
     */
    private static boolean _isFinish = false;

    private static RewardedVideoAd mRewardedVideoAd;
    /**
     * Cached readiness of the rewarded video. It is set from isLoaded in onRewardedVideoAdLoaded
     * and cleared when the ad closes.
     */
    private static boolean isLoadedRewardedVideoAd = false;
    private static View _touchBlockView = null;
    /**
     * Current activity, assigned in onCreate. The static helpers that reach the window, system
     * services or startActivity dereference it, so they must not run before onCreate.
     */
    private static Cocos2dxActivity me = null;

    /**
     * True when the latest key event was a Back key down or up. dispatchKeyEvent updates it and
     * onCreate resets it.
     */
    private static boolean backKeySelected;

    /**
     * AdMob banners pinned to the bottom and top of the window, plus an Adfurikun banner at the
     * top. All three are created in onCreate and then hidden.
     */
    private static AdView _footerBannerView = null;
    private static AdView _headerBannerView = null;
    private static AdfurikunLayout _headerAdBannerView = null;

    /**
     * The same activity as me, exposed as a Context through getContext.
     */
    private static Context sContext;
    
    /**
     * Six slots for native ad views, filled by populateUnifiedNativeAdView in the order ads
     * arrive. showPanelView and hidePanelView check this list before _panelAdViewList.
     */
    private static FrameLayout _nativeAdViewList[];

    /**
     * Scale factor for each native ad slot, indexed by the same _count value as _nativeAdViewList.
     */
    private static float _nativeAdViewScaleList[];
    
    /**
     * Adfurikun panel views that onWindowFocusChanged creates in slots 0 to 4 on tablets whose
     * locale language is Japanese.
     */
    private static AdfurikunLayout _panelAdViewList[];
    /**
     * Per-slot {x, y, width, height} in pixels, as returned by getCGRectArray, used to place the
     * native ad views.
     */
    private static float _nativeAdViewSizeList[][];

    /**
     * Implemented in the native game library and called from Java. For example, showAlert runs
     * when subscriptions are unsupported, and savePay runs when a purchase or an owned item
     * matches a product id.
     */
    public static native void showAlert(String message);
    public static native void savePay();
    public static native void provideIncentive();
    public static native void showFrameLayer();
    public static native boolean isJapan();


    /**
     * Prefix of the three product ids. purchase and both billing listeners append 1, 2 or 3 to it.
     */
    static final String PRODUCT_ID = "org.cocos2dx.jamms.drink.me.remove.ads";
    /**
     * Billing helper created in onCreate and set to null in onDestroy. Every billing callback
     * returns early once it is null.
     */
    static IabHelper mHelper;

    public static void otherApp(){
    	
    }


    // 購入ボタンを押したとき
    public static void purchase(int id){
        // サブスクリプション購入に対応しているか判断する
        if (!mHelper.subscriptionsSupported()) {
            // When subscriptions are unsupported, only a Japanese-language locale gets the alert;
            // other locales return with no message.
            if (!Locale.getDefault().getLanguage().equals("ja")) { return; }
            showAlert("あなたの端末ではサブスクリプション購入はできません。");
            return;
        }
        // ここから支払いの実際の処理です。
        // launchPurchaseFlow(activity, 商品id, リクエストコード, 終わったらどんな処理をするか, 任意の文字列)
        // 支払いが終わったらonIabPurchaseFinishedへ飛ぶ
        try{


            // id is zero-based, so id 0 buys PRODUCT_ID plus "1", matching the suffixes the
            // purchase listener checks. RC_REQUEST routes the result back through
            // onActivityResult. An IllegalStateException from the launch is caught and ignored, so
            // the launch then does nothing.
            mHelper.launchPurchaseFlow(me, PRODUCT_ID + String.valueOf(id+1), RC_REQUEST,
                    mPurchaseFinishedListener, "");
        }catch(IllegalStateException e){

        }
    }


    /**
     * Lets the billing helper consume the result first. Only results it does not handle reach the
     * base activity, and when mHelper is null nothing is forwarded at all.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支払いの方の処理に任せるか判断する
        // 処理されなかった場合のみ通常の処理へ渡す

        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode,
                resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 購入完了時に呼ばれる
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // Runs when a purchase flow ends. It grants the purchase through savePay if the bought sku
        // is one of the three product ids.
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase)
        {
            Log.d("IAB", "購入完了 " + "result:" + result + ", purchase: " + purchase);

            // 支払い用ライブラリが破棄されている場合
            if (mHelper == null) {
                return;
            }

            // Failed results return here without granting anything.
            if (result.isFailure()) {
                return;
            }

            Log.d("IAB", "購入成功");

            // Checks suffixes 1 to 3, and the break stops at the first match, so savePay runs at
            // most once per purchase.
            for(int i=0;i<3;i++){

                if (purchase.getSku().equals(PRODUCT_ID + String.valueOf(i+1))) {

                    // 購入したものの権限を付与する
                    savePay();

                    Log.d(
                            "IAB",
                            "あなたの商品："
                                    + PRODUCT_ID
                                    + "を購入しました。");
                    Log.d("IAB",
                            "orderIdは：" + purchase.getOrderId());
                    Log.d("IAB",
                            "INAPP_PURCHASE_DATAのJSONは："
                                    + purchase.getOriginalJson());
                    break;
                }

            }
        }
    };

    /**
     * Request code passed to launchPurchaseFlow. onActivityResult hands every result to mHelper,
     * which matches it against this code.
     */
    private static final int RC_REQUEST = 10001;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 第一引数：アクティビティ
        // 第二引数：アプリのライセンス用公開鍵
        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // Initializes the ads SDK before the rewarded video instance is fetched and before any
        // banner, interstitial or rewarded load below.
        MobileAds.initialize(this, ADMOB_APP_ID);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);


        // Setup is asynchronous. The inventory query runs only after a successful setup, and it is
        // skipped if onDestroy has already disposed of the helper.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                Log.d("IAB", "セットアップ完了");

                if (!result.isSuccess()) {
                    // マーケットに接続できなかったとき
                    Log.d("IAB", "セットアップ失敗");
                    return;
                }

                if (mHelper == null) return;

                // すでに権限を持っているユーザーもチェックする
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

        // me must be set before setNavigationbarHide and the later panel helpers, which read it.
        me = this;
        sContext = this;

        // The field is static, so this clears any Back-key state left by a previous activity
        // instance.
        setBackKeySelected(false);

        // The static arrays are rebuilt on each creation, and _isCreate is cleared so that
        // onWindowFocusChanged fills slots 0 to 4 of the six again.
        _isCreate = false;
        // Each size row is replaced later by the four-value array that getCGRectArray returns.
        _nativeAdViewList = new FrameLayout[6];
        _panelAdViewList = new AdfurikunLayout[6];
        _nativeAdViewSizeList = new float[6][5];

        for(int i=0;i<6;i++){
            _nativeAdViewList[i] = null;
            _panelAdViewList[i] = null;
        }

        // Reward bridge; the lifecycle overrides below forward onStart, onResume, onPause, onStop
        // and onDestroy to it.
        mAdfurikunRewardBridge = new AdfurikunRewardActivityBridge(this);

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 端末のナビゲーションバーを非表示にする
        setNavigationbarHide();

        // 共有用のフォルダを作っておく
        File _dir = new File(me.getFilesDir(), "share");
        // mkdirs returns false when the folder already exists, and the result is ignored, so
        // repeated launches continue normally.
        _dir.mkdirs();



        Configuration config = getResources().getConfiguration();
        // A smallestScreenWidthDp of 600 or more counts as a tablet. The same test appears again
        // in onWindowFocusChanged.
        boolean flgTablet = config.smallestScreenWidthDp >= 600 ? true : false;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;

        _footerBannerView = new AdView(this);

        // Phones on API 18 or lower get the fixed 320x50 BANNER size. Tablets and newer phones get
        // SMART_BANNER, which spans the screen width. Both AdMob banners use this size.
        AdSize adSize = (!flgTablet && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) ? AdSize.BANNER : AdSize.SMART_BANNER;

        _footerBannerView.setAdSize(adSize);
        _footerBannerView.setAdUnitId("YOUR_ADMOB_FOOTER_BANNER_UNIT_ID");
        // Requests sent from the listed test devices receive test ads.
        AdRequest adReq = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("Test Device ID")
                .build();
        _footerBannerView.loadAd(adReq);
        _footerBannerView.setBackgroundColor(Color.TRANSPARENT);
        addContentView(_footerBannerView, params);

        // 上部バナーを2つ生成
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top gravity places the AdMob header and the Adfurikun header at the same spot.
        // showHeaderBanner and showHeaderAdBanner choose which one is shown, and hideHeaderBanner
        // hides both.
        params2.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;

        _headerBannerView = new AdView(this);

        _headerBannerView.setAdSize(adSize);
        _headerBannerView.setAdUnitId("YOUR_ADMOB_HEADER_BANNER_UNIT_ID");
        AdRequest adReq2 = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("Test Device ID")
                .build();
        _headerBannerView.loadAd(adReq2);
        _headerBannerView.setBackgroundColor(Color.TRANSPARENT);
        addContentView(_headerBannerView, params2);

        float density = me.getResources().getDisplayMetrics().density;
        float adHeightPx = AD_HEIGHT * density + 0.5f;

        // adHeightPx already includes +0.5, so the int cast rounds to the nearest pixel. At
        // density 2.0 it is 100.5, which gives a 640x100 px view; the factor 6.4 keeps the 320:50
        // banner shape, less 3 px.
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams((int)(adHeightPx*6.4)-3,
                (int)adHeightPx);
        params3.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;

        // Built with the application context, whereas the AdMob banners take the activity.
        _headerAdBannerView = new AdfurikunLayout(me.getApplicationContext());
        _headerAdBannerView.setTranslationY(0);
        me.addContentView(_headerAdBannerView, params3);

        // Rotation is not started here; showHeaderAdBanner starts it through restartRotateAd.
        _headerAdBannerView.setAdfurikunAppKey(HEADER_BANNER_ID);
        _headerAdBannerView.onResume();


        // The footer and both header views end up invisible. Each hide posts through mHandler from
        // a short thread, so the change is applied asynchronously.
        hideFooterBanner();
        hideHeaderBanner();

        // Registers the Adfurikun interstitial with frequency 1 and max 0. showAdfurikunPopup
        // later shows it with the INTERSAD_DEFAULT index.
        AdfurikunIntersAd.addIntersAdSetting(this, INTERSTITIAL_ID,
                INTERSAD_TITLEBAR_TEXT, INTERSAD_DEFAULT_FREQUENCY,
                INTERSAD_DEFAULT_MAX, "", ""
        );

        // The AdMob interstitial reloads itself: onAdClosed calls loadInterstitial, so a new one
        // starts loading as soon as the previous one is dismissed. A failed load is only logged.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("debug", "onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.d("debug", "onAdFailedToLoad()");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.d("debug", "onAdOpened()");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.d("debug", "");

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                Log.d("debug", "onAdClosed()");
                loadInterstitial();
            }
        });

        loadInterstitial();




        // The rewarded listener keeps two flags: isLoadedRewardedVideoAd tracks readiness and
        // _isFinish tracks whether the current view earned its reward. A closed ad triggers the
        // next load. A failed load does nothing, so the next request comes from polling
        // isLoadedRewardedVideoAd().
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {

                _isFinish = true;

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdClosed() {

                isLoadedRewardedVideoAd = false;


                // 再生が完了したので再度リクエストを送り、リワード動画をあらかじめ準備しておく
                mRewardedVideoAd.loadAd(ADMOB_REWARD_ID, new AdRequest.Builder().build());

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                isLoadedRewardedVideoAd = mRewardedVideoAd.isLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoCompleted() {
                // 動画視聴完了
            }

            @Override
            public void onRewardedVideoStarted() {
                 _isFinish = false;
            }
        });


        // First rewarded load. Later loads come from onRewardedVideoAdClosed and from the polling
        // method isLoadedRewardedVideoAd.
        mRewardedVideoAd.loadAd(ADMOB_REWARD_ID, new AdRequest.Builder().build());



    }



    // 広告のセットアップを行う
    void setupAdfurikunLayout(AdfurikunLayout layout,String appKey){
        // ここでapp_idを設定
        layout.setAdfurikunAppKey(appKey);
        // 広告のローテーションを開始
        layout.startRotateAd();
        // createPanelView stops rotation right after this setup, so panels stay idle until
        // showPanelView restarts them.
        layout.onResume();

    }

    // ビデオ広告が表示できるかどうかを判断
    public static boolean isLoadedRewardedVideoAd(){

        // Polled from the game. When no ad is ready it posts a fresh loadAd and returns false at
        // once, so every poll made while loading sends another request.
        if(isLoadedRewardedVideoAd){
            return true;
        }else {
            new Thread(new Runnable() {
                public void run() {
                    mHandler.post(new Runnable() {
                        public void run() {

                            mRewardedVideoAd.loadAd(ADMOB_REWARD_ID, new AdRequest.Builder().build());

                        }
                    });

                }
            }).start();

            return false;
        }


    }

    /**
     * True only if onRewarded fired after the latest onRewardedVideoStarted.
     */
    public static boolean isFinishRewardedVideoAd(){
        return _isFinish;
    }

    /**
     * Posts the show call to mHandler without checking readiness. Callers check
     * isLoadedRewardedVideoAd first.
     */
    public static void showRewardedVideoAd(){
        new Thread(new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        mRewardedVideoAd.show();
                    }
                });

            }
        }).start();
    }



    public static void setupMovie(){
    }


    public static void showMovie(){
    }


    /**
     * The cast needs me to be this activity, which onCreate guarantees. When the ad closes,
     * onAdfurikunIntersAdClose finalizes all interstitials.
     */
    public static void showAdfurikunPopup(){
        AdfurikunIntersAd.showIntersAd(me, INTERSAD_DEFAULT, (AppActivity) me);
    }

    
    /**
     * Each show and hide helper starts a new thread only to post to mHandler, so the view change
     * runs on the handler's thread whatever thread called it. requestLayout refreshes the banner's
     * size before it becomes visible.
     */
    public static void showFooterBanner(){
        new Thread(new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        _footerBannerView.requestLayout();
                        _footerBannerView.setVisibility(View.VISIBLE);

                    }
                });

            }
        }).start();
    }

    public static void hideFooterBanner(){

        new Thread(new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        _footerBannerView.setVisibility(View.INVISIBLE);

                    }
                });

            }
        }).start();
    }

    /**
     * Shows only the AdMob header; the Adfurikun header is shown separately by showHeaderAdBanner.
     */
    public static void showHeaderBanner(){
        new Thread(new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        _headerBannerView.requestLayout();
                        _headerBannerView.setVisibility(View.VISIBLE);

                    }
                });

            }
        }).start();
    }

    /**
     * restartRotateAd resumes the rotation that hideHeaderBanner stops.
     */
    public static void showHeaderAdBanner(){
        new Thread(new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        _headerAdBannerView.requestLayout();
                        _headerAdBannerView.setVisibility(View.VISIBLE);
                        _headerAdBannerView.restartRotateAd();
                    }
                });

            }
        }).start();
    }

    /**
     * Hides both header banners together and stops the Adfurikun rotation while it is hidden.
     */
    public static void hideHeaderBanner(){

        new Thread(new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {

                        _headerBannerView.setVisibility(View.INVISIBLE);

                        _headerAdBannerView.stopRotateAd();
                        _headerAdBannerView.setVisibility(View.INVISIBLE);

                    }
                });

            }
        }).start();
    }

    private static float HEADER_BANNER_Y = 0.f;
    private static float FOOTER_BANNER_Y = 0.f;
    
    /**
     * Maps a rectangle in a fixed 640x1136 design space, given by its center cx, cy and size w, h,
     * to pixel translation and size for a view with BOTTOM|LEFT gravity. Example: in a 1080x1920
     * window, backScale is about 1.690 and offsetX is about -0.85. For cx 320, cy 325, w 420, h
     * 252 this gives x ≈ 110·1.690 − 0.85 ≈ 185.1, y ≈ −(199·1.690) ≈ −336.3 and a size of about
     * 709.9x425.9.
     */
    public static float [] getCGRectArray(float cx,float cy,float w,float h){

        // cx, cy は　中心点
        // w, h は広告バナーのサイズ

        View _view = me.getWindow().getDecorView();

        // 必ず1136 x 640の解像度なので
        float layoutHeight = 1136;

        // Scale follows height only. Before layout the decor height is 0, which makes backScale 0
        // and every rectangle zero-sized.
        float backScale = _view.getHeight() / layoutHeight;


        // レターボックス全体の中央からMedia画像の中央までの距離
        float offsetX = (_view.getWidth() - 640*backScale)/2;
        // Because backScale is height/1136, offsetY works out to zero apart from float rounding.
        // Only offsetX centers the 640-wide area horizontally.
        float offsetY = (_view.getHeight() - layoutHeight*backScale)/2;

        float tPiX = (float)((cx*backScale)-(w*0.5)*backScale)+offsetX; // 左下のposition
        // Negated because with BOTTOM gravity a negative translationY moves the view up. cy is
        // therefore measured from the bottom of the design area.
        float tPiY = -((float)((cy*backScale)-(h*0.5)*backScale)+offsetY); // 左下のposition Yは逆

        float response[] = {tPiX,tPiY,w*backScale,h*backScale};


        return response;

    }

    /**
     * The argument is replaced by a new view, so callers must store the returned view in their
     * slot. The panel is added at the rectangle's size and offset, set up with the app key, then
     * immediately stopped and hidden until showPanelView.
     */
    public AdfurikunLayout createPanelView(AdfurikunLayout _panelView,float[] array,String layoutId){

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)array[2],
                (int)array[3]);
        params.gravity = Gravity.BOTTOM|Gravity.LEFT;

        _panelView = new AdfurikunLayout(me.getApplicationContext());
        _panelView.setTranslationX(array[0]);
        _panelView.setTranslationY(array[1]);

        addContentView(_panelView, params);

        setupAdfurikunLayout(_panelView,layoutId);
        _panelView.stopRotateAd();
        _panelView.setVisibility(View.INVISIBLE);

        return _panelView;
    }

    /**
     * Shows the AdMob interstitial only if it has finished loading; otherwise it just logs. The
     * next load comes from onAdClosed or from the initial load in onCreate.
     */
    public static void showIntersAd(){
        new Thread(new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {

                                if (interstitialAd.isLoaded()) {

                                    interstitialAd.show();

                                } else {
                                    Log.d("debug", "Interstitial ad was not ready to be shown...... ");

                                }
                    }
                });
            }
        }).start();
    }

    /**
     * Called from onCreate and onAdClosed. Each call starts a new request on the shared
     * interstitialAd.
     */
    public void loadInterstitial() {
        // Load an interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Schedules one broadcast 86400 seconds, that is 24 hours, after the current time. RTC_WAKEUP
     * makes it fire even while the device sleeps. notificationId keys the PendingIntent so
     * deletePush can cancel it.
     */
    public static void push(String message,int date, int notificationId) {
        PendingIntent pending = getPendingIntent(message, notificationId);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 86400);

        AlarmManager alarmManager = (AlarmManager) me.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
    }
    /**
     * Rebuilds the PendingIntent with the same request code and target. It matches the scheduled
     * one because intent comparison ignores extras, so cancel removes that alarm.
     */
    public static void deletePush(int notificationId) {
        System.err.println("cancel");
        PendingIntent pending = getPendingIntent(null, notificationId);
        ((AlarmManager) me.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
    }

    /**
     * FLAG_UPDATE_CURRENT keeps one PendingIntent per notification id and swaps in the latest
     * extras. Because AlarmManager.set replaces an alarm with an equal PendingIntent, calling push
     * twice with the same id leaves only the later alarm.
     */
    private static PendingIntent getPendingIntent(String message, int notificationId) {
        System.err.println("getPendingIntent");

        Context context = me.getApplicationContext();
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("message", message);
        return PendingIntent.getBroadcast(me, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the url in whichever app handles ACTION_VIEW. If no app does, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    public static void jumpUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        me.startActivity(intent);
    }

    /**
     * Shares the comment as text through ACTION_SEND with type image/png and no image stream. If
     * no app accepts it, it opens a web tweet intent in the browser with the comment and a fixed
     * suffix URL-encoded into the query.
     */
    public static void openTweetDialog(String comment){

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TEXT, comment);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        try {
            me.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            System.err.println("no");

            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/intent/tweet?text=" + Uri.encode(comment + "ストアで検索！")));
            me.startActivity(intent2);

        }

    }

    /**
     * AdMob interstitial created in onCreate. It is static so the static showIntersAd can reach
     * it.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Returns the most recently created activity, or null before the first onCreate.
     */
    static public Context getContext() {
        return sContext;
    }

    public static final String FOOTER_BANNER_ID = "";
    public static final String HEADER_BANNER_ID = "";
    public static final String INTERSTITIAL_ID = "YOUR_ADFURIKUN_INTERSTITIAL_APP_ID";

    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String ADMOB_REWARD_ID = "YOUR_ADMOB_REWARD_UNIT_ID";
    /**
     * Unit id for the native ads that refreshAd loads.
     */
    private static final String ADMOB_NATIVE_ADVANCE_UNIT_ID = "YOUR_ADMOB_NATIVE_ADVANCE_UNIT_ID";


    /**
     * App key shared by all five tablet panels created in onWindowFocusChanged.
     */
    public static final String PANEL_ID = "YOUR_ADFURIKUN_PANEL_APP_ID";

    static public boolean isBackKeySelected() {
        return backKeySelected;
    }

    public static void setBackKeySelected(boolean backKeySelected) {
        AppActivity.backKeySelected = backKeySelected;
    }

    public static void setNavigationbarHide(){
        // Sticky immersive mode (API 19) keeps the bar hidden after a swipe shows it for a moment.
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Needs me to be set. onCreate calls it after assigning me, and onResume applies the flags
        // again each time the activity returns.
        me.getWindow().getDecorView().setSystemUiVisibility(flags);
    }


    /**
     * Left empty so the Back key never closes the activity. The press is still recorded by
     * dispatchKeyEvent, which runs first, so the game can poll isBackKeySelected.
     */
    @Override
    public void onBackPressed() {
        // ハードウェアの「戻る」ボタンを無効
    }

    /**
     * Sets the flag on both the down and up events of Back, and clears it for any other key or
     * action. The event is then passed on unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                setBackKeySelected(true);
            } else {
                setBackKeySelected(false);
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                setBackKeySelected(true);
            } else {
                setBackKeySelected(false);
            }
        } else {
            setBackKeySelected(false);
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Stops the reward bridge before the base teardown and finalizes every Adfurikun interstitial.
     * It then disposes of the billing helper and nulls it, so pending billing callbacks return
     * early.
     */
    @Override
    protected void onDestroy() {
        mAdfurikunRewardBridge.onDestroy();
        super.onDestroy();

        AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();

        if (mHelper != null){
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override forwards to the reward bridge: after super on start and resume,
        // and before super on pause and stop.
        mAdfurikunRewardBridge.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        setNavigationbarHide();
        mAdfurikunRewardBridge.onResume();
    }

    @Override
    protected void onPause() {
        mAdfurikunRewardBridge.onPause();
        super.onPause();

    }

    @Override
    protected void onStop() {
        mAdfurikunRewardBridge.onStop();
        super.onStop();

    }

    /**
     * Reset in onCreate and set when views are created in onWindowFocusChanged, so later focus
     * changes skip creation.
     */
    private static boolean _isCreate = false;

    /**
     * Hides the top and bottom banners after 200 ms, then shows the footer and the AdMob header
     * after pointY seconds. Example: pointY 1.5 shows them 1500 ms after the call. With pointY
     * below 0.2, the show is scheduled before the hide.
     */
    public static void createView(float pointY){

        mHandler.postDelayed(new Runnable() {

            public void run() {
                hideFooterBanner();
                hideHeaderBanner();


            }
        }, 200);

        mHandler.postDelayed(new Runnable() {

            public void run() {
                showFooterBanner();
                showHeaderBanner();

            }
        }, (int)(pointY*1000));


    }

    public static final String INTERSAD_TITLEBAR_TEXT = "おすすめ";

    public static final int INTERSAD_CUSTOM = 1;
    /**
     * Display index passed to showIntersAd in showAdfurikunPopup.
     */
    public static final int INTERSAD_DEFAULT = 0;
    public static final int INTERSAD_DEFAULT_FREQUENCY = 1;
    public static final int INTERSAD_DEFAULT_MAX = 0;

    /**
     * Created in onCreate; every lifecycle override dereferences it.
     */
    AdfurikunRewardActivityBridge mAdfurikunRewardBridge;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Configuration config = getResources().getConfiguration();
        boolean flgTablet = config.smallestScreenWidthDp >= 600 ? true : false;

        // This runs on every focus change, and _isCreate makes view creation happen once for each
        // activity. Phones get native ads in any language and tablets get panels only in
        // Japanese; a non-Japanese tablet creates nothing.
        if (_isCreate || flgTablet) {

            if (Locale.getDefault().getLanguage().equals("ja")){

                if (!_isCreate) {
                    _isCreate = true;

                    // Each panel has a fixed design-space center near x 320 and a size with a 5:3
                    // ratio, for example 420x252 or 260x156.
                    _panelAdViewList[0] = createPanelView(_panelAdViewList[0],getCGRectArray(320,325,420,252.00002f),PANEL_ID);
                    _panelAdViewList[1] = createPanelView(_panelAdViewList[1],getCGRectArray(316,779,260,156),PANEL_ID);
                    _panelAdViewList[2] = createPanelView(_panelAdViewList[2],getCGRectArray(318,631,130,78),PANEL_ID);
                    _panelAdViewList[3] = createPanelView(_panelAdViewList[3],getCGRectArray(317,695,250,150),PANEL_ID);

                    _panelAdViewList[4] = createPanelView(_panelAdViewList[4],getCGRectArray(319,722,210,126.00001f),PANEL_ID);

                }

            }

        } else {

            _isCreate = true;

            // Native slots use the same centers as the panels but a full 640x480 rectangle. The
            // scale list below shrinks each view to the matching panel size.
            _nativeAdViewSizeList[0] = getCGRectArray(320,325,640,480);
            _nativeAdViewSizeList[1] = getCGRectArray(316,779,640,480);
            _nativeAdViewSizeList[2] = getCGRectArray(318,631,640,480);
            _nativeAdViewSizeList[3] = getCGRectArray(317,695,640,480);

            _nativeAdViewSizeList[4] = getCGRectArray(319,722,640,480);

            _nativeAdViewScaleList = new float[9];

            // Each factor is the matching panel width over 640: 420/640 = 0.65625, 260/640 =
            // 0.40625, 130/640 = 0.203125, 250/640 = 0.390625 and 210/640 = 0.328125. Scaling uses
            // the view's default center pivot, so the view stays centered on the same point.
            _nativeAdViewScaleList[0] = 0.65625f;
            _nativeAdViewScaleList[1] = 0.40625f;
            _nativeAdViewScaleList[2] = 0.203125f;
            _nativeAdViewScaleList[3] = 0.390625f;
            _nativeAdViewScaleList[4] = 0.328125f;


            // Starts five independent loads. populateUnifiedNativeAdView fills slots in arrival
            // order through _count, so which rectangle an ad gets depends on the order the loads
            // complete. A load that fails leaves the last slot it would have reached empty.
            for(int i=0;i < 5;i++){
                refreshAd();
            }

        }
    }

    @Override
    public void onAdfurikunIntersAdError(int i, int i1) {

    }

    /**
     * Finalizes every Adfurikun interstitial when one closes.
     */
    @Override
    public void onAdfurikunIntersAdClose(int i) {
        AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
    }

    @Override
    public void onAdfurikunIntersAdSkip(int i) {

    }

    @Override
    public void onAdfurikunIntersAdMaxEnd(int i) {

    }

    @Override
    public void onAdfurikunIntersAdCustomClose(int i) {

    }

    /**
     * Next native ad slot. It is an instance field, so each new activity starts again at slot 0,
     * just as onCreate rebuilds the static arrays.
     */
    int _count = 0;

    /**
     * Binds one loaded ad into the inflated ad_unified view, then scales and places it at slot
     * _count. It adds the view hidden over the game and records it for showPanelView.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                // Publishers should allow native ads to complete video playback before
                // refreshing or replacing them with another ad in the same UI location.
                super.onVideoEnd();
            }
        });

        // 動画があればMediaView、なければ画像を表示する
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Video ads use the MediaView. Otherwise the first image is shown, which needs the ad to
        // carry at least one image or get(0) throws.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());

        }


        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        // Scale and rectangle share the _count slot. For slot 0, the 640x480 design rectangle
        // scaled by 0.65625 appears as 420x315 design units.
        adView.setScaleX(_nativeAdViewScaleList[_count]);
        adView.setScaleY(_nativeAdViewScaleList[_count]);


        adView.setNativeAd(nativeAd);

        float[] array = _nativeAdViewSizeList[_count];


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int)array[2],
                (int)array[3]);

        adView.setTranslationX(array[0]);
        adView.setTranslationY(array[1]);

        // Added hidden; showPanelView makes it visible later.
        adView.setVisibility(View.INVISIBLE);

        params.gravity = Gravity.BOTTOM|Gravity.LEFT;
        addContentView(adView, params);

        _nativeAdViewList[_count] = adView;

        ++_count;

    }

    /**
     * Requests one native ad. Only the unified format is bound to a view; the app-install and
     * content callbacks discard their ads, and failures are ignored, so nothing retries.
     */
    private void refreshAd() {


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();


        AdLoader adLoader = new AdLoader.Builder(this, ADMOB_NATIVE_ADVANCE_UNIT_ID)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override

                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {



                    }
                })
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Inflated with no parent, so the addContentView call in
                        // populateUnifiedNativeAdView supplies the layout params.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);

                        populateUnifiedNativeAdView(ad, adView);

                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {


                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build())
                .build();

        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Last indices passed to showPanelView and hidePanelView. The posted Runnables use the
     * captured index parameter instead.
     */
    static int _hidePanelIndex = 0;
    static int _showPanelIndex = 0;

    /**
     * A native view in the slot takes priority. A panel is shown only when the slot has no native
     * view and the locale language is Japanese, and restartRotateAd resumes the rotation stopped
     * at creation. An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    static public void showPanelView(int index){
        _showPanelIndex =index;

        if (_nativeAdViewList[_showPanelIndex] != null) {
            new Thread(new Runnable() {
                public void run() {
                    mHandler.post(new Runnable() {
                        public void run() {

                            _nativeAdViewList[index].setVisibility(View.VISIBLE);

                        }
                    });

                }
            }).start();

        } else if (_panelAdViewList[_showPanelIndex] != null){

            if (Locale.getDefault().getLanguage().equals("ja")) {

                new Thread(new Runnable() {
                    public void run() {
                        mHandler.post(new Runnable() {
                            public void run() {
                                System.err.print("showPanel");

                                _panelAdViewList[index].requestLayout();
                                _panelAdViewList[index].setVisibility(View.VISIBLE);
                                _panelAdViewList[index].restartRotateAd();

                            }
                        });

                    }
                }).start();

            }

        }

    }

    /**
     * Mirrors showPanelView: it hides the native view, or, in a Japanese locale, stops rotation
     * and hides the panel.
     */
    static public void hidePanelView(int index){
        _hidePanelIndex = index;
        if (_nativeAdViewList[_hidePanelIndex] != null) {



            new Thread(new Runnable() {
                public void run() {
                    mHandler.post(new Runnable() {
                        public void run() {

                            _nativeAdViewList[index].setVisibility(View.INVISIBLE);

                        }
                    });

                }
            }).start();

        } else if(_panelAdViewList[_hidePanelIndex] != null) {

            if (Locale.getDefault().getLanguage().equals("ja")) {

                new Thread(new Runnable() {
                    public void run() {
                        mHandler.post(new Runnable() {
                            public void run() {
                                _panelAdViewList[index].stopRotateAd();
                                _panelAdViewList[index].setVisibility(View.INVISIBLE);
                            }
                        });

                    }
                }).start();

            }

        }
    }

    /**
     * Vibrates for 50 ms at default strength, using VibrationEffect on API 26 and later and
     * vibrate(long) on older versions.
     */
    public static void vibration(float time) {

        // VibrationEffectを生成
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            VibrationEffect vibe = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
            // バイブレーション実行
            Vibrator vib = (Vibrator) me.getSystemService(VIBRATOR_SERVICE);
            vib.vibrate(vibe);

        } else {

            final Vibrator vib = (Vibrator) me.getSystemService(VIBRATOR_SERVICE);
            vib.vibrate(50);

        }

    }

    /**
     * Restores ownership at startup. After setup succeeds, it calls savePay once if any of the
     * three product ids is in the inventory; a failed query grants nothing.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            Log.d("IAB", "購入済みアイテムの取得完了");

            if (mHelper == null) return;

            if (result.isFailure()) {
                // ユーザー支払い情報が取得できなかった
                Log.d("IAB", "購入済みアイテムの取得失敗");
                return;
            }

            Log.d("IAB", "購入済みアイテムの取得成功");

            for (int i = 0;i<3;i++) {
                if ((inventory.getPurchase(PRODUCT_ID + String.valueOf(i+1))) != null) {
                    // 権限がある場合のみ処理
                    savePay();
                    break;
                }
            }
        }
    };



}
