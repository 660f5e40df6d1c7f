package com.google.billing.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Google Play's purchase screen, which can't be had here. Started for a result by
 * IabHelper.launchPurchaseFlow; it answers unpaid (the payment is declined). Only a test may set
 * it to paid.
 */
public class BillingActivity extends Activity {
    public static boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(paid ? RESULT_OK : RESULT_CANCELED, getIntent());
        finish();
    }
}
