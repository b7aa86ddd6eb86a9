/*
 * Checks Level's experience thresholds and in-level progress, after Level.initialize builds the
 * table once for the class. getXP is a level's upper bound: 499 xp is still level 0, with bound
 * 500, and 500 xp starts level 1.
 */
package com.drarotor.friendsmash.slots;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {
	@BeforeClass
	public static void init() {
		Level.initialize();
	}

	private static void assertLevel(int ordinal, float threshold, float xp) {
		Level l = Level.getLevel(xp);
		assertEquals(ordinal, l.ordinal());
		assertEquals(threshold, l.getXP(), 0f);
	}

	@Test
	public void thresholds() {
		assertLevel(0, 500, 0);
		assertLevel(0, 500, 499);
		assertLevel(1, 1500, 500);
		assertLevel(1, 1500, 1200);
		assertLevel(14, 45950, 45949);
		assertLevel(15, 48247, 45950);
		Level last = Level.getLevel(1e9f);
		assertEquals(Level.MAX_LEVELS, last.ordinal());
		assertEquals(Level.MAX_LEVELS - 1, Level.getLevel(last.getXP() - 1).ordinal());
	}

	@Test
	public void progress() {
		assertEquals(0f, Level.getProgressPercent(0), 1e-6f);
		assertEquals(0.5f, Level.getProgressPercent(250), 1e-6f);
		assertEquals(0f, Level.getProgressPercent(500), 1e-6f);
		// 2000 xp falls in level 2, which starts at 1500 and spans 2000, so progress is 500 and
		// the percent is 500 / 2000 = 0.25.
		assertEquals(0.25f, Level.getProgressPercent(2000), 1e-6f);
		assertEquals(500f, Level.getProgress(2000), 0f);
		assertEquals(250f, Level.getProgress(250), 0f);
		assertEquals(1f, Level.getProgressPercent(1e9f), 0f); // past the last level: a full bar
	}
}
