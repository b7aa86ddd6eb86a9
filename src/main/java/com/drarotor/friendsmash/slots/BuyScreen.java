/*
 * Shows the purchase menu as a single full-screen table with seven option rows, each tied to a
 * Plan, plus a buy button and a close button. getInstance builds the screen only once, replaces
 * the static listener on every call and resets the selection to the first option. The buy button
 * passes the selected option's plan to mainActivity.purchasePlan. The close button removes the
 * screen from its parent and notifies the listener. dispose drops the cached instance so that the
 * next getInstance builds a new screen.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarotor.friendsmash.GameBoard;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.plans.Plan;
import com.drarotor.friendsmash.popup.PopupListener;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.utility.CustomAssetManager;

public class BuyScreen extends Table {
	private static BuyScreen instance;
	private static PopupListener listener;
	private ImageButton buyButton, closeButton;
	
	/**
	 * Callers must use this factory because the constructor is private, and each call overwrites
	 * the listener that an earlier caller set.
	 */
	public static BuyScreen getInstance(PopupListener listener) {
		if (instance == null) instance = new BuyScreen();
		BuyScreen.listener = listener;
		// The constructor has already created the rows at this point, so a selection exists before
		// the buy button can be tapped.
		BuyOption.setDefaultSelect();
		return instance;
	}
	
	private BuyScreen() {
		setFillParent(true);
		setBackground(new TextureRegionDrawable(CustomAssetManager.buyAtlas.findRegion("back")));
		// The rows are laid out top to bottom in the order they are added, and the first option
		// constructed becomes the default selection.
		add(new BuyOption("150Ribbon", "150more", "99Usd", Plan.SKU_PLAN_6)).width(650).height(50).padLeft(50).padTop(-70).row();
		add(new BuyOption("500Ribbon", "125more", "49Usd", Plan.SKU_PLAN_5)).width(650).height(50).padLeft(50).padTop(-10).row();
		add(new BuyOption("250Ribbon", "100more", "19Usd", Plan.SKU_PLAN_4)).width(650).height(50).padLeft(50).row();
		add(new BuyOption("50Ribbon", "66more", "9,99Usd", Plan.SKU_PLAN_3)).width(650).height(50).padLeft(50).row();
		add(new BuyOption("15Ribbon", "50more", "4,99Usd", Plan.SKU_PLAN_2)).width(650).height(50).padLeft(50).row();
		add(new BuyOption("5Ribbon", null, "1,99Usd", Plan.SKU_PLAN_1)).width(650).height(50).padLeft(50).row();
		add(new BuyOption("remove", null, "0,99Usd", Plan.SKU_PLAN_PREMIUM)).width(650).height(50).padLeft(50).row();
		
		buyButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BuycoinsUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BuycoinsDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BuycoinsUp")));
		buyButton.setSize(250, 60);
		// The button is 250 wide, so x is half the virtual width minus 125, shifted 5 more to the
		// left, and it sits 10 units above the bottom.
		buyButton.setPosition(GameBoard.VIRTUAL_WIDTH / 2f - buyButton.getWidth() / 2 - 5, 10);
		buyButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Buys whichever plan the radio group currently marks as selected.
				SLGame.mainActivity.purchasePlan(BuyOption.getSelected().plan);
			}
		});
		
		closeButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BtnCloseUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BtnCloseDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BtnCloseUp")));
		closeButton.setSize(50, 50);
		// Because the button is 50x50, placing it 50 in from the right and top edges puts it
		// exactly in the top-right corner.
		closeButton.setPosition(GameBoard.VIRTUAL_WIDTH - 50, GameBoard.VIRTUAL_HEIGHT - 50);
		closeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				remove();
				if (listener != null) listener.closeMenu();
			}
		});
		// The buttons are added with addActor instead of add, so they keep their explicit
		// positions and are not placed into the table's cell layout.
		addActor(buyButton);
		addActor(closeButton);
	}
	
	public static void dispose() {
		// Only the cached reference is cleared, and the static listener is left in place.
		instance = null;
	}
}
