// Plain stand-in for Samsung In-App Purchase's BaseVo (IAP lib v2): the item id.
package com.sec.android.iap.lib.vo;

public class BaseVo {
	private final String itemId;

	public BaseVo(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}
}
