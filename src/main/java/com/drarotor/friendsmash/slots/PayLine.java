package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.drarotor.friendsmash.utility.CustomAssetManager;

public class PayLine extends Image {

	private boolean isActive;

	private PayLineCoordinate coordinates;

	/**
	 * lineNumber is 1-based and picks both the atlas region "line" + n and PayLineCoordinate n-1.
	 * A number beyond the coordinates throws ArrayIndexOutOfBoundsException. Each new line starts
	 * hidden and inactive.
	 */
	public PayLine(int lineNumber) {
		super(CustomAssetManager.paylineAtlas.findRegion("line" + lineNumber));
		setScale(1.4f);
		setSize(400, 234);
		setVisible(false);
		setActive(false);
		this.coordinates = PayLineCoordinate.values()[lineNumber - 1];
	}

	public void enable() {
		setVisible(true);
		setActive(true);
	}

	public void disable() {
		setVisible(false);
		setActive(false);
	}

	/**
	 * @return the isActive
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * @param isActive
	 *            the isActive to set
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Returns the win of this payline from <code>SlotImage.evaluate(coordinates)</code>, or 0 when the line is
	 * inactive. An active line stays visible only when it wins.
	 */

	public int evaluate() {
		int win;
		if (!isActive)
			return 0;
		win = SlotImage.evaluate(coordinates.getCoordinates());
		if (win > 0)
			setVisible(true);
		else
			setVisible(false);
		return win;
	}
}
