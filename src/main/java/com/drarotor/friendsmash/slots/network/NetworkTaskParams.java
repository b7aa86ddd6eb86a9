/*
 * Holds the URL that a NetworkTask fetches with a GET.
 */
package com.drarotor.friendsmash.slots.network;

public class NetworkTaskParams {
	private String url;
	
	public NetworkTaskParams(String url){
		this.url=url;
	}

	public String getURL() {
		return url;
	}

}
