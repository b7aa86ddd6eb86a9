/*
 * Acts as the application root. create starts asset loading and shows the loading screen.
 * loadingComplete, called by that screen, finishes loading, stores the atlases in
 * CustomAssetManager's static fields, prepares the skin and levels, and switches to the lobby. The
 * asset manager, the device interface and the game itself are kept in statics, so screens and
 * helpers reach them without holding references. changeScreen remembers the outgoing screen in
 * prevScreen before switching.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.drarotor.friendsmash.config.Config;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.slots.LobbyScreen;
import com.drarotor.friendsmash.slots.SlotsGame;
import com.drarotor.friendsmash.social.IDeviceApplication;
import com.drarotor.friendsmash.utility.CustomAssetManager;

import java.util.Set;

public class SLGame extends Game
{
	public static CustomAssetManager	assetManager;
	public LobbyScreen lobbyScreen;
	public SlotsGame slotsGame;
	public BirdFly birdFly;
	public LoadingScreen loadingScreen;
	private boolean isNetworkConnected;
	public PicturePuzzle picturePuzzle;
	public GameBoard gameBoard;
	public static IDeviceApplication mainActivity;
	public static SLGame myGame;
	public static Screen prevScreen;
	public TwoZeroFourEight twoZeroFourEight;
	public String uniqueUserID;
	
	public SLGame(IDeviceApplication mainActivity)
	{
		// Kept static so that classes such as PlayerStats and PicturePuzzle reach device services
		// through SLGame.mainActivity.
		SLGame.mainActivity = mainActivity;
	}

	@Override
	public void create()
	{
		assetManager = new CustomAssetManager();
		assetManager.initializeForLoading();
		assetManager.loadRemaining();
		
		uniqueUserID = SLGame.mainActivity.getUniqueID();

		// The popup atlas is read and given linear filtering before the loading screen is built,
		// and that screen creates its error popup in its constructor.
		CustomAssetManager.popupAtlas = CustomAssetManager.GameAsset.PACK_POPUP.getObject();
		TextureAtlas atlas = CustomAssetManager.GameAsset.PACK_POPUP.getObject();
		Set<Texture> tex = atlas.getTextures();
		for(Texture t : tex) {
			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		loadingScreen = new LoadingScreen(this);
		setScreen(loadingScreen);
		// myGame is only set after the loading screen exists, so changeScreen cannot be used from
		// that screen's constructor.
		myGame = this;
		Config.initialize(mainActivity);
	}
	public void startMusic() {
		
	}

	public static void changeScreen(Screen screen)
	{
		prevScreen = myGame.getScreen();
		myGame.setScreen(screen);
	}
	
	public static void revertScreen()
	{
	}

	@Override
	public void render()
	{
		super.render();
	}

	@Override
	public void pause()
	{
		super.pause();
	}

	public void fbLogin()
	{
	}

	public void callBackAfterLogin(String id)
	{
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// Errors while freeing the skin and assets are printed and swallowed, so shutdown still
		// finishes.
		try
		{
			CustomSkin.disposeSkin();
			assetManager.dispose();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void resume()
	{
		super.resume();
	}

	public void postStatusUpdate(String str)
	{
	}

	public void startGame(int gameMode, int lobbyType,String... playersNames) {		 		
	}
	
	public void loadingComplete() {
		// finishLoading runs before the atlases are read into the static fields, and the skin and
		// levels are set up after them.
		assetManager.finishLoading();
		CustomAssetManager.atlas = CustomAssetManager.GameAsset.PACK.getObject();
		CustomAssetManager.slotAtlas = CustomAssetManager.GameAsset.PACK_SLOTSCREEN.getObject();
		CustomAssetManager.paylineAtlas = CustomAssetManager.GameAsset.PAYLINE_PACK.getObject();
		CustomAssetManager.lobbyAtlas = CustomAssetManager.GameAsset.LOBBY_PACK.getObject();
		CustomAssetManager.buyAtlas = CustomAssetManager.GameAsset.PACK_BUYSCREEN.getObject();
		CustomAssetManager.settingsAtlas = CustomAssetManager.GameAsset.PACK_SETTINGS.getObject();
		CustomAssetManager.bonusAtlas = CustomAssetManager.GameAsset.PACK_BONUS.getObject();
		CustomAssetManager.popupAtlas = CustomAssetManager.GameAsset.PACK_POPUP.getObject();
		CustomSkin.getInstance().initiate();
		com.drarotor.friendsmash.slots.Level.initialize();
		lobbyScreen = new LobbyScreen(this);
		setScreen(lobbyScreen);
		startMusic();
	}
}
