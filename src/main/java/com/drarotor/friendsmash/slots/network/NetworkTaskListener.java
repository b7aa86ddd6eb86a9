/*
 * Receives a task's response body, or its error message when non-null.
 */
package com.drarotor.friendsmash.slots.network;

public interface NetworkTaskListener {
	public void onTaskComplete(String content, String error);
}
