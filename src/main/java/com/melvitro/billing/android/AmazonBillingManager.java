/*
 * Connects the app to Amazon's in-app purchasing service and turns its callbacks into coin credits
 * and the premium flag. The constructor registers this object as the PurchasingService listener.
 * onResume asks for user data; a successful reply stores the user id and marketplace and then
 * requests purchase updates. Both purchase responses and purchase updates credit consumables
 * through consume and set premium for the premium SKU. purchasePlan only starts a purchase, and
 * its result arrives later in onPurchaseResponse.
 */
package com.melvitro.billing.android;

import android.content.Intent;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.melvitro.billing.IBillingManager;
import com.melvitro.core.android.CoreMainActivity;
import com.drarotor.friendsmash.plans.Plan;

/**
 * A manager that communicates with the Amazon Appstore for billing.
 */
public class AmazonBillingManager extends IBillingManager implements PurchasingListener {
	private boolean mIsPremium;
	private String currentUserId;

	public AmazonBillingManager(CoreMainActivity mainContext) {
		this.currentMarketplace =null;
		this.currentUserId = null;
		this.activity=mainContext;
		// Every response handled below arrives through this listener registration, so it is done
		// before any request is made.
		PurchasingService.registerListener(activity, this);
		Log.i(TAG, "onCreate: sandbox mode is:"+PurchasingService.IS_SANDBOX_MODE);
	}

	boolean reset = false;
	private String currentMarketplace;


	@Override
	public boolean ismIsPremium() {
		return mIsPremium;
	}

	/**
	 * Amazon delivers results through the listener callbacks rather than through activity results,
	 * so nothing is handled here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}




	@Override
	public void purchasePlan(Plan plan) {
		// The outcome comes back asynchronously in onPurchaseResponse, not from this call.
		String requestId = PurchasingService.purchase(plan.getPlanId()).toString();
	}


	/**
	 * Invoked when Information about a
	 * list of products has arrived.
	 *
	 * @param response
	 *            The response to the request product data request.
	 */
	@Override
	public void onProductDataResponse(ProductDataResponse response) {

	}

	/**
	 * Invoked after an attempt to purchase an item.
	 *
	 * @param response
	 *            The response to the request purchase request.
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse response) {
		// Only a successful request carries a receipt to act on; every other status is ignored.
		if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
			final Receipt receipt = response.getReceipt();
			if (receipt.isCanceled()) {

			} else {
				if (receipt.getProductType() == ProductType.CONSUMABLE) {
					if (!receipt.isCanceled()) {
						// Reporting FULFILLED tells Amazon the item was delivered; consume then
						// adds the reward for the receipt's SKU, looked up as a plan id.
						PurchasingService.notifyFulfillment(
								receipt.getReceiptId(), FulfillmentResult.FULFILLED);
						consume(receipt.getSku());
					}
				} else {
					// A non-consumable receipt whose SKU is SKU_PREMIUM unlocks premium, both in
					// memory and in the "premium" preference so it survives a restart.
					if (receipt.getSku().equals(SKU_PREMIUM)) {
						//set premium logic
						mIsPremium = true;
						if(mIsPremium){
							activity.setGenericPreference("premium", true);
						}
					}

				}
			}
		}
	}

	/**
	 * Invoked when the set of items a user has
	 * purchased has been returned.
	 *
	 * @param response
	 *            The response to the request purchase updates request.
	 */
	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
		// Receipts here get the same treatment as in onPurchaseResponse: consumables are fulfilled
		// and credited, and the premium SKU sets the flag.
		switch (response.getRequestStatus()) {
		case SUCCESSFUL:
			//check what the user bought
			for(Receipt receipt:response.getReceipts()){
				if (receipt.getProductType() == ProductType.CONSUMABLE) {
					if (!receipt.isCanceled()) {
						PurchasingService.notifyFulfillment(
								receipt.getReceiptId(), FulfillmentResult.FULFILLED);
						consume(receipt.getSku());
					}
				} else {
					if (receipt.getSku().equals(SKU_PREMIUM)) {
						//set premium logic
						mIsPremium = true;
						if(mIsPremium){
							activity.setGenericPreference("premium", true);
						}
					}

				}
			}

			break;
		// On FAILED nothing changes, and NOT_SUPPORTED has no case, so it passes through the
		// switch silently.
		case FAILED:
			break;

		}
	}

	@Override
	public void onResume() {
		// Starts the chain: user data comes first, then onUserDataResponse requests purchase
		// updates.
		PurchasingService.getUserData();
	}


	/**
	 * Invoked when the user data of the current
	 * user has been returned.
	 *
	 * @param response
	 *            The response to the request user data request.
	 */
	@Override
	public void onUserDataResponse(final UserDataResponse response) {
		final UserDataResponse.RequestStatus status = response.getRequestStatus();

		switch (status) {
		case SUCCESSFUL:
			currentUserId = response.getUserData().getUserId();
			currentMarketplace = response.getUserData().getMarketplace();
			// Purchase updates are requested only after user data succeeds, so on NOT_SUPPORTED or
			// FAILED no receipts are restored on this resume; true asks for the full purchase
			// history rather than only changes since the last call.
			PurchasingService.getPurchaseUpdates(true);
			break;

		case NOT_SUPPORTED:
			break;

		case FAILED:
			break;
		}
	}


}
