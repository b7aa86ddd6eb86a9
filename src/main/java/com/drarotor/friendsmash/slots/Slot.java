/*
 * Holds twelve reel symbols, each with payouts for runs of two to five and a draw weight, plus the
 * static logic that fills reels and scores lines. getProbabilityBasedSlots returns three different
 * symbols by weighted draw, or a fixed triple chosen by colNum when its flag is set. evaluate
 * scores the best-paying run on a list. evaluateScatter and evaluateBonus count SCATTER or BONUS
 * anywhere in the list, regardless of order.
 */
package com.drarotor.friendsmash.slots;

import java.util.ArrayList;
import java.util.Random;

public enum Slot {

	ITEM1(0, 4, 15, 50, 15), ITEM2(0, 5, 20, 60, 14), ITEM3(0, 10, 30, 80, 13), ITEM4(
			0, 15, 50, 100, 11), ITEM5(0, 20, 75, 150, 9), ITEM6(0, 25, 100,
			200, 8), ITEM7(3, 30, 150, 300, 7), ITEM8(4, 40, 200, 500, 6), ITEM9(
			5, 50, 250, 1000, 5), BONUS(0, 5, 25, 100, 5), WILD(10, 100, 1000,
			10000, 2), SCATTER(0, 5, 10, 20, 5);
	/**
	 * probability is a weight out of 100, and the twelve weights sum to exactly 100. The first
	 * draw relies on that sum; otherwise the first pick can stay null.
	 */
	private int twoBonus, threeBonus, fourBonus, fiveBonus, probability;

	private Slot(int two, int three, int four, int five, int probability) {
		this.twoBonus = two;
		this.threeBonus = three;
		this.fourBonus = four;
		this.fiveBonus = five;
		this.probability = probability;

	}

	/**
	 * Created lazily on the first weighted draw and shared by all later calls.
	 */
	private static Random random;

	// Picks three distinct slots, each weighted by its probability among the slots not yet chosen.
	public static Slot[] getProbabilityBasedSlots(boolean bad, int colNum) {
		Slot[] returnSlots;
		if (!bad) {
			if (random == null)
				random = new Random();
			returnSlots = new Slot[3];
			// Draws 1 to 100 and walks the cumulative ranges. For example, 20 skips ITEM1's (0,15]
			// and lands in ITEM2's (15,29].
			int currRandom = random.nextInt(100) + 1;
			System.out.println("random : " + currRandom);
			int rangeStart = 0;
			int rangeEnd = 0;
			// Ends as the 1-based position of the first pick, because the loop breaks on the
			// match; the later loops use it to skip that symbol.
			int prevSlotIndex = 0;
			for (Slot slot : Slot.values()) {
				prevSlotIndex++;
				rangeStart = rangeEnd;
				rangeEnd += slot.probability;
				if (currRandom > rangeStart && currRandom <= rangeEnd) {
					returnSlots[0] = slot;
					break;
				}
			}
			// The bound drops by the first pick's weight, matching the total of the symbols still
			// eligible, so the draw always lands in a range. For example, after ITEM2 (14) the
			// draw is 1 to 86, and 20 then falls in ITEM3's (15,28].
			int currRandom2 = random.nextInt(100 - returnSlots[0].probability)
					+ 1;
			System.out.println("random : " + currRandom2);
			rangeStart = 0;
			rangeEnd = 0;
			int prevSlotIndex2 = 0;
			for (Slot slot : Slot.values()) {
				prevSlotIndex2++;
				if (prevSlotIndex2 != prevSlotIndex) {
					rangeStart = rangeEnd;
					rangeEnd += slot.probability;
					if (currRandom2 > rangeStart && currRandom2 <= rangeEnd) {
						returnSlots[1] = slot;
						break;
					}
				}
			}

			// Both earlier picks are excluded, so the bound drops by both weights.
			int currRandom3 = random.nextInt(100 - returnSlots[0].probability
					- returnSlots[1].probability) + 1;
			System.out.println("random : " + currRandom3);
			rangeStart = 0;
			rangeEnd = 0;
			int prevSlotIndex3 = 0;
			for (Slot slot : Slot.values()) {
				prevSlotIndex3++;
				if (prevSlotIndex3 != prevSlotIndex
						&& prevSlotIndex3 != prevSlotIndex2) {
					rangeStart = rangeEnd;
					rangeEnd += slot.probability;
					if (currRandom3 > rangeStart && currRandom3 <= rangeEnd) {
						returnSlots[2] = slot;
						break;
					}
				}
			}

		} else {
			// colNum is read only here: 1 to 4 each get their own triple, and any other value gets
			// the default one.
			returnSlots = getBadProbability(colNum);
		}
		return returnSlots;
	}

	private static Slot[] getBadProbability(int colNum) {
		Slot[] badNumberSlot = null;
		switch (colNum) {
		case 1:
			badNumberSlot = new Slot[] { ITEM4, ITEM7, ITEM1 };
			break;
		case 2:
			badNumberSlot = new Slot[] { ITEM9, ITEM8, ITEM1 };
			break;
		case 3:
			badNumberSlot = new Slot[] { ITEM5, ITEM4, ITEM2 };
			break;
		case 4:
			badNumberSlot = new Slot[] { ITEM4, ITEM6, SCATTER };
			break;
		default:
			badNumberSlot = new Slot[] { ITEM7, ITEM1, ITEM4 };
			break;
		}
		return badNumberSlot;
	}

	// Finds the best paying run of equal slots on the line; a WILD extends the current run.
	public static EvaluateResult evaluate(ArrayList<Slot> paylineSlots) {
		int[] slotCounts = new int[Slot.values().clone().length];
		Slot prev = null;
		int occurences = 0;
		int amount = 0;
		int maxamount = 0;
		boolean prevWild = false;
		int i = 0;
		int index = 0;
		for (Slot slot : paylineSlots) {
			// A leading WILD becomes prev like any symbol and is not folded into the next symbol's
			// run, since prevWild is set only in the third branch.
			if (prev == null) {
				prev = slot;
				occurences = 1;
			} else if (prev != slot && slot != WILD) {
				if (occurences > 1) {
					switch (occurences) {
					case 5:
						amount = prev.fiveBonus;
						break;
					case 4:
						amount = prev.fourBonus;
						break;
					case 3:
						amount = prev.threeBonus;
						break;
					case 2:
						amount = prev.twoBonus;
						break;
					}

					if (amount > maxamount) {
						// Here index is the position of the symbol that broke the run, one past
						// its end. For example, ITEM3, ITEM3, ITEM3, ITEM1 pays 10 with index 3.
						index = i;
						maxamount = amount;
					}
				}
				// When a WILD sat just before this symbol, the new run starts at 2, so that wild
				// counts toward both runs. Only one wild carries over: ITEM1, WILD, WILD, ITEM2
				// scores ITEM1 at 3 and starts ITEM2 at 2.
				occurences = 1;
				if (prevWild)
					occurences = 2;
				prevWild = false;
				prev = slot;
			} else if (prev == slot || slot == WILD) {
				if (slot == WILD) {
					prevWild = true;
					System.out.print("WILD");
				} else
					prevWild = false;
				occurences++;
			}
			i++;
		}

		// The final run is scored after the loop, and here index is the last position, i - 1.
		if (occurences > 1) {

			switch (occurences) {
			case 5:
				amount = prev.fiveBonus;
				break;
			case 4:
				amount = prev.fourBonus;
				break;
			case 3:
				amount = prev.threeBonus;
				break;
			case 2:
				amount = prev.twoBonus;
				break;
			}

			if (amount > maxamount) {
				index = i - 1;
				maxamount = amount;
			}
		}
		// The stored count is that of the last run seen, which need not be the run that set
		// maxamount.
		EvaluateResult result = new EvaluateResult(occurences, index, maxamount);
		for (Slot slot : paylineSlots) {
			slotCounts[slot.ordinal()] = slotCounts[slot.ordinal()] + 1;
		}
		System.out.println(maxamount);
		return result;

	}

	public static int evaluateScatter(ArrayList<Slot> paylineSlots) {
		int[] slotCounts = new int[Slot.values().clone().length];
		for (Slot slot : paylineSlots) {
			slotCounts[slot.ordinal()] = slotCounts[slot.ordinal()] + 1;
		}
		// SCATTER counts anywhere on the line, not only in a row: 3, 4 or 5 give 5, 10 or 20, and
		// any other count gives 0.
		switch (slotCounts[SCATTER.ordinal()]) {
		case 3:
			System.out.println(SCATTER.threeBonus + " Free Spins!");
			return SCATTER.threeBonus;
		case 4:
			System.out.println(SCATTER.fourBonus + " Free Spins!");
			return SCATTER.fourBonus;
		case 5:
			System.out.println(SCATTER.fiveBonus + " Free Spins!");
			return SCATTER.fiveBonus;

		}
		return 0;

	}

	public static int evaluateBonus(ArrayList<Slot> paylineSlots) {
		int[] slotCounts = new int[Slot.values().clone().length];
		for (Slot slot : paylineSlots) {
			slotCounts[slot.ordinal()] = slotCounts[slot.ordinal()] + 1;
		}
		// BONUS counts anywhere on the line: 3, 4 or 5 give 5, 25 or 100, and any other count
		// gives 0.
		switch (slotCounts[BONUS.ordinal()]) {
		case 3:
			System.out.println(BONUS.threeBonus + " Bonus!");
			return BONUS.threeBonus;
		case 4:
			System.out.println(BONUS.fourBonus + " Bonus!");
			return BONUS.fourBonus;
		case 5:
			System.out.println(BONUS.fiveBonus + " Bonus!");
			return BONUS.fiveBonus;

		}
		return 0;

	}

}
