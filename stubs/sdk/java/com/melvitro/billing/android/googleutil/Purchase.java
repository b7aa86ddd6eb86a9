// Plain stand-in for the IAB v3 helper's Purchase (only its SKU is read).
package com.melvitro.billing.android.googleutil;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
