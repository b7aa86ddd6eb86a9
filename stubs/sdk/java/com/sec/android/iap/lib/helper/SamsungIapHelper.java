// Plain stand-in for Samsung In-App Purchase's SamsungIapHelper (IAP lib v2).
// No store can be had here, whatever mode is asked for: every payment answers "canceled" and the
// inbox holds only what was paid through this stand-in, each on the main looper as the real
// helper does. Only a test's own call to payNextPayment(...) makes the next payment pay.
package com.sec.android.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;

public class SamsungIapHelper {
	private static SamsungIapHelper instance;
	private static String nextPaymentId;
	private static String nextPurchaseDate;
	private static final ArrayList<InboxVo> inbox = new ArrayList<InboxVo>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * For tests only: the next startPayment pays with this payment id and date (once), and the paid
	 * item then stays in the inbox. A null paymentId restores the default: unpaid, empty inbox.
	 */
	public static void payNextPayment(String paymentId, String purchaseDate) {
		nextPaymentId = paymentId;
		nextPurchaseDate = purchaseDate;
		if (paymentId == null) {
			inbox.clear();
		}
	}

	public static SamsungIapHelper getInstance(Context _context, int _mode) {
		if (instance == null) {
			instance = new SamsungIapHelper();
		}
		return instance;
	}

	/**
	 * Item group, range and dates are ignored: every call gets the whole inbox, which Samsung's
	 * helper filters by them.
	 */
	public void getItemInboxList(String _itemGroupId, int _startNum, int _endNum, String _startDate, String _endDate, final OnGetInboxListener _onGetInboxListener) {
		final ArrayList<InboxVo> items = new ArrayList<InboxVo>(inbox);
		handler.post(new Runnable() {
			public void run() {
				_onGetInboxListener.onGetItemInbox(new ErrorVo(0, ""), items);
			}
		});
	}

	/**
	 * Item group and _showSuccessDialog are ignored, and no payment screen is shown, unlike
	 * Samsung's helper.
	 */
	public void startPayment(String _itemGroupId, final String _itemId, boolean _showSuccessDialog, final OnPaymentListener _onPaymentListener) {
		final String paymentId = nextPaymentId;
		final String purchaseDate = nextPurchaseDate;
		nextPaymentId = null;
		nextPurchaseDate = null;
		if (paymentId != null) {
			inbox.add(new InboxVo(_itemId, paymentId, purchaseDate));
		}
		handler.post(new Runnable() {
			public void run() {
				if (paymentId != null) {
					_onPaymentListener.onPayment(new ErrorVo(0, ""), new PurchaseVo(_itemId, paymentId, purchaseDate));
				} else {
					// an empty PurchaseVo rather than null: the caller dumps it before reading the error code
					_onPaymentListener.onPayment(new ErrorVo(1, "Payment canceled."), new PurchaseVo(_itemId, null, null));
				}
			}
		});
	}
}
