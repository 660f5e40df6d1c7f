/*
 * Answers setup, inventory and consume on the main looper from one static in-memory inventory
 * shared by every instance; a purchase is kept only when BillingActivity returns RESULT_OK.
 */
package com.google.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the in-app billing helper (com.google.billing.util), which needs Google Play here
 * unavailable: only the members this project calls. Purchases go through BillingActivity, which
 * answers unpaid unless a test sets it paid; owned purchases are kept in memory until consumed.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    static final String EXTRA_SKU = "sku";
    static final String EXTRA_PAYLOAD = "developerPayload";

    // purchases the store still holds for this install, until consumed
    private static final Inventory sOwned = new Inventory();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The key is ignored here; the real helper uses it to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Setup always succeeds here, and no method checks that it finished, unlike the real helper,
     * which throws IllegalStateException.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * SKU details and extra SKUs are ignored here, unlike the real helper, which fetches them.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                synchronized (sOwned) {
                    inv.purchases.putAll(sOwned.purchases);
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(act, BillingActivity.class).putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_PAYLOAD, extraData), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Payment declined."), null);
            return true;
        }
        Purchase purchase = new Purchase(data.getStringExtra(EXTRA_SKU), data.getStringExtra(EXTRA_PAYLOAD),
                "GPA." + UUID.randomUUID(), UUID.randomUUID().toString());
        synchronized (sOwned) {
            sOwned.purchases.put(purchase.getSku(), purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean owned;
                synchronized (sOwned) {
                    owned = sOwned.purchases.remove(purchase.getSku()) != null;
                }
                listener.onConsumeFinished(purchase, owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume")
                        : new IabResult(8, "Item not owned"));
            }
        });
    }
}
