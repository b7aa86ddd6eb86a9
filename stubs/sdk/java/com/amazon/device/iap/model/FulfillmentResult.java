// Plain stand-in for the Amazon In-App Purchasing API's FulfillmentResult (IAP v2).
package com.amazon.device.iap.model;

/**
 * Amazon's enum also has UNAVAILABLE.
 */
public enum FulfillmentResult {
	FULFILLED
}
