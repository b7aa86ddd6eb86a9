// Plain stand-in for Samsung In-App Purchase's OnGetInboxListener (IAP lib v2).
package com.sec.android.iap.lib.listener;

import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;

import java.util.ArrayList;

public interface OnGetInboxListener {
	void onGetItemInbox(ErrorVo _errorVO, ArrayList<InboxVo> _inboxList);
}
