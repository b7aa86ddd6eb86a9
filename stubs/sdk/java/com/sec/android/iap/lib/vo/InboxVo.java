// Plain stand-in for Samsung In-App Purchase's InboxVo (IAP lib v2): one purchased item.
package com.sec.android.iap.lib.vo;

public class InboxVo extends BaseVo {
	private final String paymentId;
	private final String purchaseDate;

	public InboxVo(String itemId, String paymentId, String purchaseDate) {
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
}
