// Plain stand-in for the Amazon In-App Purchasing API's Receipt (IAP v2); never canceled here.
package com.amazon.device.iap.model;

public class Receipt {
	private final String receiptId;
	private final String sku;
	private final ProductType productType;

	public Receipt(String receiptId, String sku, ProductType productType) {
		this.receiptId = receiptId;
		this.sku = sku;
		this.productType = productType;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}

	public ProductType getProductType() {
		return productType;
	}

	/**
	 * Amazon's receipt gives true for a canceled purchase.
	 */
	public boolean isCanceled() {
		return false;
	}
}
