/*
 * Receives popup outcomes: a retry request carrying the caller's value, or a close.
 */
package com.drarotor.friendsmash.popup;

public interface PopupListener {
	public void retry(int lastCall);
	public void closeMenu();
}
