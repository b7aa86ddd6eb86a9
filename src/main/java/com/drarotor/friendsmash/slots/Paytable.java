/*
 * Shows the pay table as a full-screen image with one back button, built lazily on the first
 * getInstance call and kept until dispose clears it. Each getInstance call swaps in a new static
 * listener. When pressed, the back button detaches the table from its parent and then tells
 * whichever listener was set last to close the menu.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarotor.friendsmash.GameBoard;
import com.drarotor.friendsmash.popup.PopupListener;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.utility.CustomAssetManager;

public class Paytable extends Table {
	private static Paytable instance;
	private static PopupListener listener;
	private ImageButton backButton;

	public static Paytable getInstance(PopupListener listener) {
		if (instance == null)
			instance = new Paytable();

		Paytable.listener = listener;
		return instance;
	}

	private Paytable() {
		this.setFillParent(true);
		setBackground(new TextureRegionDrawable(
				CustomAssetManager.buyAtlas.findRegion("paytable")));
		backButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BacktoGameUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BacktoGameDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BacktoGameUp")));
		backButton.setSize(250, 60);
		// Centres the 250-wide button horizontally, shifted 5 units left, and places it 10 units
		// above the bottom edge.
		backButton.setPosition(
				GameBoard.VIRTUAL_WIDTH / 2.0F - backButton.getWidth() / 2 - 5, 10);
		backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
				Paytable.this.remove();
				listener.closeMenu();
			}

		});
		addActor(backButton);

	}

	public static void dispose() {
		instance = null;

	}
}
