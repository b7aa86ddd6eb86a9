package com.melvitro.core;

import com.melvitro.billing.samsung.SamsungPurchase;

import java.util.ArrayList;

/**
 * Platform hooks for typed preference storage and for purchase records kept by id and time.
 */
public interface CoreDeviceApplication {

    /**
     * Stores the value under the item name.
     */
    <T> void setGenericPreference(String item, T value, boolean... isSnack);

    /**
     * get the preference value based on the item name.
     */
    <T> T getGenericPreference(String item, T value);

    void updateSamsungPurchase(String purchaseId, String purchaseTime);

    ArrayList<SamsungPurchase> getSamsungPurchases();
}
