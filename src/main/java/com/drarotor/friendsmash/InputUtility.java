/*
 * Turns BirdFly's key and touch events into game calls: back or escape calls pauseGame(true), and
 * a second finger landing in a running, unpaused round calls gameOver(true).
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

/**
 * BirdFly's own input: back pauses or resumes, a second finger down ends the round.
 */
public class InputUtility extends InputAdapter {
	private final BirdFly birdFly;

	public InputUtility(BirdFly birdFly) {
		this.birdFly = birdFly;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			birdFly.pauseGame(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Pointer 0 is the first finger, so only extra fingers count; returning true marks the
		// event as handled.
		if (pointer > 0 && !birdFly.isGameOver() && !birdFly.isPaused()) {
			birdFly.gameOver(true);
			return true;
		}
		return false;
	}
}
