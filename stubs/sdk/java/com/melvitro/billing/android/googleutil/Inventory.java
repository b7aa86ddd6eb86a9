// Plain stand-in for the IAB v3 helper's Inventory; the stand-in store owns nothing, so it is empty.
package com.melvitro.billing.android.googleutil;

public class Inventory {
	Inventory() {
	}

	public Purchase getPurchase(String sku) {
		return null;
	}
}
