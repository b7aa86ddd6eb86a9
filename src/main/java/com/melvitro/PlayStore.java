/*
 * Names the app stores whose billing managers IBillingManager.getInstance can create.
 */
package com.melvitro;

public enum PlayStore {
	AMAZON, GOOGLE,SAMSUNG
}
