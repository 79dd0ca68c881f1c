// Stand-in for the in-app billing helper. There is no store here, so the user is unpaid: setup
// succeeds, the owned-items query finds nothing and every purchase fails. Only a test's own call
// fills ownedSkus or approvedSkus, or sets subscriptionsUnsupported.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final String ACTION_PURCHASE = "org.cocos2dx.lib.IabHelper.PURCHASE";
    public static final String EXTRA_SKU = "sku";

    public static final Set<String> ownedSkus = new HashSet<>();
    public static final Set<String> approvedSkus = new HashSet<>();
    public static boolean subscriptionsUnsupported = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The real helper keeps this key to verify purchase signatures; this stub ignores it and
     * checks no signature.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(() -> listener.onIabSetupFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public boolean subscriptionsSupported() {
        return !subscriptionsUnsupported;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (String sku : ownedSkus) {
            inventory.addPurchase(new Purchase(sku));
        }
        mHandler.post(() -> listener.onQueryInventoryFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    /** Opens the store's purchase screen; its answer comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), requestCode);
    }

    /**
     * The real helper reads resultCode and the response in data, reporting a cancel as a failure;
     * this stub ignores both, so success rests only on approvedSkus.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (approvedSkus.contains(mPurchasingSku)) {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(mPurchasingSku));
        } else {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase failed: no store"), null);
        }
        return true;
    }

    public void dispose() {
        mPurchaseListener = null;
    }
}
