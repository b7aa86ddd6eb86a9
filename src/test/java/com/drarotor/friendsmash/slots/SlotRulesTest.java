/*
 * Checks Slot's payline rules without a running game. evaluate pays one run of a symbol per line,
 * and WILD can join a run. Scatter and bonus count their own symbols anywhere on the line. The
 * random draw gives three different symbols per column unless the fixed bad table is asked for.
 * line and win build a line and read its win amount.
 */
package com.drarotor.friendsmash.slots;

import static com.drarotor.friendsmash.slots.Slot.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SlotRulesTest {
	private static ArrayList<Slot> line(Slot... s) {
		return new ArrayList<Slot>(Arrays.asList(s));
	}

	private static int win(Slot... s) {
		return Slot.evaluate(line(s)).winAmount;
	}

	@Test
	public void evaluatePaysRunsOfTwoToFive() {
		// ITEM9 pays 5, 50, 250 and 1000 for runs of two to five.
		assertEquals(5, win(ITEM9, ITEM9, ITEM1, ITEM2, ITEM3));
		assertEquals(250, win(ITEM9, ITEM9, ITEM9, ITEM9, ITEM1));
		// A pair of ITEM1 pays nothing.
		assertEquals(0, win(ITEM1, ITEM1, ITEM2, ITEM3, ITEM4));
		EvaluateResult three = Slot.evaluate(line(ITEM9, ITEM9, ITEM9, ITEM1, ITEM2));
		assertEquals(50, three.winAmount);
		// A run of three at indices 0 to 2 reports endIndex 3 and matches 1, while a full five
		// reports endIndex 4 and matches 5.
		assertEquals(3, three.endIndex);
		assertEquals(1, three.matches);
		EvaluateResult five = Slot.evaluate(line(ITEM9, ITEM9, ITEM9, ITEM9, ITEM9));
		assertEquals(1000, five.winAmount);
		assertEquals(4, five.endIndex);
		assertEquals(5, five.matches);
		EvaluateResult none = Slot.evaluate(line());
		// An empty line gives all zeros rather than failing.
		assertEquals(0, none.matches + none.endIndex + none.winAmount);
	}

	@Test
	public void evaluateWildsAndBrokenRuns() {
		// A WILD in the middle completes the run: ITEM9, WILD, ITEM9 is three, paying 50.
		assertEquals(50, win(ITEM9, WILD, ITEM9, ITEM1, ITEM2));
		assertEquals(1000, win(ITEM9, ITEM9, WILD, WILD, WILD));
		// Runs need not start at the left: WILD, ITEM9, ITEM9 from index 1 pays 50.
		assertEquals(50, win(ITEM1, WILD, ITEM9, ITEM9, ITEM2));
		// Two separate pairs on one line pay 5, not 10.
		assertEquals(5, win(ITEM9, ITEM9, ITEM1, ITEM9, ITEM9));
		assertEquals(0, win(ITEM9, ITEM1, ITEM9, ITEM2, ITEM9));
		// only the WILD just before ITEM2 joins its run; ITEM3 and ITEM9 start at one
		assertEquals(0, win(ITEM1, WILD, ITEM2, ITEM3, ITEM9));
	}

	@Test
	public void scatterAndBonusCountAnywhere() {
		assertEquals(0, Slot.evaluateScatter(line(SCATTER, ITEM1, SCATTER, ITEM2, ITEM3)));
		// Three scatters pay 5, four pay 10 and five pay 20; two pay nothing, wherever they stand.
		assertEquals(5, Slot.evaluateScatter(line(SCATTER, ITEM1, SCATTER, ITEM2, SCATTER)));
		assertEquals(10, Slot.evaluateScatter(line(SCATTER, SCATTER, ITEM1, SCATTER, SCATTER)));
		assertEquals(20, Slot.evaluateScatter(line(SCATTER, SCATTER, SCATTER, SCATTER, SCATTER)));
		// Scatters do not count toward the bonus.
		assertEquals(0, Slot.evaluateBonus(line(BONUS, ITEM1, BONUS, SCATTER, SCATTER)));
		assertEquals(5, Slot.evaluateBonus(line(BONUS, ITEM1, BONUS, ITEM2, BONUS)));
		// WILD does not count as BONUS, so four bonuses pay 25.
		assertEquals(25, Slot.evaluateBonus(line(BONUS, BONUS, WILD, BONUS, BONUS)));
		assertEquals(100, Slot.evaluateBonus(line(BONUS, BONUS, BONUS, BONUS, BONUS)));
	}

	@Test
	public void probabilityBasedSlotsAreThreeDistinct() {
		// Repeated 500 times because the draw is random.
		for (int n = 0; n < 500; n++) {
			Slot[] s = Slot.getProbabilityBasedSlots(false, 1);
			assertEquals(3, new HashSet<Slot>(Arrays.asList(s)).size());
			assertFalse(Arrays.asList(s).contains(null));
		}
	}

	@Test
	public void badTableIsFixedPerColumn() {
		// With the bad table, each column index gets fixed symbols; index 0 gives the same as
		// index 5.
		assertArrayEquals(new Slot[] { ITEM4, ITEM7, ITEM1 }, Slot.getProbabilityBasedSlots(true, 1));
		assertArrayEquals(new Slot[] { ITEM9, ITEM8, ITEM1 }, Slot.getProbabilityBasedSlots(true, 2));
		assertArrayEquals(new Slot[] { ITEM5, ITEM4, ITEM2 }, Slot.getProbabilityBasedSlots(true, 3));
		assertArrayEquals(new Slot[] { ITEM4, ITEM6, SCATTER }, Slot.getProbabilityBasedSlots(true, 4));
		assertArrayEquals(new Slot[] { ITEM7, ITEM1, ITEM4 }, Slot.getProbabilityBasedSlots(true, 5));
		assertArrayEquals(new Slot[] { ITEM7, ITEM1, ITEM4 }, Slot.getProbabilityBasedSlots(true, 0));
	}
}
