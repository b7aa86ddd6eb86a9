// Plain stand-in for the Amazon In-App Purchasing API's PurchasingService (IAP v2).
// No store can be had here: the user data answers a plain sandbox user, every purchase answers
// FAILED and the purchase updates hold only receipts paid through this stand-in and not yet
// fulfilled (entitlements stay), each delivered to the registered listener on the main looper as
// the real service does. Only a test's own call to payNextPurchase(true) makes the next purchase pay.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public final class PurchasingService {
	public static final boolean IS_SANDBOX_MODE = true;

	private static PurchasingListener listener;
	private static boolean payNext = false;
	private static final ArrayList<Receipt> receipts = new ArrayList<Receipt>();

	private PurchasingService() {
	}

	/** For tests only: the next purchase pays (once); its receipt joins the purchase updates until fulfilled. */
	public static void payNextPurchase(boolean pay) {
		payNext = pay;
	}

	/**
	 * The context argument is ignored.
	 */
	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static RequestId getUserData() {
		post(new Runnable() {
			public void run() {
				listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, new UserData("sandbox-user", "US")));
			}
		});
		// No response carries this id here, whereas Amazon's responses report the RequestId of
		// their request.
		return new RequestId();
	}

	public static RequestId purchase(final String sku) {
		final Receipt receipt = payNext ? new Receipt(UUID.randomUUID().toString(), sku,
				"slots_premium_1".equals(sku) ? ProductType.ENTITLED : ProductType.CONSUMABLE) : null;
		payNext = false;
		if (receipt != null) {
			receipts.add(receipt);
		}
		post(new Runnable() {
			public void run() {
				listener.onPurchaseResponse(new PurchaseResponse(receipt != null ? PurchaseResponse.RequestStatus.SUCCESSFUL
						: PurchaseResponse.RequestStatus.FAILED, receipt));
			}
		});
		return new RequestId();
	}

	/**
	 * reset is ignored: every call lists all paid, unfulfilled receipts, whereas Amazon with reset
	 * false lists only those since the last call.
	 */
	public static RequestId getPurchaseUpdates(boolean reset) {
		final ArrayList<Receipt> updates = new ArrayList<Receipt>(receipts);
		post(new Runnable() {
			public void run() {
				listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, updates));
			}
		});
		return new RequestId();
	}

	/** Records the fulfilment: a fulfilled consumable leaves the purchase updates. */
	public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
		for (Iterator<Receipt> it = receipts.iterator(); it.hasNext();) {
			Receipt receipt = it.next();
			if (receipt.getReceiptId().equals(receiptId) && receipt.getProductType() == ProductType.CONSUMABLE
					&& fulfillmentResult == FulfillmentResult.FULFILLED) {
				it.remove();
			}
		}
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
