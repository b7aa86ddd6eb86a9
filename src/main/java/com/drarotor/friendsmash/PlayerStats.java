/*
 * Holds the player's level and hint count as statics, which instanciate reads from device
 * preferences with defaults of level 1 and 3 hints.
 */
package com.drarotor.friendsmash;

public class PlayerStats {
	public static int level;
	public static int hints;
	
	public static final String PREF_LEVEL = "level";
	public static final String PREF_HINTS = "hints";
	
	public static void instanciate() {
		level = SLGame.mainActivity.getPreference(PREF_LEVEL, 1);
		hints = SLGame.mainActivity.getPreference(PREF_HINTS, 3);
	}
	
}
