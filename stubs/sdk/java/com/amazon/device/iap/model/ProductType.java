// Plain stand-in for the Amazon In-App Purchasing API's ProductType (IAP v2).
package com.amazon.device.iap.model;

/**
 * Amazon also has SUBSCRIPTION.
 */
public enum ProductType {
	CONSUMABLE, ENTITLED
}
