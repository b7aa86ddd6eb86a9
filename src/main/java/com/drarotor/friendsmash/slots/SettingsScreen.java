/*
 * Builds a single full-screen settings overlay, created lazily by getInstance and reused until
 * dispose clears it. Sound and notifications each use a toggle button whose checked state means
 * off. A toggle writes the flag into Config and saves it as a preference through the main
 * activity; for sound it also stops or starts the music.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarotor.friendsmash.GameBoard;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.config.Config;
import com.drarotor.friendsmash.popup.PopupListener;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.utility.CustomAssetManager;
import com.drarotor.friendsmash.utility.CustomSoundManager;

public class SettingsScreen extends Table {
	private static SettingsScreen instance;
	/**
	 * Static and replaced on every getInstance call, so the close button reports to the latest
	 * caller even though the buttons were built only once.
	 */
	private static PopupListener listener;
	private ImageButton soundButton, notificationButton, aboutButton,
			closeButton;

	public static SettingsScreen getInstance(PopupListener listener) {
		if (instance == null)
			instance = new SettingsScreen();

		SettingsScreen.listener = listener;
		return instance;
	}

	private SettingsScreen() {
		this.setFillParent(true);
		setBackground(new TextureRegionDrawable(
				CustomAssetManager.settingsAtlas.findRegion("settingsback")));
		// Up shows backOn while down and checked both show backOff, so a checked button displays
		// the off image.
		soundButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("backOn")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("backOff")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("backOff")));
		soundButton.setPosition(500, 320);
		soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

				// isChecked already holds the new state when the change event fires, so checked
				// here means sound was just turned off.
				if (soundButton.isChecked()) {
					Config.isSoundOn = false;
					CustomSoundManager.stopMusic();
					SLGame.mainActivity.setGenericPreference(
							"sound", false);

				} else {
					Config.isSoundOn = true;
					CustomSoundManager.startMusic();
					SLGame.mainActivity.setGenericPreference(
							"sound", true);

				}
			}

		});

		notificationButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("backOn")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("backOff")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("backOff")));
		notificationButton.setPosition(500, 230);
		notificationButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

				if (notificationButton.isChecked()) {
					Config.isNotificationOn = false;
					SLGame.mainActivity.setGenericPreference("notification", false);

				} else {
					Config.isNotificationOn = true;
					SLGame.mainActivity.setGenericPreference("notification", true);

				}
			}

		});
		aboutButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("BtnAboutUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("BtnAboutDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("BtnAboutUp")));
		aboutButton.setSize(250, 140);
		aboutButton.setPosition(
				GameBoard.VIRTUAL_WIDTH / 2.0F - aboutButton.getWidth() / 2 - 5,
				10);

		closeButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("BtnCloseUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("BtnCloseDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSettingsRegion("BtnCloseUp")));
		closeButton.setSize(50, 50);
		// Actor positions are bottom-left corners, so with a 50 by 50 size this sets the button
		// flush with the top-right of the virtual screen.
		closeButton.setPosition(GameBoard.VIRTUAL_WIDTH - 50,
				GameBoard.VIRTUAL_HEIGHT - 50);
		closeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
				SettingsScreen.this.remove();
				if(listener != null)
				listener.closeMenu();
			}

		});
		// When this check is true, the about button is built and positioned above but never added
		// to the table.
		if(!SLGame.mainActivity.isAmazon())
		addActor(aboutButton);
		addActor(closeButton);
		addActor(soundButton);
		addActor(notificationButton);

		// This sync runs only when the singleton is first built, after the listeners are attached.
		// Since libGDX's setChecked fires the change event by default, the listener also runs and
		// saves the off preference again.
		if (!Config.isSoundOn)
			soundButton.setChecked(true);
		if (!Config.isNotificationOn)
			notificationButton.setChecked(true);

	}

	public static void dispose() {
		instance = null;

	}
}
