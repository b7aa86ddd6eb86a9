package com.zenvodor.fantasyslots;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Plain stand-in for the leaderboard, achievement and ad services that MainActivity's hooks call (no SDK
 * for them is named in the project): it keeps the scores and achievements it is given and shows them;
 * an ad request is only logged and counted.
 */
public final class GameServices {
	private static final List<Integer> scores = new ArrayList<Integer>();
	private static final TreeSet<Integer> achievements = new TreeSet<Integer>();
	public static final List<String> adsShown = new ArrayList<String>();

	private GameServices() {
	}

	public static synchronized void submitScore(int score) {
		scores.add(score);
	}

	public static synchronized String leaderboard() {
		List<Integer> sorted = new ArrayList<Integer>(scores);
		Collections.sort(sorted, Collections.reverseOrder());
		return "Leaderboard: " + (sorted.isEmpty() ? "no scores yet" : sorted.subList(0, Math.min(5, sorted.size())));
	}

	public static synchronized void unlockAchievement(int id) {
		achievements.add(id);
	}

	public static synchronized String achievements() {
		return "Achievements: " + (achievements.isEmpty() ? "none yet" : achievements);
	}

	public static synchronized void show(String network) {
		adsShown.add(network);
		Log.d("GameServices", "ad request: " + network);
	}
}
