/*
 * Builds one PayLine actor per line the current theme reports, numbered from 1 and stored at
 * number minus one in a static array. All the static helpers below work on that array. Each new
 * table replaces it and dispose clears it, so the helpers need a constructed table first.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class PayLineTable extends Table {

	static PayLine[] paylines;

	public PayLineTable() {
		paylines = new PayLine[SlotsGame.getInstance().theme.getNumLines()];
		for (int count = 1; count <= paylines.length; count++) {
			PayLine pl = new PayLine(count);
			addActor(pl);
			paylines[count - 1] = pl;
		}
	}

	public static void enableLower(int index) {
		for (int count = index; count >= 0; count--) {
			paylines[count].enable();
		}

	}

	public static void disableHigher(int index) {
		for (int count = index + 1; count < paylines.length; count++) {
			if (count < paylines.length)
				paylines[count].disable();
		}

	}

	public static void dispose() {
		paylines = null;

	}

	public static int evaluate() {
		int winAmount = 0;
		for (PayLine paylineActor : paylines) {
			winAmount += paylineActor.evaluate();
		}
		return winAmount;
	}

	public static void hidePayLines() {
		for (PayLine paylineActor : paylines) {
			paylineActor.setVisible(false);
		}
	}

	public static void showActivePayLines() {
		for (PayLine paylineActor : paylines) {
			if (paylineActor.isActive()) {
				paylineActor.setVisible(true);
			}
		}
	}
}
