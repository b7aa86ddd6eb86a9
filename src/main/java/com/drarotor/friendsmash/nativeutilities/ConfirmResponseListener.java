/*
 * Callback that receives a yes-or-no answer as one boolean.
 */
package com.drarotor.friendsmash.nativeutilities;

public interface ConfirmResponseListener {
	public void onResponse(boolean choice);
}
