/*
 * Starts NotificationService whenever it receives a broadcast; the intent's action and extras are
 * never examined.
 */
package com.zenvodor.fantasyslots;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {

		Intent serviceIntent = new Intent();
		serviceIntent.setClass(context, NotificationService.class);
		context.startService(serviceIntent);
	}

}
