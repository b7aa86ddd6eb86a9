/*
 * Callback reporting whether a request succeeded and which call code finished.
 */
package com.drarotor.friendsmash.slots.network;

public interface NetworkConnectivityListener {
	public void onResponse(boolean isSuccessful, int lastCall);
}
