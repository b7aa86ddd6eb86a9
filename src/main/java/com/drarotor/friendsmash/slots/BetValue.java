/*
 * Lists the fixed bet sizes, each constant holding its stake as a public float, from 0.1 up to 25.
 */
package com.drarotor.friendsmash.slots;

public enum BetValue {
	ONE (0.1f), TWO (0.25f), THREE (0.5f), FOUR (1), FIVE (2), SIX (5), SEVEN (10), EIGHT (15), NINE (20), TEN (25);
	
	public float value;
	private BetValue(float value) {
		this.value = value;
	}
}
