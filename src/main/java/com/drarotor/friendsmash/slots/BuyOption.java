/*
 * Builds the rows of a purchase list and makes them act as one radio group. Each constructed
 * option is appended to a static list shared by all instances. Touching a row hides the "picked"
 * image on every option in that list, then shows its own and records it as the static selection.
 * setDefaultSelect selects the first option ever created, and getSelected lets other code read
 * which Plan the player chose.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarotor.friendsmash.plans.Plan;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.utility.CustomAssetManager;

import java.util.ArrayList;

class BuyOption extends Table {
	private Image radioOff, radioOn;
	/**
	 * Stays null until setDefaultSelect runs or a row is touched, so getSelected can return null
	 * before either happens.
	 */
	private static BuyOption selectedOption;
	private static ArrayList<BuyOption> options;
	protected Plan plan;
	
	public BuyOption(String reward, String desc, String price, Plan plan) {
		// The shared list is created lazily by the first construction and is never cleared in this
		// class.
		if (options == null) options = new ArrayList<BuyOption>();
		this.plan = plan;
		radioOff = new Image(CustomAssetManager.buyAtlas.findRegion("RadioButtonnotPicked"));
		radioOn = new Image(CustomAssetManager.buyAtlas.findRegion("RadioButtonPicked"));
		options.add(this);
		setBackground(CustomSkin.getDrawableFromRegion(CustomAssetManager.buyAtlas.findRegion("shader")));
		add(radioOff).width(50).height(50).padLeft(-60);
		add(radioOn).width(50).height(50).padLeft(-60);
		add(new Image(CustomAssetManager.buyAtlas.findRegion(reward))).width(320).height(60).padLeft(-10);
		// A null desc still gets an empty 150x30 cell, so the price image stays in the same column
		// as in rows that have a description.
		if (desc == null) {
			add().width(150).height(30);
		} else add(new Image(CustomAssetManager.buyAtlas.findRegion(desc))).width(150).height(30);
		add(new Image(CustomAssetManager.buyAtlas.findRegion(price))).width(160).height(35);
		addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Hiding every option first keeps at most one "picked" image visible at a time.
				removeSelect();
				setSelected();
				// Returning true keeps this listener handling the rest of the touch.
				return true;
			}
		});
	}

	private static void removeSelect() {
		for (BuyOption option : options) {
			option.radioOn.setVisible(false);
		}
	}

	private void setSelected() {
		radioOn.setVisible(true);
		selectedOption = this;
	}
	
	public static void setDefaultSelect() {
		// Does nothing when no option has been built yet, and the selection stays as it was.
		if (options == null || options.size() == 0) return;
		removeSelect();
		options.get(0).setSelected();
	}
	
	public static BuyOption getSelected() {
		return selectedOption;
	}
}
