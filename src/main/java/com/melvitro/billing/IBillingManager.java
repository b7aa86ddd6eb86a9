/*
 * Chooses the store-specific billing manager and holds the coin balance logic the managers share.
 * getInstance builds a manager for the given PlayStore, falling back to Google, and remembers it
 * in a static field so that resume() can forward onResume to it. Subclasses report a completed
 * consumable purchase through consume. consume reloads the saved balance from the activity's
 * preferences, adds the plan's reward, caps the total at MAX_COINS and writes it back.
 */
package com.melvitro.billing;

import android.content.Intent;
import android.util.Log;

import com.melvitro.PlayStore;
import com.melvitro.billing.android.AmazonBillingManager;
import com.melvitro.billing.android.GoogleBillingManager;
import com.melvitro.billing.android.SamsungBillingManager;
import com.melvitro.core.android.CoreMainActivity;
import com.drarotor.friendsmash.plans.Plan;
import com.drarotor.friendsmash.slots.SlotsGame;

/**
 * Base class for the store-specific billing managers.
 */
public abstract class IBillingManager {
	protected CoreMainActivity activity;
	protected double mCoins;
	/**
	 * Upper bound for the balance; at 1e10 a double still holds every whole coin count exactly, so
	 * adding integer rewards stays exact.
	 */
	protected static final double MAX_COINS=10000000000.0;
	protected static final String SKU_PREMIUM = "slots_premium_1";
	protected static final String TAG = "IabHelper";
	private static IBillingManager ibillingManager;

	public static IBillingManager getInstance(PlayStore store,CoreMainActivity mainContext) {

		IBillingManager billingManager;
		switch(store){
		case GOOGLE:
			billingManager=new GoogleBillingManager(mainContext);
			break;
		case AMAZON:
			billingManager=new AmazonBillingManager(mainContext);
			break;
		case SAMSUNG:
			billingManager=new SamsungBillingManager(mainContext);
			break;
		default:
			billingManager=new GoogleBillingManager(mainContext);

		}
		// Each call replaces the remembered manager, so resume() only reaches the most recently
		// created one.
		ibillingManager=billingManager;
		return billingManager;
	}

	protected void loadData(){
		// A missing "balance" entry parses as 0.0; a stored value that is not a number makes
		// parseDouble throw NumberFormatException.
		mCoins=Double.parseDouble(activity.getGenericPreference("balance","0.0"));
		Log.d("IabHelper", "Loaded data: tank = " + String.valueOf(mCoins));
	}

	public void consume(String planId){
		loadData(); // credit the balance stored now, so coins won or spent since it was loaded stay
		mCoins+=Plan.getReward(planId);
		// Example: a balance of 9,999,999,000 plus a 5,000 reward gives 10,000,004,000, which is
		// cut to 10,000,000,000.
		if(mCoins>MAX_COINS){
			mCoins=MAX_COINS;
		}
		saveData(Plan.getReward(planId));
		activity.postRunnable(new Runnable() { // the open screens show the new balance; the game server stores it
			public void run() {
				SlotsGame.updatePlayerBalance(0, false);
			}
		});
	}

	void saveData(int reward) {
		activity.setGenericPreference("balance",String.valueOf(mCoins),true);
	}

	/**
	 * Sets the in-memory balance only; nothing is saved, and the next consume replaces it by
	 * reloading from preferences.
	 */
	public void updateData(double coins){
		mCoins=coins;
	}

	public abstract void onResume();

	public abstract boolean ismIsPremium();

	public abstract void purchasePlan(Plan plan);



	public static void resume(){
		if(ibillingManager!=null){
			ibillingManager.onResume();
		}
	}

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
