/*
 * Callback that receives an integer choice as its only result.
 */
package com.drarotor.friendsmash.nativeutilities;

public interface ChoiceResponseListener {
	public void onResponse(int choice);
}
