/*
 * Builds and runs the slot game's lobby. A full-screen background table holds three groups: a top
 * bar with the balance, level progress and the settings, buy and rate buttons; a bottom bar with
 * the tournament, leaderboard, invite and daily-bonus buttons; and a horizontally scrolling row of
 * theme cards. The constructor reads the balance and experience from device preferences and builds
 * the widgets. show() re-reads both values, starts the lobby music and enables the bonus button at
 * most once per calendar day. Menus and popups go onto the same stage while the table is dimmed
 * and made untouchable, and closeMenu() restores it.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarotor.friendsmash.GameBoard;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.popup.Popup;
import com.drarotor.friendsmash.popup.PopupListener;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.slots.ThemeButton.Theme;
import com.drarotor.friendsmash.slots.network.NetworkConnectivityListener;
import com.drarotor.friendsmash.slots.network.NetworkTaskUtility;
import com.drarotor.friendsmash.social.IDeviceApplication;
import com.drarotor.friendsmash.utility.CustomAssetManager;
import com.drarotor.friendsmash.utility.CustomAssetManager.GameAsset;
import com.drarotor.friendsmash.utility.CustomSoundManager;
import com.drarotor.friendsmash.utility.Utility;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;

public class LobbyScreen implements Screen, PopupListener, NetworkConnectivityListener {

	boolean muted = false;

	final SLGame game;

	private ImageButton rateUs, settingsButton, buyButton, facebook, leaderboards, tournaments, collect, scrollRight, scrollLeft;
	private ThemeButton theme1, theme2, theme3, comingSoonTheme;

	/**
	 * Shows balances with at most two decimals, rounding half up: 100.0 shows as "100" and 7.125
	 * as "7.13".
	 */
	DecimalFormat formatter;
	private double playerBalance;
	private float playerXp;
	private Level playerLevel;
	Stage stage;
	Table table;
	private Table progressbar;
	private Label balanceLabel, levelLabel;
	private ScrollPane themeScrollPane;
	private Popup errorPopup;
	private Label.LabelStyle style;

	public LobbyScreen(final SLGame slGame) {
		game = slGame;
		formatter = new DecimalFormat("#.##");
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		// The balance is kept as a string preference and parsed here. When nothing is stored, the
		// player starts at 100.0.
		playerBalance = Double.parseDouble(SLGame.mainActivity.getGenericPreference("balance", "100.0"));
		playerXp = SLGame.mainActivity.getGenericPreference("experience", 30.0f);
		// The level is derived from experience (default 30), so both must be refreshed together,
		// as show() does.
		playerLevel = Level.getLevel(playerXp);

		// The stage is subclassed to catch the back key: the lobby is dimmed, the exit
		// confirmation popup is added on top, and the key still goes through normal stage
		// handling. The key only arrives here because show() calls setCatchBackKey(true).
		stage = new Stage(GameBoard.VIRTUAL_WIDTH, GameBoard.VIRTUAL_HEIGHT, false) {
			@Override
			public boolean keyDown(int keyCode) {
				if (keyCode == Keys.BACK) {
					showPopup();
					stage.addActor(Popup.getExitConfirmPopup(LobbyScreen.this));
				}
				return super.keyDown(keyCode);
			}
		};
		table = new Table();
		// Every lobby widget is added to this table rather than to the stage. Fading the table
		// therefore dims the whole lobby, while popups added straight to the stage stay at full
		// alpha.
		table.setBackground(new TextureRegionDrawable(CustomAssetManager.lobbyAtlas.findRegion("lobbybackground")));
		table.setFillParent(true);
		stage.addActor(table);
		// These steps run after the fields above are set, because the top bar formats
		// playerBalance and sizes the progress bar from playerXp and playerLevel.
		initializeTopTable();
		initializeBottomTable();
		initializeThemes();
	}

	/**
	 * Fades the lobby to 0.2 alpha over 0.2 seconds and blocks touches on it; closeMenu() reverses
	 * both. Callers add the popup actor to the stage themselves.
	 */
	private void showPopup() {
		table.addAction(Actions.alpha(0.2f, 0.2f));
		table.setTouchable(Touchable.disabled);
	}

	private void initializeTopTable() {
		rateUs = new ImageButton(CustomSkin.getDrawableFromRegion((CustomAssetManager.getSlotRegion("RateUsUp"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getSlotRegion("RateUsDown"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getSlotRegion("RateUsUp"))));
		rateUs.setSize(110, 80);
		// Positions are in virtual stage units measured from the bottom-left corner.
		rateUs.setPosition(GameBoard.VIRTUAL_WIDTH - 130, GameBoard.VIRTUAL_HEIGHT - 60);
		rateUs.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.rateApp();
			}
		});
		settingsButton = new ImageButton(CustomSkin.getDrawableFromRegion((CustomAssetManager.getSlotRegion("SettingUp"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getSlotRegion("SettingDown"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getSlotRegion("SettingUp"))));
		settingsButton.setSize(45, 45);
		settingsButton.setPosition(10, GameBoard.VIRTUAL_HEIGHT - 45);
		settingsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showSettingsMenu();
			}
		});

		Image dollarSign = new Image(CustomAssetManager.getSlotRegion("dollar"));
		dollarSign.setPosition(60, GameBoard.VIRTUAL_HEIGHT - 45);

		Table dollarTable = new Table();
		dollarTable.setBackground(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("dollarForm")));
		dollarTable.setSize(220, 45);
		dollarTable.setPosition(55, GameBoard.VIRTUAL_HEIGHT - 45);
		// The font created for this style is freed in dispose(). The labels below take their look
		// from the skin's "smaller" style, not from this one.
		style = new Label.LabelStyle();
		style.font = new BitmapFont();
		style.fontColor = new Color(Color.WHITE);
		balanceLabel = new Label(formatter.format(playerBalance), CustomSkin.getInstance(), "smaller");
		// This position is relative to dollarTable, because the label is added as its child.
		balanceLabel.setPosition(40, 5);

		buyButton = new ImageButton(CustomSkin.getDrawableFromRegion((CustomAssetManager.getSlotRegion("BuyUp"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getSlotRegion("BuyDown"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getSlotRegion("BuyUp"))));
		buyButton.setSize(75, 45);
		buyButton.setPosition(200, GameBoard.VIRTUAL_HEIGHT - 45);
		buyButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showBuyMenu();
			}
		});

		Image starImage = new Image(CustomAssetManager.getSlotRegion("star"));
		starImage.setSize(45, 45);
		starImage.setPosition(285, GameBoard.VIRTUAL_HEIGHT - 45);
		Image progressForm = new Image(CustomAssetManager.getSlotRegion("progressbarForm"));
		progressForm.setSize(210, 40);
		progressForm.setPosition(345, GameBoard.VIRTUAL_HEIGHT - 42);
		// The progress bar is a clipping table that starts zero wide and holds a 200-wide bar
		// image. Widening the table reveals more of the image, so the visible fill is the table's
		// width.
		progressbar = new Table();
		progressbar.setSize(0, 30);
		progressbar.setPosition(350, GameBoard.VIRTUAL_HEIGHT - 37);
		progressbar.setClip(true);
		Image progressBarImage = new Image(CustomAssetManager.getSlotRegion("progressbar"));
		progressBarImage.setSize(200, 30);
		levelLabel = new Label("Level 1", CustomSkin.getInstance(), "smaller");
		levelLabel.setPosition(420, GameBoard.VIRTUAL_HEIGHT - 40);

		progressbar.addActor(progressBarImage);
		dollarTable.addActor(balanceLabel);

		table.addActor(dollarTable);
		table.addActor(dollarSign);
		table.addActor(buyButton);
		table.addActor(starImage);
		table.addActor(progressForm);
		table.addActor(progressbar);
		table.addActor(levelLabel);
		table.addActor(settingsButton);
		table.addActor(rateUs);
		// Runs once here so the bar matches the experience read in the constructor; show() runs it
		// again.
		updateProgressBar();
	}

	/**
	 * Sets the shown balance from a given value without touching preferences. The no-argument form
	 * reads the stored balance instead.
	 */
	public void reloadBalance(double balance) {
		playerBalance = balance;
		balanceLabel.setText(formatter.format(playerBalance));
	}

	public void reloadBalance() {
		playerBalance = Double.parseDouble(SLGame.mainActivity.getGenericPreference("balance", "100.0"));
		balanceLabel.setText(formatter.format(playerBalance));
	}

	private void updateProgressBar() {
		// Animates the clip width over 0.3 seconds to 210 times the fraction from
		// Level.getProgressPercent; for example, a fraction of 0.5 gives 105. Ordinals start at
		// zero, so ordinal 0 shows "Level 1".
		progressbar.addAction(Actions.sizeTo(210 * Level.getProgressPercent(playerXp), progressbar.getHeight(), 0.3f));
		levelLabel.setText("Level " + (playerLevel.ordinal() + 1));
	}

	private void initializeBottomTable() {
		tournaments = new ImageButton(CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnTournametsUp"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnTournametsDown"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnTournametsUp"))));
		tournaments.setSize(200, 150);
		// The negative y lets the bottom of this large button run past the screen edge.
		tournaments.setPosition(50, -30);
		tournaments.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.toast("Coming Soon!");
			}
		});

		leaderboards = new ImageButton(CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnLeaderboardUp"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnLeaderboardDown"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnLeaderboardUp"))));
		leaderboards.setSize(160, 60);
		leaderboards.setPosition(300, 15);
		leaderboards.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.showLeaderBoard();
			}
		});

		facebook = new ImageButton(CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnFacebookUp"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnFacebookDown"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnFacebookUp"))));
		facebook.setSize(45, 45);
		facebook.setPosition(500, 21);
		facebook.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.inviteFriends();
			}
		});

		collect = new ImageButton(CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnCollectUp"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnCollectDown"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("BtnCollectUp"))));
		// Makes the disabled bonus button reuse its pressed image, so a collected bonus looks held
		// down.
		collect.getStyle().imageDisabled = collect.getStyle().imageDown;

		collect.setSize(100, 45);
		collect.setPosition(630, 10);
		collect.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Shows the 500 reward popup, dims the lobby and disables the button so a second
				// tap cannot collect again. The current time is then stored under "bonus", which
				// makes isBonusActive false for the rest of the day, and 500 is added to the
				// balance through SlotsGame.
				stage.addActor(Popup.getRewardPopup(500, LobbyScreen.this));
				showPopup();
				collect.setDisabled(true);

				SLGame.mainActivity.setGenericPreference("bonus", String.valueOf(Calendar.getInstance().getTimeInMillis()));
				SlotsGame.updatePlayerBalance(500, false);
				SLGame.mainActivity.setGenericPreference("notification_shown", "-1");
			}
		});
		// The bonus button starts disabled; show() enables it only when isBonusActive returns
		// true.
		collect.setDisabled(true);

		table.addActor(tournaments);
		table.addActor(leaderboards);
		table.addActor(facebook);
		table.addActor(collect);
	}

	private void initializeThemes() {
		Table themeTable = new Table();

		scrollLeft = new ImageButton(CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("ArrowLeft"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("ArrowLeft")), new Color(Color.GRAY)),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("ArrowLeft"))));
		scrollLeft.setSize(40, 100);
		// The arrows are added after the scroll pane, so they draw above it and take touches
		// first.
		scrollLeft.setPosition(10, GameBoard.VIRTUAL_HEIGHT / 2f - 30);
		scrollLeft.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				themeScrollPane.setScrollPercentX(themeScrollPane.getScrollPercentX() - 10);

			}
		});

		scrollRight = new ImageButton(CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("ArrowRight"))),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("ArrowRight")), new Color(Color.GRAY)),
				CustomSkin.getDrawableFromRegion((CustomAssetManager.getLobbyRegion("ArrowRight"))));
		scrollRight.setSize(40, 100);
		scrollRight.setPosition(GameBoard.VIRTUAL_WIDTH - 50, GameBoard.VIRTUAL_HEIGHT / 2f - 30);
		scrollRight.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				themeScrollPane.setScrollPercentX(themeScrollPane.getScrollPercentX() + 10);
			}
		});

		theme1 = new ThemeButton("card1", Theme.MYSTERY_LAND);
		theme1.setSize(200, 250);
		theme1.setPosition(70, 130);
		theme2 = new ThemeButton("card2", Theme.UNDERWATER);
		theme2.setSize(200, 250);
		theme2.setPosition(300, 130);
		theme3 = new ThemeButton("card3", Theme.THEME3);
		theme3.setSize(200, 250);
		theme3.setPosition(530, 130);
		comingSoonTheme = new ThemeButton("card4", null);
		comingSoonTheme.setSize(200, 250);
		comingSoonTheme.setPosition(760, 130);

		// Four 200-wide cells plus 70 padding on each side give 940 units of content width. The
		// pane scrolls that content within VIRTUAL_WIDTH.
		themeTable.add(theme1).size(200, 250).padLeft(70);
		themeTable.add(theme2).size(200, 250);
		themeTable.add(theme3).size(200, 250);
		themeTable.add(comingSoonTheme).size(200, 250).padRight(70);

		themeScrollPane = new ScrollPane(themeTable);
		themeScrollPane.setSize(GameBoard.VIRTUAL_WIDTH, 250);
		themeScrollPane.setPosition(0, 130);
		table.addActor(themeScrollPane);
		table.addActor(scrollLeft);
		table.addActor(scrollRight);
	}

	/**
	 * Dims the lobby as showPopup() does, then adds the menu actor returned by
	 * BuyScreen.getInstance above the table.
	 */
	protected void showBuyMenu() {
		table.addAction(Actions.alpha(0.2f, 0.2f));
		table.setTouchable(Touchable.disabled);

		BuyScreen buyScreen = BuyScreen.getInstance(this);
		stage.addActor(buyScreen);
	}

	protected void showSettingsMenu() {
		table.addAction(Actions.alpha(0.2f, 0.2f));
		table.setTouchable(Touchable.disabled);

		SettingsScreen settingsScreen = SettingsScreen.getInstance(this);
		stage.addActor(settingsScreen);
	}

	@Override
	public void closeMenu() {
		table.addAction(Actions.alpha(1, 0.2f));
		table.setTouchable(Touchable.enabled);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Uses the frame time capped at 1/30 second, so after a stall the actions advance by at
		// most one 30 fps frame. The delta argument is not used.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// Input and back-key capture are set every time the screen is shown, since another screen
		// may have taken the input processor.
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchBackKey(true);
		CustomSoundManager.play((Music) GameAsset.MUSIC_LOBBY.getObject());
		SLGame.mainActivity.showApplovin();
		// The balance and the experience are re-read from preferences because they can change
		// while this screen is hidden.
		reloadBalance();
		playerXp = SLGame.mainActivity.getGenericPreference("experience", 30.0f);
		playerLevel = Level.getLevel(playerXp);
		updateProgressBar();

		// This only enables the button; it was disabled at construction or on collection.
		if (isBonusActive(SLGame.mainActivity)) {
			collect.setDisabled(false);
		}
	}

	/**
	 * Returns true when no bonus timestamp is stored, or when today's midnight is at least 24
	 * hours after the midnight of the collection day. Both times are truncated to local midnight,
	 * so a collection earlier today blocks the bonus and one from yesterday allows it. Example: a
	 * collection at 23:30 yesterday truncates to 00:00 yesterday; today's 00:00 minus that is
	 * exactly 24 hours, not less, so the bonus is active.
	 */
	public static boolean isBonusActive(IDeviceApplication mainActivity) {
		boolean bonusActive = true;
		// The collect listener stores this value as a millisecond timestamp string, and
		// Utility.getCalendarFromTimestamp turns it back into a Calendar.
		String lastBonusCollectionDate = mainActivity.getGenericPreference("bonus", "");
		if (!lastBonusCollectionDate.equals("")) {

			// Today in millis
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			System.out.println(cal.getTimeInMillis());

			// Last bonus collected
			Calendar lastBonusCal = Utility.getCalendarFromTimestamp(lastBonusCollectionDate);
			lastBonusCal.set(Calendar.MILLISECOND, 0);
			lastBonusCal.set(Calendar.SECOND, 0);
			lastBonusCal.set(Calendar.MINUTE, 0);
			lastBonusCal.set(Calendar.HOUR_OF_DAY, 0);
			if (cal.getTimeInMillis() - lastBonusCal.getTimeInMillis() < 24 * 60 * 60 * 1000) {
				bonusActive = false;
			}
		}
		return bonusActive;
	}

	@Override
	public void hide() {
		// Stops the music started in show().
		CustomSoundManager.stopMusic();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Frees the stage and the font created in initializeTopTable.
		stage.dispose();
		style.font.dispose();
	}

	@Override
	public void onResponse(boolean isConnected, int lastCall) {
		if (!isConnected) {
			errorPopup = Popup.getConnectionErrorPopup(this, lastCall);
			stage.addActor(errorPopup);
		} else {
			if (errorPopup != null)
				errorPopup.remove();
		}

	}

	@Override
	public void retry(int lastCall) {
		// Passes this screen as the listener for the repeated call.
		NetworkTaskUtility.retry(lastCall, this);
	}

}
