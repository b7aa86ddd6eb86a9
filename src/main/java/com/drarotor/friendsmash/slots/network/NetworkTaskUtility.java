/*
 * Static helpers that build GET URLs to the slots server, run them through NetworkTask, parse the
 * JSON array reply and report to a NetworkConnectivityListener along with a call code. On a
 * DESKTOP game type no request is sent and success is reported at once, except
 * updateSamsungPurchases, which does nothing there. getUserData copies balance, experience and
 * last bonus into generic preferences, and updateUserData sends those same preferences back. The
 * Samsung calls read and record purchases, and retry maps a call code back to the matching
 * request.
 */
package com.drarotor.friendsmash.slots.network;

import com.badlogic.gdx.Screen;
import com.melvitro.billing.samsung.SamsungPurchase;
import com.drarotor.friendsmash.LoadingScreen;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.slots.LobbyScreen;
import com.drarotor.friendsmash.slots.SlotsGame;
import com.drarotor.friendsmash.social.IDeviceApplication;
import com.drarotor.friendsmash.utility.GameType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTaskUtility {
	
	
	/**
	 * Call codes passed as lastCall to onResponse; retry dispatches on them, and any value other
	 * than the first two starts getSamsungPurchases.
	 */
	public static int GET_USER_DATA = 1;
	public static int UPDATE_USER_DATA = 2;
	public static int GET_SAMSUNG_PURCHASES = 3;
	
	/**
	 * Overwritten by every non-desktop updateUserData call; each request copies it into a final
	 * local, so a later call can't redirect an earlier reply.
	 */
	private static NetworkConnectivityListener listener;

	/**
	 * Uses SLGame.mainActivity as the device application.
	 */
	public static void getUserData(final NetworkConnectivityListener listener) {
		getUserData(listener, SLGame.mainActivity);
	}
	
	public static void getUserData(final NetworkConnectivityListener listener, final IDeviceApplication mainActivity) {
		if(mainActivity.getGameType()==GameType.DESKTOP){
			listener.onResponse(true, GET_USER_DATA);
		} else{
			// addParam always prepends '&', so the query reads ?&user_email=<encoded id>.
			StringBuilder url = new StringBuilder("http://slots.example/getUserDetails.php?");
			NetworkTaskUtility.addParam(url, "user_email", mainActivity.getUniqueID());
			
			
			NetworkTask<NetworkTaskParams, Void, String> task = new NetworkTask<NetworkTaskParams, Void, String>(new NetworkTaskListener() {
				
				@Override
				public void onTaskComplete(String content, String error) {
					if (error != null) {
						System.out.println("Error in Network Connection: " + error);
						listener.onResponse(false, GET_USER_DATA);
					} else {
						
						try {
							JSONArray json = new JSONArray(content);
							// An empty array counts as success and leaves the stored preferences
							// unchanged.
							if(json.length()==0){
								listener.onResponse(true, GET_USER_DATA);
							} else{
								JSONObject jsonResponse;
								int n = json.length();
								// Each element overwrites the same three preferences and fires
								// onResponse, so an array of two objects reports success twice and
								// the last object's values win.
								for (int i = 0; i < n; ++i) {
									 jsonResponse = json.getJSONObject(i);
									 String balance;
									 // Missing fields fall back to a balance of "100", an
									 // experience of 10 and an empty bonus string.
									 if(jsonResponse.has("user_balance")){
										 balance = jsonResponse.getString("user_balance");
									 } else{
										 balance = "100";
									 }
									 
									 mainActivity.setGenericPreference("balance",String.valueOf(balance));
									 
									 
									double experience;
									if (jsonResponse.has("user_xp")) {
										experience = jsonResponse .getDouble("user_xp");
									} else {
										experience = 10;
									}
									// Experience is narrowed to float for storage, matching the 0f
									// float read in updateUserData.
									mainActivity.setGenericPreference("experience", (float) experience);
									
									String lastBonus;
									if (jsonResponse.has("user_last_bonus")) {
										lastBonus = jsonResponse.getString("user_last_bonus");
									} else{
										lastBonus = "";
									}
									mainActivity.setGenericPreference("bonus", lastBonus);
									

									listener.onResponse(true, GET_USER_DATA);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Preferences saved from earlier elements stay saved when a later
							// element fails to parse; only failure is reported.
							listener.onResponse(false, GET_USER_DATA);
						}
						 
					}

				}
			});

			task.execute(new NetworkTaskParams(url.toString()));
		}
	}
	
	/**
	 * A null listener is replaced by the current screen's listener (loadingScreen, lobbyScreen or
	 * slotsGame); on any other screen it stays null and the reply is dropped.
	 */
	public static void updateUserData(NetworkConnectivityListener listener) {
		
		if(SLGame.mainActivity.getGameType()==GameType.DESKTOP){
			if(listener!=null)
				listener.onResponse(true, UPDATE_USER_DATA);
		} else{
			NetworkTaskUtility.listener = listener;
			
			if(listener == null){
				// Fall back to the listener of the current screen
				Screen screen = SLGame.myGame.getScreen();
				if(screen instanceof LoadingScreen){
					NetworkTaskUtility.listener = SLGame.myGame.loadingScreen;
				} else if(screen instanceof LobbyScreen){
					NetworkTaskUtility.listener = SLGame.myGame.lobbyScreen;
				}else if(screen instanceof SlotsGame){
					NetworkTaskUtility.listener = SLGame.myGame.slotsGame;
				}
			}
			// Each request answers the listener it was started for.
			final NetworkConnectivityListener requestListener = NetworkTaskUtility.listener;
			
			
			StringBuilder url = new StringBuilder("http://slots.example/userDetails.php?");
			NetworkTaskUtility.addParam(url, "user_email", SLGame.myGame.uniqueUserID);
			// Sends the locally stored values back; defaults are "100" balance, 0 experience and
			// an empty bonus.
			NetworkTaskUtility.addParam(url, "user_balance", SLGame.mainActivity.getGenericPreference("balance", "100"));
			NetworkTaskUtility.addParam(url, "user_xp", String.valueOf(SLGame.mainActivity.getGenericPreference("experience", 0f)));
			NetworkTaskUtility.addParam(url, "user_last_bonus", String.valueOf(SLGame.mainActivity.getGenericPreference("bonus", "")));
			NetworkTask<NetworkTaskParams, Void, String> task = new NetworkTask<NetworkTaskParams, Void, String>(new NetworkTaskListener() {
	
				@Override
				public void onTaskComplete(String content, String error) {
					if (error != null) {
						System.out.println("Error in Network Connection: " + error);
						if(requestListener!=null)
							requestListener.onResponse(false, UPDATE_USER_DATA);
					} else {
						
						System.out.println("Network response" + content);
						try {
							JSONArray json = new JSONArray(content);
							if(json.length()==0){
								if(requestListener!=null)
									requestListener.onResponse(true, UPDATE_USER_DATA);
							} else{
								JSONObject jsonResponse;
								int n = json.length();
								for (int i = 0; i < n; ++i) {
									 jsonResponse = json.getJSONObject(i);
								}
								// Success is reported once for any array that parses, whatever its
								// contents.
								if(requestListener!=null)
									requestListener.onResponse(true, UPDATE_USER_DATA);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(requestListener!=null)
								requestListener.onResponse(false, UPDATE_USER_DATA);
						}
						 
					}
				}
			});
			task.execute(new NetworkTaskParams(url.toString()));
		}
	}
	
	/**
	 * URL-encodes the value as UTF-8 and appends &key=value; a null value becomes the text "null".
	 * For key user_balance and value "1 000", it appends &user_balance=1+000.
	 */
	private static void addParam(StringBuilder url, String key, String value) {
		String encoded;
		try {
			encoded = URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encoded = String.valueOf(value);
		}
		url.append("&"+key+"="+encoded);
	}
	
	public static void retry(int lastCall, NetworkConnectivityListener listener){
		if(lastCall == GET_USER_DATA){
			getUserData(listener);
		} else if(lastCall == UPDATE_USER_DATA){
			updateUserData(listener);
		} else{
			// Any other code, GET_SAMSUNG_PURCHASES included, ends up here with
			// SLGame.mainActivity.
			getSamsungPurchases(listener, SLGame.mainActivity);
		}
	}

	public static void getSamsungPurchases(final NetworkConnectivityListener listener, final IDeviceApplication mainActivity) {
		if(mainActivity.getGameType()==GameType.DESKTOP){
			// On desktop the reply carries the GET_USER_DATA code and setSamsungPurchases is not
			// called.
			listener.onResponse(true, GET_USER_DATA);
		} else{
			StringBuilder url = new StringBuilder("http://slots.example/getSamsungPurchases.php?");
			NetworkTaskUtility.addParam(url, "user_email", mainActivity.getUniqueID());
			
			
			NetworkTask<NetworkTaskParams, Void, String> task = new NetworkTask<NetworkTaskParams, Void, String>(new NetworkTaskListener() {
				
				@Override
				public void onTaskComplete(String content, String error) {
					if (error != null) {
						System.out.println("Error in Network Connection: " + error);
						listener.onResponse(false, GET_SAMSUNG_PURCHASES);
					} else {
						
						try {
							JSONArray json = new JSONArray(content);
							// For an empty array setSamsungPurchases is not called, so earlier
							// stored purchases remain.
							if(json.length()==0){
								listener.onResponse(true, GET_SAMSUNG_PURCHASES);
							} else{
								JSONObject jsonResponse;
								int n = json.length();
								// The list is created only when the first purchase_id is seen; if
								// no element has one, setSamsungPurchases receives null rather
								// than an empty list.
								java.util.ArrayList<SamsungPurchase> samsungPurchases = null;
								for (int i = 0; i < n; ++i) {
									 jsonResponse = json.getJSONObject(i);
									 if (jsonResponse.has("purchase_id")) {
											if(samsungPurchases==null)
												samsungPurchases = new java.util.ArrayList<SamsungPurchase>();
											// When purchase_id is present, purchase_time must be
											// too; otherwise getString throws JSONException,
											// failure is reported and setSamsungPurchases is
											// skipped.
											samsungPurchases.add(new SamsungPurchase(jsonResponse.getString("purchase_id"), jsonResponse.getString("purchase_time")));
											
										}
									// Fires once per element and before the list is handed over
									// below, so the listener runs before setSamsungPurchases.
									listener.onResponse(true, GET_SAMSUNG_PURCHASES);
								}
								mainActivity.setSamsungPurchases(samsungPurchases);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onResponse(false, GET_SAMSUNG_PURCHASES);
						}
					}

				}
			});

			task.execute(new NetworkTaskParams(url.toString()));
		}
	}

	/**
	 * Records one purchase on the server under the user's unique ID; on desktop nothing is sent.
	 * The reply is parsed only so that network errors and malformed JSON get printed.
	 */
	public static void updateSamsungPurchases(NetworkConnectivityListener listener, final IDeviceApplication mainActivity, String id, String purchaseTime) {
		if(mainActivity.getGameType()!=GameType.DESKTOP){
			StringBuilder url = new StringBuilder("http://slots.example/updateSamsungPurchase.php?");
			NetworkTaskUtility.addParam(url, "user_email", mainActivity.getUniqueID());
			NetworkTaskUtility.addParam(url, "purchase_id", id);
			NetworkTaskUtility.addParam(url, "purchase_time", purchaseTime);
	
			NetworkTask<NetworkTaskParams, Void, String> task = new NetworkTask<NetworkTaskParams, Void, String>(new NetworkTaskListener() {
	
				@Override
				public void onTaskComplete(String content, String error) {
					if (error != null) {
						System.out.println("Error in Network Connection: " + error);
					} else {
						
						try {
							JSONArray json = new JSONArray(content);
							json.length();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 
					}
				}
			});
			task.execute(new NetworkTaskParams(url.toString()));
		}
	}
}
