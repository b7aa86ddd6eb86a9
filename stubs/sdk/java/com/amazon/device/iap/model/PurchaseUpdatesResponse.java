// Plain stand-in for the Amazon In-App Purchasing API's PurchaseUpdatesResponse (IAP v2).
package com.amazon.device.iap.model;

import java.util.List;

/**
 * Lacks hasMore(), which Amazon's response uses to page long update lists.
 */
public class PurchaseUpdatesResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED
	}

	private final RequestStatus requestStatus;
	private final List<Receipt> receipts;

	public PurchaseUpdatesResponse(RequestStatus requestStatus, List<Receipt> receipts) {
		this.requestStatus = requestStatus;
		this.receipts = receipts;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}
}
