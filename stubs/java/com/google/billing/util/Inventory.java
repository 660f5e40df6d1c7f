package com.google.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper (com.google.billing.util), which needs Google Play here
 * unavailable: only the members this project calls. Purchases go through BillingActivity, which
 * answers unpaid unless a test sets it paid; owned purchases are kept in memory until consumed.
 */
public class Inventory {
    final Map<String, Purchase> purchases = new LinkedHashMap<>();

    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(purchases.keySet());
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    @Override
    public String toString() {
        return "Inventory " + purchases.keySet();
    }
}
