// Plain stand-in for the Amazon In-App Purchasing API's RequestId (IAP v2): a random id.
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
	private final String id = UUID.randomUUID().toString();

	public String toString() {
		return id;
	}
}
