// Plain stand-in for Google Play's in-app billing helper (IabHelper of the IAB v3 sample code).
// No store can be had here: setup succeeds, the inventory holds only what was paid through this
// stand-in and not yet consumed, and every purchase answers "user canceled", each on the main
// looper as the real helper does. Only a test's own call to payNextPurchase(true) makes the next
// purchase pay; payNextPurchase(false) also empties the inventory.
package com.melvitro.billing.android.googleutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static boolean payNext = false;
	private static final ArrayList<String> owned = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** For tests only: the next launchPurchaseFlow pays (once); false also empties the inventory. */
	public static void payNextPurchase(boolean pay) {
		payNext = pay;
		if (!pay) {
			owned.clear();
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Both arguments are ignored; the sample helper keeps the key to verify purchase signatures.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(new ArrayList<String>(owned)));
			}
		});
	}

	/**
	 * act, requestCode and extraData are ignored and no set-up or busy check is made, unlike the
	 * sample helper; a paid SKU already owned is added again, where Google Play answers item
	 * already owned.
	 */
	public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		final boolean paid = payNext;
		payNext = false;
		if (paid) {
			owned.add(sku);
		}
		handler.post(new Runnable() {
			public void run() {
				if (paid) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
				}
			}
		});
	}

	/** The stand-in answers purchases itself, so no activity result is ever its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		owned.remove(purchase.getSku());
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}
}
