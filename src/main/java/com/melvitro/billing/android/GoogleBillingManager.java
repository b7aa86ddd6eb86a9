/*
 * Runs Google Play in-app billing through IabHelper for the game's premium upgrade and its
 * consumable plans. The constructor loads saved data, creates the helper and starts asynchronous
 * setup; when setup succeeds it queries the inventory, which sets the premium flag and consumes
 * one leftover plan purchase. New purchases start in purchasePlan or purchasePremium, come back
 * through onActivityResult into mPurchaseFinishedListener, and non-premium items then go through
 * mConsumeFinishedListener to the inherited consume. Every callback shares mHelper and mIsPremium,
 * and each returns early when mHelper is null.
 */
package com.melvitro.billing.android;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.melvitro.billing.IBillingManager;
import com.melvitro.billing.android.googleutil.IabHelper;
import com.melvitro.billing.android.googleutil.IabResult;
import com.melvitro.billing.android.googleutil.Inventory;
import com.melvitro.billing.android.googleutil.Purchase;
import com.melvitro.core.android.CoreMainActivity;
import com.drarotor.friendsmash.plans.Plan;

public class GoogleBillingManager extends IBillingManager {
	/**
	 * Shared by all three listeners and the setup callback; each of them checks it for null before
	 * acting.
	 */
	IabHelper mHelper;
	private boolean mIsPremium = false;
	
    /**
     * The same code reaches onActivityResult, which hands it back to the helper so it can match
     * the result to the pending purchase.
     */
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    
    //needed to verify if user is premium
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = 
    		new IabHelper.QueryInventoryFinishedListener() {	
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d("IabHelper", "Query inventory finished.");
		    // Have we been disposed of in the meantime? If so, quit.
		    if (mHelper == null) return;

		    // Is it a failure?
		    if (result.isFailure()) {
		        complain("Failed to query inventory: " + result);
		        return;
		    }

		    Log.d("IabHelper", "Query inventory was successful.");

		    /*
		     * Check for items we own. Notice that for each purchase, we check
		     * the developer payload to see if it's correct! See
		     * verifyDeveloperPayload().
		     */
		    // Do we have premium?
		    Purchase player1Purchase = inventory.getPurchase("slots_premium_1");
		    // Premium needs an owned "slots_premium_1" purchase that passes
		    // verifyDeveloperPayload; the preference is only ever written as true here, so a
		    // stored true is never cleared by a later query.
		    mIsPremium = (player1Purchase != null && verifyDeveloperPayload(player1Purchase));
		    if(mIsPremium)
		    	activity.setGenericPreference("premium", true);
		    Log.d("IabHelper", "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
		    
		    // At most one plan is consumed per query because of the return below; with two owned
		    // plans only the first in Plan.values() order is consumed now, and the other stays
		    // owned until the inventory is queried again.
		    for(Plan SKU_PLAN:Plan.values()){
		    	player1Purchase = inventory.getPurchase(SKU_PLAN.getPlanId()); // done to provide users with gold that they've bought in the previous session, in the event that the app is closed before they can consume the purchase.
				if (player1Purchase != null && verifyDeveloperPayload(player1Purchase)) {
				    Log.d("IabHelper", "We have gas. Consuming it.");
				    // Looks the purchase up again by the same id, so it is the same purchase just
				    // checked.
				    mHelper.consumeAsync(inventory.getPurchase(SKU_PLAN.getPlanId()), mConsumeFinishedListener);
				    return;
				 }
		    }
		    
		    // Reached only when no owned plan purchase was found to consume.
		    Log.d("IabHelper", "Initial inventory query finished; enabling main UI.");
		}
	};
	
	//called when consumed
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	        Log.d("IabHelper", "Consumption finished. Purchase: " + purchase + ", result: " + result);

	        // if we were disposed of in the meantime, quit.
	        if (mHelper == null) return;

	        // We know this is the "gas" sku because it's the only one we consume,
	        // so we don't check which sku was consumed. If you have more than one
	        // sku, you probably should check...
	        if (result.isSuccess()) {
	            // successfully consumed, so we apply the effects of the item in our
	            // game world's logic
	            Log.d("IabHelper", "Consumption successful. Provisioning.");
	            // Runs only on success, so a failed consumption credits nothing and the purchase
	            // stays owned for the next inventory query to pick up again.
	            consume(purchase.getSku());
	            Log.d("IabHelper", "coins updated: " + mCoins);
	        }
	        else {
	            complain("Error while consuming: " + result);
	        }

	        Log.d("IabHelper", "End consumption flow.");
	    }
	};
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        Log.d("IabHelper", "Purchase finished: " + result + ", purchase: " + purchase);

	        // if we were disposed of in the meantime, quit.
	        if (mHelper == null) return;

	        // Checks run in order: the billing result, then payload verification, then which SKU
	        // was bought.
	        if (result.isFailure()) {
	            complain("Error purchasing: " + result);
	            return;
	        }
	        if (!verifyDeveloperPayload(purchase)) {
	            complain("Error purchasing. Authenticity verification failed.");
	            return;
	        }

	        Log.d("IabHelper", "Purchase successful.");

	        // The premium SKU is never consumed, so it stays owned and the inventory query can
	        // find it on later starts; this branch sets the flag but does not write the "premium"
	        // preference.
	        if (purchase.getSku().equals("slots_premium_1")) {
	            // bought the premium upgrade!
	            Log.d("IabHelper", "Purchase is premium upgrade. Congratulating user.");
	            Toast.makeText(activity, "Thank you for upgrading to premium!",Toast.LENGTH_LONG).show();
	            mIsPremium = true;
	        }
	        else {
	            Log.d("IabHelper", "Purchase is gas. Starting gas consumption.");
	            // Every other SKU is consumed right away, which lets the same plan be bought
	            // again.
	            mHelper.consumeAsync(purchase, mConsumeFinishedListener);// consume upon purchase
	        }
	        
	    }
	};

	/**
	 * Setup and the inventory query are asynchronous, so ismIsPremium reports false until the
	 * query callback has run.
	 */
	public GoogleBillingManager(CoreMainActivity activity){
		this.activity = activity;

        loadData();
		
        /* base64EncodedPublicKey is the app-specific public key from the
         * Google Play developer console, used to verify purchase signatures.
         */
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("IabHelper", "Creating IAB helper.");
        mHelper = new IabHelper(activity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("IabHelper", "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("IabHelper", "Setup finished.");

                // On failure no inventory query is made, so the premium flag stays false and no
                // leftover plan is consumed.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("IabHelper","Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("IabHelper", "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
	}
	
	@Override
	public boolean ismIsPremium() {
		// Reflects only the inventory query or a purchase completed since this object was created.
		return mIsPremium;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        Log.d("IabHelper", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Must be called from the activity's own onActivityResult; without it the purchase
        // listener is never called.
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void purchasePlan(Plan plan){ // "plan" is either a game upgrade or in-app currency
		Log.d("IabHelper", "Launching purchase flow for gas.");
        String payload = "";

        // The outcome arrives later in mPurchaseFinishedListener, after onActivityResult forwards
        // the result.
        mHelper.launchPurchaseFlow(activity, plan.getPlanId(), RC_REQUEST, mPurchaseFinishedListener, payload); 
	}
	
	public void purchasePremium(){
		Log.d("IabHelper", "Launching purchase flow for premium.");
        String payload = "";

        // Goes through the same listener as plan purchases, which tells premium apart by its SKU.
        mHelper.launchPurchaseFlow(activity, "slots_premium_1", RC_REQUEST, mPurchaseFinishedListener, payload); 
	}
	
	void saveData(int reward) {
	    // push the balance to the preferences
		activity.setGenericPreference("balance", String.valueOf(mCoins));
	    Log.d("IabHelper", "Saved data: tank = " + String.valueOf(mCoins));
	 }
	
	// the payload is not checked; every purchase is accepted
	protected boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}
	
	protected void complain(String s){
		// Failures are only logged; the user is not shown anything.
		Log.d("IabHelper", s);
	}

	@Override
	public void onResume() {}
}
