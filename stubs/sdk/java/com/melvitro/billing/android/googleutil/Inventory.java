// Plain stand-in for the IAB v3 helper's Inventory: the SKUs paid through the stand-in and not yet consumed.
package com.melvitro.billing.android.googleutil;

import java.util.List;

public class Inventory {
	private final List<String> owned;

	Inventory(List<String> owned) {
		this.owned = owned;
	}

	public Purchase getPurchase(String sku) {
		return owned.contains(sku) ? new Purchase(sku) : null;
	}
}
