/*
 * Holds a purchase id and purchase time as strings, set once in the constructor and read back only
 * through getters.
 */
package com.melvitro.billing.samsung;

public class SamsungPurchase {
    private String purchaseId;
    private String purchaseTime;

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public SamsungPurchase(String purchaseId, String purchaseTime) {
        this.purchaseId = purchaseId;
        this.purchaseTime = purchaseTime;
    }
}
