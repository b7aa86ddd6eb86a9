/*
 * Runs Samsung in-app purchases for the same premium upgrade and plans through SamsungIapHelper.
 * The constructor requests the inbox of past payments for itemGroupID; the inbox listener sets the
 * premium flag and records and consumes any paid item whose payment id the activity has not stored
 * yet. New payments start in purchasePlan and come back to onPayment, which shows a dialog and
 * records and consumes the item. Storing each payment id through updateSamsungPurchase is what
 * stops a later inbox pass from crediting the same payment twice.
 */
package com.melvitro.billing.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.melvitro.billing.IBillingManager;
import com.melvitro.billing.samsung.SamsungPurchase;
import com.melvitro.core.android.CoreMainActivity;
import com.drarotor.friendsmash.plans.Plan;
import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.BaseVo;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;

public class SamsungBillingManager extends IBillingManager implements OnPaymentListener {
	private SamsungIapHelper mIapHelper = null;
	private boolean mIsPremium = false;
	double mCoins;
	/**
	 * Used both for the inbox request and for every payment.
	 */
	private String itemGroupID = "YOUR_ITEM_GROUP_ID";
	
	private OnGetInboxListener _onGetInboxListener = new OnGetInboxListener() {
	
		@Override
		public void onGetItemInbox(ErrorVo _errorVO, ArrayList<InboxVo> _inboxList) {
			// The inbox may hold purchases that were paid for but never recorded and consumed here.
			for(InboxVo inboxVo : _inboxList){ 
				// Premium is recognised by item id alone and is never recorded or consumed;
				// continue skips the duplicate check below.
				if ("slots_premium_1".equals(inboxVo.getItemId())){					
					mIsPremium = true; 
	            	if(mIsPremium)
	 		    		activity.setGenericPreference("premium", true);
	            	continue;
				
				}
				
				// paymentNew covers an empty or null record list, purchaseFound a case-insensitive
				// match; with records A and B, an inbox payment b is skipped while C is recorded
				// and consumed.
				boolean paymentNew = false; 
				boolean purchaseFound = false; // for the case that it is null, need this to override the !equals if statement
				
	            ArrayList<SamsungPurchase> purchases = activity.getSamsungPurchases();
	            
	            if(null==purchases || purchases.size() == 0) 
	            	paymentNew = true;
	            else {
	            	for (SamsungPurchase purchase : purchases){
	            		if(purchase.getPurchaseId().equalsIgnoreCase(inboxVo.getPaymentId())){
	            			purchaseFound = true; // used for case where not null but doesn't have paymentid
	            			break;
	            		}
	            	}
	            }
	            
	            // record and consume purchases not seen before
	            if(paymentNew || !purchaseFound){ 
	            	// Recording comes before consuming so the next inbox pass finds the id and
	            	// skips it.
	            	activity.updateSamsungPurchase(inboxVo.getPaymentId(),inboxVo.getPurchaseDate());
	            	consumeAsync(inboxVo);
	            }
			}
			
		}
	};

	public SamsungBillingManager(CoreMainActivity activity) {
		this.activity = activity;
		mIapHelper = SamsungIapHelper.getInstance(activity, 1); 
		mIapHelper.getItemInboxList(itemGroupID, 0, 0, "", "", _onGetInboxListener); // check the inbox on each startup so that no paid gold is lost
		loadData();
	}

	@Override
	public boolean ismIsPremium() {
		return mIsPremium;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// pass: payment results arrive through onPayment instead.
	}

	@Override
	public void purchasePlan(Plan plan){ // "plan" is either a game upgrade or in-app currency
		// The outcome is delivered asynchronously to onPayment on this object.
		mIapHelper.startPayment(itemGroupID, plan.getPlanId(), true, this); // the result is delivered to onPayment
	}
	
	@Override
	public void onPayment(ErrorVo _errorVo, PurchaseVo _purchaseVo) {// listener for when a payment finished
		// A dialog with an OK button is shown for every outcome, success or error.
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
				
		alert.setTitle(_errorVo.getErrorString());
		alert.setMessage(_purchaseVo.dump());
						
		// Only error code 0 takes the success branch; any other code shows "ERROR" with the error
		// text.
		if (_errorVo.getErrorCode() == 0) {
			
			alert.setTitle(_errorVo.getErrorString());
			alert.setMessage(_purchaseVo.dump());
			
			if (_purchaseVo.getItemId().equals("slots_premium_1")) {
	            // bought the premium upgrade!
	            Toast.makeText(activity, "Thank you for upgrading to premium!",Toast.LENGTH_LONG).show();
	            mIsPremium = true;
	        }
	        else {
	            // Recorded before consumption, like the inbox path, so the inbox check on the next
	            // start skips this payment.
	            activity.updateSamsungPurchase(_purchaseVo.getPaymentId(),_purchaseVo.getPurchaseDate());
	            consumeAsync(_purchaseVo);
	        }
		} else {
			alert.setTitle("ERROR");
			alert.setMessage(_errorVo.getErrorString());
		}
		alert.show();	
		return;
	}
	
	/**
	 * Takes BaseVo so that both InboxVo and PurchaseVo can pass their item id to the inherited
	 * consume.
	 */
	private void consumeAsync(BaseVo _purchaseVo){
		super.consume(_purchaseVo.getItemId());
	}

	@Override
	public void onResume() {}
}
