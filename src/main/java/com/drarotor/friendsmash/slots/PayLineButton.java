/*
 * Numbered payline selector buttons that share a static registry, sized from the current theme's
 * line count when the first button is built. Clicking button n lights buttons 1 to n, greys the
 * rest, mirrors this in PayLineTable and reports n lines to SlotsGame. dispose() clears the
 * registry so it is rebuilt for the next theme.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarotor.friendsmash.utility.CustomAssetManager;

public class PayLineButton extends Table {

	/**
	 * Shared by every instance; button n is stored at index n-1.
	 */
	private static PayLineButton[] buttons;
	private int buttonIndex;
	private Image on, off;
	private int state;

	public PayLineButton(int number) {
		// Numbers above 9 reuse the "9" image.
		if (number > 9) {
			on = new Image(CustomAssetManager.paylineAtlas.findRegion("9"));
			off = new Image(CustomAssetManager.paylineAtlas.findRegion("9"));
		} else {
			on = new Image(CustomAssetManager.paylineAtlas.findRegion("" + number));
			off = new Image(CustomAssetManager.paylineAtlas.findRegion("" + number));
		}
		off.setColor(Color.GRAY);
		on.setSize(30, 30);
		off.setSize(30, 30);
		// off is added after on, so it draws on top; toggling visibility decides which one shows.
		addActor(on);
		addActor(off);
		setSize(on.getWidth(), on.getHeight());
		buttonIndex = number - 1;
		if (buttons == null)
			buttons = new PayLineButton[SlotsGame.getInstance().theme.getNumLines()];
		buttons[number - 1] = this;

		state = 0;

		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click();
				return true;
			}
		});

	}

	public void click() {
		// Ignored while spinning. Example: clicking button 3 lights indices 0 to 2, greys index 3
		// upward and sets 3 lines.
		if (SlotsGame.getInstance().isSpinning)
			return;
		enableLower();
		disableHigher();
		if (state == 0)
			state = 1;
		else
			state = 0;
		SlotsGame.getInstance().updateNumLines(buttonIndex + 1);
	}

	public static PayLineButton getPayLineButton(int index) {
		// Returns null before any button is built or after dispose().
		return (buttons == null) ? null : buttons[index];
	}

	protected void enableLower() {
		PayLineTable.enableLower(buttonIndex);
		for (int i = buttonIndex; i >= 0; i--) {
			buttons[i].enable();
		}
	}

	private void enable() {
		state = 1;
		on.setVisible(true);
		off.setVisible(false);
	}

	protected void disableHigher() {
		PayLineTable.disableHigher(buttonIndex);
		for (int i = buttonIndex + 1; i < buttons.length; i++) {
			buttons[i].disable();
		}
	}

	private void disable() {
		state = 0;
		on.setVisible(false);
		off.setVisible(true);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	public static void dispose() {
		buttons = null;
	}

}
