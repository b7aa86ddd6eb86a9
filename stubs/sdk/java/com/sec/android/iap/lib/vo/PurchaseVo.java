// Plain stand-in for Samsung In-App Purchase's PurchaseVo (IAP lib v2): one payment's result.
package com.sec.android.iap.lib.vo;

public class PurchaseVo extends BaseVo {
	private final String paymentId;
	private final String purchaseDate;

	public PurchaseVo(String itemId, String paymentId, String purchaseDate) {
		super(itemId);
		this.paymentId = paymentId;
		this.purchaseDate = purchaseDate;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public String dump() {
		return "ItemId : " + getItemId() + "\nPaymentID : " + paymentId + "\nPurchaseDate : " + purchaseDate;
	}
}
