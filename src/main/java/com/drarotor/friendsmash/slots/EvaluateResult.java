/*
 * Holds the outcome of evaluating one spin: the match count, an end index and the win amount, plus
 * a bonus flag that the constructor leaves false.
 */
package com.drarotor.friendsmash.slots;

class EvaluateResult {

	int matches, endIndex, winAmount;
	boolean bonusActivated;
	
	public EvaluateResult(int matches, int endIndex, int winAmount) {
		this.matches = matches;
		this.endIndex = endIndex;
		this.winAmount = winAmount;
	}
}
