package com.google.billing.util;

/**
 * Stand-in for the in-app billing helper (com.google.billing.util), which needs Google Play here
 * unavailable: only the members this project calls. Purchases go through BillingActivity, which
 * answers unpaid unless a test sets it paid; owned purchases are kept in memory until consumed.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
