// Plain stand-in for Samsung In-App Purchase's PurchaseVo (IAP lib v2): one payment's result.
package com.sec.android.iap.lib.vo;

public class PurchaseVo extends BaseVo {
	public PurchaseVo(String itemId, String paymentId, String purchaseDate) {
		super(itemId, paymentId, purchaseDate);
	}

	public String dump() {
		return "ItemId : " + getItemId() + "\nPaymentID : " + getPaymentId() + "\nPurchaseDate : " + getPurchaseDate();
	}
}
