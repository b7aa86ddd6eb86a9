/*
 * Holds shared constants (preference keys, server endpoint prefixes, a daily bonus amount) plus
 * two static flags loaded from device preferences. Other code reads the flags directly, so
 * initialize has to run before they mean anything; until then both are false.
 */
package com.drarotor.friendsmash.config;

import com.melvitro.core.CoreConfig;
import com.drarotor.friendsmash.social.IDeviceApplication;

public class Config extends CoreConfig {
	
	/**
	 * Plain mutable statics, set only by initialize in this class.
	 */
	public static boolean isNotificationOn, isSoundOn;
	
	public static final int CHARTBOOST_SPINCOUNT = 5;
	public static final String NOTIFICATION_SHOWN = "notification_shown";
	public static final String UNIQUE_ID = "unique_id";
	/**
	 * Each endpoint ends in "?" so callers can append query parameters straight after it.
	 */
	public static final String UPDATE_URL = "http://game-server.example/userDetails.php?";
	public static final String UPDATE_SAMSUNG_PURCHASES = "http://game-server.example/updateSamsungPurchase.php?";
	public static final String GET_URL = "http://game-server.example/getUserDetails.php?";
	public static final String GET_SAMSUNG_PURCHASES = "http://game-server.example/getSamsungPurchases.php?";
	public static final String EXPERIENCE = "experience";
	public static final String USER_EMAIL = "user_email";
	public static final String USER_BALANCE = "user_balance";
	public static final String USER_BONUS = "user_last_bonus";
	public static final String BONUS = "bonus";
	public static final int DAILY_BONUS = 500;
	public static final String USER_XP = "user_xp";
	public static final String NOTIFICATION_PREFERENCE = "notification";
	public static final String SOUND_PREFERENCE = "sound";
	public static final String SAMSUNG_PURCHASE_ID = "purchase_id";
	public static final String SAMSUNG_PURCHASE_TIME = "purchase_time";
	
	/**
	 * Both preferences default to true, so on a device with no stored value notifications and
	 * sound start switched on.
	 */
	public static void initialize(IDeviceApplication app){
		isNotificationOn = app.getGenericPreference(NOTIFICATION_PREFERENCE, true);
		isSoundOn = app.getGenericPreference(SOUND_PREFERENCE, true);
	}
}
