// Plain stand-in for Samsung In-App Purchase's OnPaymentListener (IAP lib v2).
package com.sec.android.iap.lib.listener;

import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

public interface OnPaymentListener {
	void onPayment(ErrorVo _errorVO, PurchaseVo _purchaseVO);
}
