package com.drarotor.friendsmash.slots;

import com.drarotor.friendsmash.SLGame;

public class Level {
	public static final int MAX_LEVELS = 50;
	private static int experiences[];
	private static Level levels[];
	private float xp;
	private int ordinal;
	
	/**
	 * Must run before any Level lookup or the Level(int) constructor, since experiences is null
	 * until then.
	 */
	public static void initialize() {
		experiences = new int[MAX_LEVELS];
		//fill initial ones as we obviously don't have any previous reference for these
		int[] initialXp = {500, 1500, 3500, 6500, 10000, 14000, 18500, 23500, 29500, 36000, 37800, 39690, 41675, 43760,
							45950};
		int index = 0;
		for (int xp : initialXp) {
			experiences[index] = xp;
			index++;
		}
		// Every threshold after the 15 fixed ones is 5% above the previous one, truncated: 45950 *
		// 1.05 = 48247.5 gives 48247.
		for (int i = index; i < MAX_LEVELS; i++) {
			experiences[i] = (int) (experiences[i - 1] * 1.05);
			System.out.println(experiences[i]);
		}
	}
	
	public int ordinal() {
		return ordinal;
	}
	
	public Level(float xp, int ordinal) {
		this.xp = xp;
		this.ordinal = ordinal;
	}
	
	//get the Level object for the required level
	public Level(int ordinal) {
		this(experiences[ordinal], ordinal);
	}
	
	public float getXP() {
		return xp;
	}
	
	/**
	 * Returns the first level whose threshold is above xp, with that threshold as its xp. For
	 * example, 1200 gives ordinal 1 and xp 1500. Past the last threshold, the ordinal is
	 * MAX_LEVELS.
	 */
	public static Level getLevel(float xp) {
		for (int i = 0, n = experiences.length; i < n; i++) {
			if (xp < experiences[i]) return new Level(experiences[i], i);
		}
		return new Level(experiences[experiences.length - 1], experiences.length);
	}
	
	//get the player's current level
	public static Level getLevel() {
		// 30 is the default passed for a player with no stored experience.
		float playerXp = SLGame.mainActivity.getGenericPreference("experience", 30.0f);
		return Level.getLevel(playerXp);
	}
	
	//returns the progress of the current level
	public static float getProgress(float xp) {
		Level currLevel = Level.getLevel(xp);
		// XP earned since the previous threshold. For example, 2000 xp is ordinal 2, so 2000 -
		// 1500 = 500.
		return (currLevel.ordinal() == 0 ? xp : xp - experiences[currLevel.ordinal - 1]);
	}
	
	public static float getProgressPercent(float xp) {
		Level currLevel = Level.getLevel(xp);
		// Level 0 counts from zero, so the fraction is xp / 500.
		if (currLevel.ordinal() == 0) return xp / currLevel.xp;
		// Past the last threshold there is no next level: the bar is full.
		if (currLevel.ordinal() == MAX_LEVELS) return 1;
		// For example, 2000 xp gives (2000 - 1500) / (3500 - 1500) = 0.25.
		return (xp - experiences[currLevel.ordinal - 1]) / (currLevel.xp - experiences[currLevel.ordinal - 1]);
	}
	
	public int compareTo(Level level) {
		return this.ordinal > level.ordinal ? 1 : -1;
	}
}
