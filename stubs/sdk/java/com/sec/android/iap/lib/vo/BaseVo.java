// Plain stand-in for Samsung In-App Purchase's BaseVo (IAP lib v2): the item, payment id and purchase date.
package com.sec.android.iap.lib.vo;

public class BaseVo {
	private final String itemId;
	private final String paymentId;
	private final String purchaseDate;

	public BaseVo(String itemId, String paymentId, String purchaseDate) {
		this.itemId = itemId;
		this.paymentId = paymentId;
		this.purchaseDate = purchaseDate;
	}

	public String getItemId() {
		return itemId;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}
}
