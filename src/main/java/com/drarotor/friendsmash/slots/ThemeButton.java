/*
 * Builds a lobby button for one slot theme; on click it either shows a toast with the unlock level
 * or starts a new SlotsGame for that theme. Each Theme carries its line count, its pack atlas and
 * the Level it needs, and the listener compares that Level with Level.getLevel() before switching
 * screens.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.utility.CustomAssetManager;
import com.drarotor.friendsmash.utility.CustomAssetManager.GameAsset;

public class ThemeButton extends ImageButton {
	
	public enum Theme {
		MYSTERY_LAND(9, GameAsset.PACK_THEME1, new Level(0)),
		UNDERWATER(20, GameAsset.PACK_THEME2, new Level(5)),
		THEME3(30, GameAsset.PACK_THEME3, new Level(15));
		
		private int numLines;
		private GameAsset atlas;
		private Level level;
		
		private Theme(int numLines, GameAsset atlas, Level level){
			this.numLines = numLines;
			this.atlas = atlas;
			this.level = level;
		}

		public int getNumLines() {
			return numLines;
		}

		public GameAsset getPackAtlas() {
			return atlas;
		}
	}
	private Theme theme;
	
	/**
	 * Button that opens the given slot theme, or tells the level it unlocks at.
	 * @param typeName lobby region name of the button image
	 */
	public ThemeButton(String typeName, Theme theme) {
		// The same lobby region is looked up three times; the middle drawable is the pressed image
		// and is tinted gray, so the button darkens while held.
		super(CustomSkin.getDrawableFromRegion(CustomAssetManager.getLobbyRegion(typeName)),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getLobbyRegion(typeName), new Color(Color.GRAY)),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getLobbyRegion(typeName)));
		
		this.theme = theme;
		addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(ThemeButton.this.theme!=null){
					// A positive compareTo means the theme's Level comes after the player's
					// current one, so the theme stays locked; the message shows ordinal() plus
					// one, so an ordinal of 0 reads as level 1.
					if(ThemeButton.this.theme.level.compareTo(Level.getLevel())>0){
						SLGame.mainActivity.toast("Unlocks at level "+ (ThemeButton.this.theme.level.ordinal()+1));
					} else{
						// The new SlotsGame is stored in myGame.slotsGame before setScreen, so
						// code that reads that field finds the screen now shown.
						SLGame.myGame.slotsGame = new SlotsGame(SLGame.myGame, ThemeButton.this.theme);
						SLGame.myGame.setScreen(SLGame.myGame.slotsGame);
					}
				}
			}
		});

	}

}
