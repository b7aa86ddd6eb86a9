/*
 * Three static factories build full-screen overlays whose children are placed at fixed coordinates
 * with addActor rather than table cells. The reward popup shows a coin count and a close button;
 * the connection-error popup has a retry button that disables itself when pressed and hands the
 * caller's lastCall value back through the listener until enableRetry re-enables it; the exit
 * popup either releases static resources and quits the app or closes. Callers add the returned
 * actor to their stage and get results only through PopupListener.
 */
package com.drarotor.friendsmash.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarotor.friendsmash.GameBoard;
import com.drarotor.friendsmash.dispose.DisposeHandler;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.utility.CustomAssetManager;

public class Popup extends Table {
	/**
	 * Set only by the connection-error factory; null on other popups, which makes enableRetry a
	 * no-op for them.
	 */
	private ImageButton retryButton;
	/**
	 * The coin count is shown as plain text at a fixed spot on the "won" artwork.
	 */
	public static Popup getRewardPopup(int coins, final PopupListener listener){
		final Popup rewardPopup = new Popup();
		rewardPopup.setFillParent(true);
		Image background = new Image(new TextureRegionDrawable(CustomAssetManager.popupAtlas.findRegion("won")));
		// The background spans x 50 to 750 and y 20 to 420, so the 60×60 close button at (710,
		// 370) overlaps its top-right corner.
		background.setSize(700, 400);
		background.setPosition(50, 20);
		
		Label label = new Label(String.valueOf(coins), CustomSkin.getInstance());
		label.setPosition(270, 165);
		
		ImageButton closeButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BtnCloseUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BtnCloseDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BtnCloseUp")));
		closeButton.setSize(60, 60);
		closeButton.setPosition(710, 370);
		closeButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Detaching first means the listener already sees the popup gone from the stage
				// when closeMenu runs.
				rewardPopup.remove();
				listener.closeMenu();
			}
		});
		
		rewardPopup.addActor(background);
		rewardPopup.addActor(label);
		rewardPopup.addActor(closeButton);
		
		return rewardPopup;
	}
	
	/**
	 * lastCall is not read here; it is only captured and passed back unchanged to listener.retry.
	 */
	public static Popup getConnectionErrorPopup(final PopupListener listener, final int lastCall){
		final Popup errorPopup = new Popup();
		errorPopup.setFillParent(true);
		Image background = new Image(new TextureRegionDrawable(CustomAssetManager.popupAtlas.findRegion("error_window")));
		background.setSize(600, 300);
		// Centred horizontally as VIRTUAL_WIDTH/2 − 300, spanning y 100 to 400.
		background.setPosition(GameBoard.VIRTUAL_WIDTH/2f - background.getWidth()/2, 100);
		
		
		
		errorPopup.retryButton = new ImageButton(new TextureRegionDrawable(CustomAssetManager.popupAtlas.findRegion("retry")),
				new TextureRegionDrawable(CustomAssetManager.popupAtlas.findRegion("retry_down")),
				new TextureRegionDrawable(CustomAssetManager.popupAtlas.findRegion("retry")));
		errorPopup.retryButton.setSize(250, 60);
		// Centred like the background, then shifted 5 units left, sitting just inside the
		// background's lower edge at y 120.
		errorPopup.retryButton.setPosition(GameBoard.VIRTUAL_WIDTH/2f - errorPopup.retryButton.getWidth()/2 - 5, 120);
		errorPopup.retryButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Disabled until enableRetry() is called, to avoid repeated retries
				errorPopup.retryButton.setDisabled(true);
				listener.retry(lastCall);
			}
		});
		
		errorPopup.addActor(background);
		errorPopup.addActor(errorPopup.retryButton);
		
		
		return errorPopup;
	}
	/**
	 * Meant to be called by the popup's owner once a retry attempt has finished, so the user can
	 * try again.
	 */
	public void enableRetry(){
		if(retryButton!=null){
			retryButton.setDisabled(false);
		}
	}
	/**
	 * Returns the popup as a plain Actor; unlike the other factories, the yes path never notifies
	 * the listener.
	 */
	public static Actor getExitConfirmPopup(final PopupListener listener) {
		final Popup exitPopup = new Popup();
		exitPopup.setFillParent(true);
		Image background = new Image(new TextureRegionDrawable(CustomAssetManager.popupAtlas.findRegion("dialog")));
		background.setSize(600, 300);
		background.setPosition(GameBoard.VIRTUAL_WIDTH/2f - background.getWidth()/2, 100);
		
		
		ImageButton yesButton = new ImageButton(new TextureRegionDrawable(CustomAssetManager.popupAtlas.findRegion("BtnYesUp")),
				new TextureRegionDrawable(CustomAssetManager.popupAtlas.findRegion("BtnYesDown")),
				new TextureRegionDrawable(CustomAssetManager.popupAtlas.findRegion("BtnYesUp")));
		yesButton.setSize(250, 60);
		yesButton.setPosition(GameBoard.VIRTUAL_WIDTH/2f - yesButton.getWidth()/2 - 5, 120);
		yesButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Static slot resources are released before the exit request, since nothing runs
				// after Gdx.app.exit in this handler.
				DisposeHandler.dispose();
				Gdx.app.exit();
			}
		});
		
		ImageButton closeButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BtnCloseUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BtnCloseDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getBuyRegion("BtnCloseUp")));
		closeButton.setSize(60, 60);
		closeButton.setPosition(660, 370);
		closeButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				exitPopup.remove();
				listener.closeMenu();
			}
		});
		
		exitPopup.addActor(background);
		exitPopup.addActor(yesButton);
		exitPopup.addActor(closeButton);
		
		return exitPopup;
	}
}
