// Stand-in for the in-app billing helper's purchase record: the SKU, an order id and the store's
// JSON for it.
package org.cocos2dx.lib;

import java.util.UUID;

public class Purchase {
    private final String mSku;
    private final String mOrderId;
    private final String mOriginalJson;

    /**
     * The real Purchase parses the store's JSON; this one builds its own, unsigned.
     */
    public Purchase(String sku) {
        mSku = sku;
        mOrderId = "ORDER." + UUID.randomUUID();
        mOriginalJson = "{\"orderId\":\"" + mOrderId + "\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0}";
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
