// Plain stand-in for Samsung In-App Purchase's InboxVo (IAP lib v2): one purchased item.
package com.sec.android.iap.lib.vo;

public class InboxVo extends BaseVo {
	public InboxVo(String itemId, String paymentId, String purchaseDate) {
		super(itemId, paymentId, purchaseDate);
	}
}
