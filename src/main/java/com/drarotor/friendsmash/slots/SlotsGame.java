/*
 * Runs one themed five-reel slot machine screen. The constructor reads the balance and experience
 * from stored preferences and builds the stage: top bar, bottom controls, reel grid, payline
 * buttons, payline overlay and free spin banner. rollSlots charges totalBet (numLines times the
 * bet value) through updateXP. It then scrolls the reels with a background timer that posts each
 * tick to the render thread, snaps them, and evaluates paylines, scatters and the bonus to pay out
 * and chain free spins. playerBalance is mirrored to the "balance" preference as a string, and the
 * static updatePlayerBalance lets other screens change it. Popups dim and lock the main table
 * through showPopup until closeMenu restores it.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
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
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarotor.friendsmash.GameBoard;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.dispose.DisposeHandler;
import com.drarotor.friendsmash.popup.Popup;
import com.drarotor.friendsmash.popup.PopupListener;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.slots.network.NetworkConnectivityListener;
import com.drarotor.friendsmash.slots.network.NetworkTask;
import com.drarotor.friendsmash.slots.network.NetworkTaskListener;
import com.drarotor.friendsmash.slots.network.NetworkTaskParams;
import com.drarotor.friendsmash.slots.network.NetworkTaskUtility;
import com.drarotor.friendsmash.utility.CustomAssetManager;
import com.drarotor.friendsmash.utility.CustomSoundManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SlotsGame implements Screen, PopupListener, NetworkConnectivityListener{
	
	/**
	 * Owning game, used to switch to the lobby or to the bonus wheel screen.
	 */
	final SLGame game;
	
	Stage stage;
	Table table;
	Camera camera;
	
	public static final int NUM_COL = 5;
	public static final int NUM_ROW = 3;
	
	/**
	 * Width and height in pixels of one symbol; reel positions, wrap distance and snapping are all
	 * multiples of it.
	 */
	public static final int SLOT_SIZE = 115;
	/**
	 * Per-tick step in pixels for columns 1 to 5, in that order.
	 */
	private final float DISPLACEMENT1 = 5f;
	private final float DISPLACEMENT2 = 5.5f;
	private final float DISPLACEMENT3 = 4f;
	private final float DISPLACEMENT4 = 3.5f;
	private final float DISPLACEMENT5 = 3f;
	/**
	 * Twelve, the number of symbol images each column holds (initializeColumn builds NUM_ROW * 4
	 * of them).
	 */
	public final int NUM_ROWS = NUM_ROW * 4;
	/**
	 * Timer of the spin in progress; replaced on every spin, and compared with a captured copy so
	 * a finished spin can tell that a chained free spin has taken over.
	 */
	private Timer timer;
	private Table slotsTable;
	
	private ImageButton play;
	private ImageButton maxBet;
	private ImageButton autoRoll;
	private ImageButton decreaseBet;
	private ImageButton increaseBet;
	private ImageButton decreaseLines;
	private ImageButton increaseLines;
	
	private Table paylineButtonsTable;
	private PayLineTable paylineTable;
	
	private Column column1;
	private Column column2;
	private Column column3;
	private Column column4;
	private Column column5;
	
	private Random random;
	
	/**
	 * Every symbol image of all five columns (60 in total), so snapSlots can align them in one
	 * pass.
	 */
	private ArrayList<Image> slots;
	
	/**
	 * True from the start of a spin until its end runnable clears it; rollSlots and the auto roll
	 * toggle check it to avoid overlapping spins.
	 */
	public boolean isSpinning;
	private Label balanceLabel;
	/**
	 * Per-line bet, stepped through the BetValue constants with wrap-around.
	 */
	protected BetValue betAmount;
	/**
	 * Active paylines, kept between 1 and theme.getNumLines() by the line buttons.
	 */
	protected int numLines;
	
	private Label winLabel;
	private Label totalBetLabel;
	private Label betLabel;
	private Label linesLabel;
	/**
	 * numLines * betAmount.value; charged and added to experience on each paid spin.
	 */
	private float totalBet;
	private Table progressbar;
	private Label levelLabel;
	private double playerBalance;
	/**
	 * Experience, the sum of all paid total bets; playerLevel is derived from it.
	 */
	private float playerXp;
	private Level playerLevel;
	private Label.LabelStyle style;
	
	/**
	 * Most recently constructed screen, set first thing in the constructor.
	 */
	private static SlotsGame instance;
	/**
	 * Counts spins; at five, a main-activity hook is called and the count restarts from zero.
	 */
	private int spinCount;
	
	private Table freespinTable;
	private Label freespinLabel;
	
	private ImageButton payTableButton;
	
	private Sound sound_spin;
	private Sound sound_win;
	ThemeButton.Theme theme;
	private ImageButton rateUs;
	private ImageButton lobbyButton;
	private ImageButton freeGames;
	
	private Popup errorPopup;
	
	private ImageButton moreGames;
	/**
	 * Pending free spins granted by scatters; while above zero, a spin skips both the balance
	 * check and the charge.
	 */
	private int freeSpins;
	private ImageButton buyButton;
	private ImageButton settingsButton;
	
	/**
	 * Two decimals at most, rounding half up: 12.345 shows as "12.35" and 10.0 as "10".
	 */
	DecimalFormat formatter;
	
	public SlotsGame(final SLGame game, ThemeButton.Theme theme) {
		// Publishes this screen through getInstance before anything else is built.
		instance = this;	
		this.game = game;
		random = new Random();
		// The theme atlas is stored statically before any region lookup below, including the
		// background.
		CustomAssetManager.themeAtlas = theme.getPackAtlas().getObject();
		this.numLines = theme.getNumLines();
		this.theme = theme;
		
		formatter = new DecimalFormat("#.##");
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		
		// The stage opens the exit confirmation on the back or delete key and dims the table; the
		// key is still passed to the default stage handling.
		stage = new Stage(GameBoard.VIRTUAL_WIDTH, GameBoard.VIRTUAL_HEIGHT, false) {
			@Override
			public boolean keyDown(int keyCode) {
				if(keyCode == Keys.BACK || keyCode == Keys.DEL){
					showPopup();
					stage.addActor(Popup.getExitConfirmPopup(SlotsGame.this));
					
				}
				return super.keyDown(keyCode);
			}
		};
		
		TextureRegionDrawable background = new TextureRegionDrawable(CustomAssetManager.themeAtlas.findRegion("mainback"));
		
		table = new Table();
		table.setBackground(background);
		table.setFillParent(true);
		stage.addActor(table);
		
		betAmount = BetValue.ONE;
		
		slots = new ArrayList<Image>();
		
		// The balance is stored as a string with default "100.0"; Double.parseDouble throws
		// NumberFormatException if the stored text is not a number.
		playerBalance = Double.parseDouble(SLGame.mainActivity.getGenericPreference("balance", "100.0"));
		// Experience is stored as a float with default 30.
		playerXp = SLGame.mainActivity.getGenericPreference("experience", 30.0f).floatValue();
		playerLevel = Level.getLevel(playerXp);
		
		// Order matters: the bottom table creates the bet labels that setTotalBet writes, and the
		// slots table must exist before the payline buttons and payline table, which position
		// themselves from slotsTable.
		initializeBottomTable();
		initializeTopTable();
		initializeSlotsTable();
		initializePayLinebuttons();
		initializePayLineTable();
		
		// Free spin banner, hidden until updateAndShowFreeSpins shows the remaining count.
		freespinTable = new Table();
		freespinTable.setBackground(new TextureRegionDrawable(CustomAssetManager.popupAtlas.findRegion("free spins")));
		freespinTable.setSize(200, 40);
		freespinTable.setPosition(GameBoard.VIRTUAL_WIDTH/2f - freespinTable.getWidth()/2, 394);
		
		freespinLabel = new Label("", CustomSkin.getInstance(), "smaller");
		
		freespinLabel.setPosition(155, 20);
		freespinTable.addActor(freespinLabel);
		
		table.addActor(freespinTable);
		freespinTable.setVisible(false);
		
		sound_spin = CustomSoundManager.getSound(theme);
		sound_win = CustomAssetManager.GameAsset.SOUND_WIN.getObject();
		
		SLGame.mainActivity.initSwarm();
	}
	
	private void testNetwork() {
		NetworkTask<NetworkTaskParams, Void, String> task = new NetworkTask<NetworkTaskParams, Void, String>(new NetworkTaskListener() {

			
			@Override
			public void onTaskComplete(String response, String error) {
				System.out.println("Network response" + response);
				try {
					JSONObject json = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		task.execute(new NetworkTaskParams[]{new NetworkTaskParams("http://localhost/~devuser/slots/slots/" + "userDetails.php?" + "user_email="+"player@mail.example"+"&user_balance="+"1000")});
	}
	
	public static SlotsGame getInstance(){
		return instance;
	}

	/**
	 * Builds the top bar: settings, the balance field with its buy button, the experience star
	 * with its progress bar and level label, and the rate and lobby buttons, all placed at fixed
	 * offsets from the top edge.
	 */
	private void initializeTopTable() {
		rateUs = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("RateUsUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("RateUsDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("RateUsUp")));
		rateUs.setSize(100,75);
		rateUs.setPosition(GameBoard.VIRTUAL_WIDTH-230, GameBoard.VIRTUAL_HEIGHT-60);
		rateUs.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.rateApp();
			}
		});
		
		lobbyButton = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("LobbyUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("LobbyDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("LobbyUp")));
		lobbyButton.setSize(100,75);
		lobbyButton.setPosition(GameBoard.VIRTUAL_WIDTH-120, GameBoard.VIRTUAL_HEIGHT-60);
		lobbyButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Game resources are released through DisposeHandler before the screen switches to
				// the lobby.
				DisposeHandler.disposeGame();
				game.setScreen(game.lobbyScreen);
			}
		});
		
		settingsButton = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SettingUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SettingDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SettingUp")));
		settingsButton.setSize(45,45);
		settingsButton.setPosition(10, GameBoard.VIRTUAL_HEIGHT-45);
		settingsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showSettingsMenu();
			}
		});
		
		Image dollarSign = new Image(CustomAssetManager.getSlotRegion("dollar"));
		dollarSign.setPosition(60, GameBoard.VIRTUAL_HEIGHT-45);
		
		Table dollarTable = new Table();
		dollarTable.setBackground(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("dollarForm")));
		dollarTable.setSize(220,45);
		dollarTable.setPosition(55, GameBoard.VIRTUAL_HEIGHT-45);
		
		style = new Label.LabelStyle();
		style.font = new BitmapFont();
		style.fontColor = new Color(Color.WHITE);
		
		balanceLabel = new Label(formatter.format(playerBalance), CustomSkin.getInstance(), "smaller");
		balanceLabel.setPosition(40, 5);
		
		buyButton = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("BuyUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("BuyDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("BuyUp")));
		buyButton.setSize(75,45);
		buyButton.setPosition(200, GameBoard.VIRTUAL_HEIGHT-45);
		buyButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showBuyMenu();
			}
		});
		
		Image starImage = new Image(CustomAssetManager.getSlotRegion("star"));
		starImage.setSize(45, 45);
		starImage.setPosition(285, GameBoard.VIRTUAL_HEIGHT-45);
		
		Image progressForm = new Image(CustomAssetManager.getSlotRegion("progressbarForm"));
		progressForm.setSize(210, 40);
		progressForm.setPosition(350, GameBoard.VIRTUAL_HEIGHT-42);
		
		// Starts at width 0 with clipping on, so the 200 px child image shows only across the
		// table's current width as updateProgressBar widens it.
		progressbar = new Table();
		progressbar.setSize(0, 30);
		progressbar.setPosition(355, GameBoard.VIRTUAL_HEIGHT-37);
		progressbar.setClip(true);
		
		Image progressBarImage = new Image(CustomAssetManager.getSlotRegion("progressbar"));
		progressBarImage.setSize(200, 30);
		
		levelLabel = new Label("Level 1", CustomSkin.getInstance(), "smaller");
		
		levelLabel.setPosition(420, GameBoard.VIRTUAL_HEIGHT-40);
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
		table.addActor(lobbyButton);
		
		// Sets the initial bar width and level text from the experience loaded in the constructor.
		updateProgressBar();
	}
	
	/**
	 * Fades the main table to 20% alpha over 0.2 s and blocks its touches. Popups go on the stage
	 * rather than the table, so they keep full alpha and input; closeMenu reverses this.
	 */
	private void showPopup() {
		table.addAction(Actions.alpha(0.2f, 0.2f));
		table.setTouchable(Touchable.disabled);
	}

	protected void showBuyMenu() {
		showPopup();
		BuyScreen buyScreen = BuyScreen.getInstance(this);
		stage.addActor(buyScreen);
	}

	protected void showPayTable() {
		showPopup();
		Paytable payTable = Paytable.getInstance(this);
		stage.addActor(payTable);
	}
	
	protected void showSettingsMenu() {
		showPopup();
		SettingsScreen settingsScreen = SettingsScreen.getInstance(this);
		stage.addActor(settingsScreen);
	}
	
	/**
	 * PopupListener callback: restores full alpha over 0.2 s and re-enables touches on the main
	 * table.
	 */
	@Override
	public void closeMenu() {
		table.addAction(Actions.alpha(1f, 0.2f));
		table.setTouchable(Touchable.enabled);
	}

	private void updateProgressBar() {
		// The target width is 210 times Level.getProgressPercent(playerXp), animated over 0.3 s; a
		// value of 0.5 gives 105 px. The level number shown is the constant's ordinal plus one, so
		// the first Level shows "Level 1".
		progressbar.addAction(Actions.sizeTo(210*Level.getProgressPercent(playerXp), progressbar.getHeight(), 0.3f));
		levelLabel.setText("Level " + (playerLevel.ordinal() + 1));
	}

	/**
	 * Called only for paid spins: adds totalBet to experience, saves it, deducts totalBet from the
	 * balance and refreshes the bar and level.
	 */
	private void updateXP() {
		playerXp = playerXp + totalBet;
		playerLevel = Level.getLevel(playerXp);
		SLGame.mainActivity.setGenericPreference("experience", playerXp);
		updateBalance(-totalBet);
		updateProgressBar();
	}


	/**
	 * Adds a signed amount (negative for a bet) to the balance, refreshes the label and saves the
	 * result as a string preference.
	 */
	private void updateBalance(float win) {
		playerBalance = playerBalance + win;
		balanceLabel.setText(formatter.format(playerBalance));
		SLGame.mainActivity.setGenericPreference("balance", String.valueOf(playerBalance));
	}
	
	/**
	 * Starts from the stored balance, not from any screen's field, adds win, and pushes the result
	 * to the lobby and slots screens that exist. The leaderboard gets the value truncated to int:
	 * stored "100.0" plus 25.5 shows 125.5 and sends 125. Only when onlyUpdateDisplay is false is
	 * the value saved and the user data synced.
	 */
	public static void updatePlayerBalance(double win, boolean onlyUpdateDisplay) {
		double playerBalance = Double.parseDouble(SLGame.mainActivity.getGenericPreference("balance", "100.0"));

		playerBalance = playerBalance + win;
		if (SLGame.myGame.lobbyScreen != null) {
			SLGame.myGame.lobbyScreen.reloadBalance(playerBalance);
		}
		if (SLGame.myGame.slotsGame != null) {
			SLGame.myGame.slotsGame.reloadBalance(playerBalance);
		}
		SLGame.mainActivity.updateLeaderBoard((int) playerBalance);
		if (!onlyUpdateDisplay) {
			SLGame.mainActivity.setGenericPreference("balance", String.valueOf(playerBalance));
			NetworkTaskUtility.updateUserData(null);
		}
	}
	
	/**
	 * Changes the field and label only; nothing is saved here.
	 */
	public void reloadBalance(double balance) {
		playerBalance = balance;
		balanceLabel.setText(formatter.format(playerBalance));
	}
	
	/**
	 * Called from show, so returning to this screen picks up balance changes saved elsewhere.
	 */
	public void reloadBalance() {
		playerBalance = Double.parseDouble(SLGame.mainActivity.getGenericPreference("balance", "100.0"));

		balanceLabel.setText(formatter.format(playerBalance));
	}

	/**
	 * Builds the bottom bar: spin, max bet and auto roll on the right; promotional and pay table
	 * buttons on the left; line and bet steppers with their lines, bet, total bet and win fields
	 * in between.
	 */
	private void initializeBottomTable() {
		play = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SpinUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SpinDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SpinUp")));
		// The disabled look reuses the pressed drawable, so spin appears held down while
		// disableButtons locks it during a spin.
		play.getStyle().disabled = play.getStyle().down;
		play.setSize(130, 75);
		play.setPosition(GameBoard.VIRTUAL_WIDTH-230, 0);
		play.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				rollSlots();
			}
		});
		
		maxBet = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("MaxbetUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("MaxbetDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("MaxbetUp")));
		maxBet.setSize(50,78);
		maxBet.setPosition(GameBoard.VIRTUAL_WIDTH-100, 0);
		maxBet.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Jumps to the last BetValue constant, then refreshes the label and total.
				betAmount = BetValue.values()[BetValue.values().length - 1];
				betLabel.setText(String.valueOf(betAmount.value));
				setTotalBet();
			}
		});
		
		autoRoll = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("AutoUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("AutoDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("AutoDown")));
		autoRoll.setSize(50,75);
		autoRoll.setPosition(GameBoard.VIRTUAL_WIDTH-50, 0);
		autoRoll.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Checking auto roll starts a spin only when idle. During a spin, the end runnable
				// reads isChecked to decide whether to roll again, so unchecking stops the chain
				// after the current spin.
				if(autoRoll.isChecked() && !isSpinning){
					rollSlots();
				}
			}
		});
		
		moreGames = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("moregamesUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("moregamesDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("moregamesUp")));
		moreGames.setSize(100, 60);
		moreGames.setPosition(10, 30);
		moreGames.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.showPlayHaven();
			}
		});
		
		freeGames = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("freegamesUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("freegamesDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("freegamesUp")));
		freeGames.setSize(100, 50);
		freeGames.setPosition(10, -5);
		freeGames.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.showRevMob();
			}
		});
		
		payTableButton = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("PaytableUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("PaytableDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("PaytableUp")));
		payTableButton.setSize(100,75);
		payTableButton.setPosition(100, 0);
		payTableButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showPayTable();
			}
		});
		
		decreaseLines = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonminusUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonminusDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonminusUp")));
		decreaseLines.setSize(40,40);
		decreaseLines.setPosition(200, 0);
		decreaseLines.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Never goes below one line. After the decrement it clicks the button at index
				// numLines - 1, e.g. going from 5 to 4 clicks index 3. setTotalBet runs even when
				// nothing changed.
				if(numLines>1){
					numLines--;
					PayLineButton.getPayLineButton(numLines-1).click();
					PayLineTable.showActivePayLines();
				}
				setTotalBet();
			}
		});
		
		increaseLines = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonplusUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonplusDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonplusUp")));
		increaseLines.setSize(40,40);
		increaseLines.setPosition(245, 0);
		increaseLines.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Never exceeds the theme's line count; the same index rule as the decrease button
				// applies.
				if(numLines<theme.getNumLines()){
					numLines++;
					PayLineButton.getPayLineButton(numLines-1).click();
					PayLineTable.showActivePayLines();
				}
				setTotalBet();
			}
		});
		
		decreaseBet = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonminusUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonminusDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonminusUp")));
		decreaseBet.setSize(40,40);
		decreaseBet.setPosition(300, 0);
		decreaseBet.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Stepping down from the first constant wraps to the last.
				if(betAmount.ordinal() == 0){
					betAmount = BetValue.values()[BetValue.values().length - 1];
				}
				else{
					betAmount = BetValue.values()[betAmount.ordinal() - 1];
				}
				betLabel.setText(String.valueOf(betAmount.value));
				setTotalBet();
			}
		});
		
		increaseBet = new ImageButton( CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonplusUp")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonplusDown")),
				CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("buttonplusUp")));
		increaseBet.setSize(40,40);
		increaseBet.setPosition(345, 0);
		increaseBet.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Stepping up from the last constant wraps to the first.
				if(betAmount.ordinal() == BetValue.values().length - 1){
					betAmount = BetValue.values()[0];
				}
				else{
					betAmount = BetValue.values()[betAmount.ordinal() + 1];
				}
				betLabel.setText(String.valueOf(betAmount.value));
				setTotalBet();
			}
		});
		
		Table linesTable = new Table();
		linesTable.setBackground(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("lines")));
		linesTable.setSize(100, 40);
		linesTable.setPosition(190, 40);
		
		// Labels sit at fixed pixel offsets inside their background tables.
		linesLabel = new Label(String.valueOf(numLines), CustomSkin.getInstance(), "smaller");
		linesLabel.setPosition(70, 5);
		linesTable.addActor(linesLabel);
		table.addActor(linesTable);
		
		Table betTable = new Table();
		betTable.setBackground(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("bet")));
		betTable.setSize(100, 40);
		betTable.setPosition(290, 40);
		
		betLabel = new Label(String.valueOf(betAmount.value), CustomSkin.getInstance(), "smaller");
		betLabel.setPosition(55, 5);
		betTable.addActor(betLabel);
		table.addActor(betTable);
		
		Table totalBetTable = new Table();
		totalBetTable.setBackground(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("totalbet")));
		totalBetTable.setSize(190, 40);
		totalBetTable.setPosition(390, 40);
		
		totalBetLabel = new Label("", CustomSkin.getInstance(), "smaller");
		totalBetLabel.setPosition(150, 18);
		
		// totalBetLabel must exist before setTotalBet writes it, so the call comes after the label
		// is created.
		setTotalBet();
		totalBetTable.addActor(totalBetLabel);
		table.addActor(totalBetTable);
		
		Table winTable = new Table();
		winTable.setBackground(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("win")));
		winTable.setSize(190, 40);
		winTable.setPosition(390, 0);
		
		winLabel = new Label("", CustomSkin.getInstance(), "smaller");
		winLabel.setPosition(120, 18);
		
		setTotalBet();
		winTable.addActor(winLabel);
		table.addActor(winTable);
		
		table.addActor(play);
		table.addActor(maxBet);
		table.addActor(autoRoll);
		// The two promotional buttons are added only when this main-activity check returns false.
		if(!SLGame.mainActivity.isAmazon()){
			table.addActor(moreGames);
			table.addActor(freeGames);
		}
		table.addActor(payTableButton);
		table.addActor(decreaseLines);
		table.addActor(increaseLines);
		table.addActor(decreaseBet);
		table.addActor(increaseBet);
		
	}

	/**
	 * Locks or unlocks the spin, max bet and the four stepper buttons, both their disabled state
	 * and their touch input. Auto roll, the pay table and the top bar buttons are not covered and
	 * stay usable during a spin.
	 */
	protected void disableButtons(boolean disable) {
		play.setDisabled(disable);
		increaseBet.setDisabled(disable);
		increaseLines.setDisabled(disable);
		decreaseBet.setDisabled(disable);
		decreaseLines.setDisabled(disable);
		maxBet.setDisabled(disable);
		Touchable touch = disable ? Touchable.disabled : Touchable.enabled;
		play.setTouchable(touch);
		increaseBet.setTouchable(touch);
		increaseLines.setTouchable(touch);
		decreaseBet.setTouchable(touch);
		decreaseLines.setTouchable(touch);
		maxBet.setTouchable(touch);
	}
	
	/**
	 * Must be called after any change to numLines or betAmount; e.g. 9 lines at a bet value of 2
	 * gives 18.
	 */
	public void setTotalBet(){
		totalBet = numLines * betAmount.value;
		totalBetLabel.setText(formatter.format(totalBet));
	}

	/**
	 * Overlay placed 10 px right and 15 px above the reel grid's origin. It is added to the stage,
	 * so showPopup's fade on the table does not reach it. The button for the initial line count is
	 * clicked, then the lines are hidden until a spin is evaluated.
	 */
	private void initializePayLineTable() {
		paylineTable = new PayLineTable();
		paylineTable.setPosition(slotsTable.getX() + 10, slotsTable.getY() + 15);
		stage.addActor(paylineTable);
		
		PayLineButton.getPayLineButton(numLines - 1).click();
		PayLineTable.hidePayLines();
	}

	/**
	 * Stacks payline buttons in one column to the right of the reel grid, each 20 px square and 17
	 * px apart: the first nine in the fixed order 4, 2, 9, 6, 1, 7, 8, 3, 5. Themes with more than
	 * nine lines get more buttons, and the whole column is hidden.
	 */
	private void initializePayLinebuttons() {
		paylineButtonsTable = new Table();
		paylineButtonsTable.setPosition(slotsTable.getX()+slotsTable.getWidth()+10, slotsTable.getY());
		
		int padding = 17;
		paylineButtonsTable.add(new PayLineButton(4)).width(20).height(20).padBottom(padding).row();
		paylineButtonsTable.add(new PayLineButton(2)).width(20).height(20).padBottom(padding).row();
		paylineButtonsTable.add(new PayLineButton(9)).width(20).height(20).padBottom(padding).row();
		paylineButtonsTable.add(new PayLineButton(6)).width(20).height(20).padBottom(padding).row();
		paylineButtonsTable.add(new PayLineButton(1)).width(20).height(20).padBottom(padding).row();
		paylineButtonsTable.add(new PayLineButton(7)).width(20).height(20).padBottom(padding).row();
		paylineButtonsTable.add(new PayLineButton(8)).width(20).height(20).padBottom(padding).row();
		paylineButtonsTable.add(new PayLineButton(3)).width(20).height(20).padBottom(padding).row();
		
		paylineButtonsTable.add(new PayLineButton(5)).width(20).height(20);
		if(theme.getNumLines() > 9){
			for(int i=9;i<=theme.getNumLines();i++){
				paylineButtonsTable.add(new PayLineButton(i)).width(20).height(20).padBottom(padding).row();
			}
			paylineButtonsTable.setVisible(false);
		}
		paylineButtonsTable.pack();
		table.addActor(paylineButtonsTable);
	}

	/**
	 * Starts one spin. If the balance is below the total bet of a paid spin, it opens the buy menu
	 * instead. A call made while a spin is running does nothing.
	 */
	protected void rollSlots() {
		if(playerBalance < totalBet && freeSpins == 0){
			SLGame.mainActivity.toast("Out of Coins? Purchase more!");
			showBuyMenu();
		}
		else if(!isSpinning){
			// Buttons are locked and isSpinning is set before the timer starts, and only paid
			// spins are charged and earn experience.
			spinCount++;
			disableButtons(true);
			isSpinning = true;
			CustomSoundManager.play(sound_spin);
			PayLineTable.hidePayLines();
			if(freeSpins == 0){
				updateXP();
			}
			// A new timer for each spin; spinTimer keeps this spin's one so its end runnable can
			// detect that a chained free spin has replaced the field.
			timer = new Timer();
			final Timer spinTimer = timer;
			
			column1.randomize();
			column2.randomize();
			column3.randomize();
			column4.randomize();
			column5.randomize();
			
			// java.util.Timer ticks on its own background thread, every 2 ms, and posts each tick to
			// the render thread, which moves and draws the reels. After 1775 ticks (about 3.5 s) the
			// reels are snapped. Column 1 then has moved 1775 * 5 = 8875 px, and each column travels
			// a different distance because each has its own displacement.
			final TimerTask tick = new TimerTask() {
				private int timesCalled = 0;
				@Override
				public void run() {
					// Ticks posted before the timer was cancelled below do nothing.
					if(timesCalled >= 1775)
						return;
					timesCalled++;
					moveColumn(column1, DISPLACEMENT1);
					moveColumn(column2, DISPLACEMENT2);
					moveColumn(column3, DISPLACEMENT3);
					moveColumn(column4, DISPLACEMENT4);
					moveColumn(column5, DISPLACEMENT5);
					
					if(timesCalled >= 1775){
						snapSlots();
						// Stops further posting; ticks already queued return early.
						timer.cancel();
						// Each Actions.alpha(1f, 1f) lasts one second, so results are evaluated a
						// second after the snap and the end runnable runs a second after that.
						play.addAction(Actions.sequence(Actions.alpha(1f, 1f), Actions.run(new Runnable() {
							public void run() {
								SlotImage.updateGrid();
								int win = PayLineTable.evaluate();
								if(win>0)
									CustomSoundManager.play(sound_win);
								// The payout is the evaluated win times the per-line bet value;
								// e.g. an evaluation of 15 at a bet value of 2 shows and credits
								// 30.
								winLabel.setText(formatter.format(win*betAmount.value));
								updateBalance(win*betAmount.value);
								// Scatters add to the pending free spins before the count is
								// checked below.
								freeSpins = freeSpins + SlotImage.evaluateScatter();
								int bonusValue = SlotImage.evaluateBonus();
								if(bonusValue>0){
									// A positive bonus switches to the wheel screen; the rest of
									// this runnable still runs.
									game.setScreen(new SpinTheWheel(game));
								}
								// With no free spins left, the controls are unlocked. Otherwise
								// the remaining count is shown, the next spin starts at once
								// (uncharged while the count is above zero), one spin is used, and
								// auto roll is unchecked and locked.
								if(freeSpins<=0){
									freeSpins = 0;
									freespinTable.setVisible(false);
									disableButtons(false);
								} else {
									updateAndShowFreeSpins(freeSpins);
									isSpinning = false;
									rollSlots();
									freeSpins--;
									autoRoll.setChecked(false);
									autoRoll.setTouchable(Touchable.disabled);
								}
								// Syncs user data with this screen as the connectivity listener,
								// so onResponse can show or clear the error popup.
								NetworkTaskUtility.updateUserData(SlotsGame.this);
							}
						}), Actions.alpha(1f, 1f), Actions.run(new Runnable() {
							
							@Override
							public void run() {
								if(spinCount == 5){
									SLGame.mainActivity.showChartboost();
									spinCount=0;
								}
								// A free spin chained by the runnable above runs on its own timer
								// and keeps the controls until it ends.
								if(timer != spinTimer)
									return;
								isSpinning = false;
								// Auto roll continues only when no free spins remain; otherwise
								// the controls and auto roll are unlocked.
								if (autoRoll.isChecked() && freeSpins==0){
									rollSlots();
								} else if (freeSpins == 0){
									disableButtons(false);
									autoRoll.setTouchable(Touchable.enabled);
								}
							}
						})));
					}
				}
			};
			// The outer task runs on the timer's thread every 2 ms at a fixed rate and only posts
			// tick, so the reels move on the render thread. At a fixed rate, missed runs are made
			// up in bursts.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					Gdx.app.postRunnable(tick);
				}
			}, 0l, 2l);
		}
	}
	
	/**
	 * Shows the given count in the banner and makes it visible.
	 */
	private void updateAndShowFreeSpins(int freeSpins) {
		freespinLabel.setText(String.valueOf(freeSpins));
		freespinTable.setVisible(true);
	}

	/**
	 * Moves every symbol down by the displacement. A symbol below -SLOT_SIZE jumps up by 12 * 115
	 * = 1380 px less the step, e.g. y = -116 with step 5 becomes 1259, so the twelve symbols cycle
	 * endlessly.
	 */
	protected void moveColumn(Column column, float displacement) {
		for(Actor image : column.getChildActors()){
			if(image.getY() < -SlotsGame.SLOT_SIZE){
				image.setY(image.getY() + SlotsGame.SLOT_SIZE*SlotsGame.NUM_ROW*4 - displacement);
			} else {
				image.setY(image.getY() - displacement);
			}
		}
	}
	
	/**
	 * Runs applyProbability first, then aligns each symbol to the cell boundary above it. 1380 is
	 * added before the modulo to keep it positive: y = -50 gives 1330 % 115 = 65, so the symbol
	 * moves up 50 to 0. A symbol already aligned moves up a full cell.
	 */
	protected void snapSlots() {
		applyProbability();
		for(Image slot: slots){
			float y = (SLOT_SIZE*NUM_ROW*4 + slot.getY())%SLOT_SIZE;
			try {
				slot.addAction(Actions.moveBy(slot.getX(), SLOT_SIZE - y, 0.2f));
			} catch (Exception e) {
				slot.addAction(Actions.moveBy(slot.getX(), SLOT_SIZE - y, 0.2f));
			}
		}
	}

	/**
	 * One draw decides for all five columns: isBad is true with probability 0.1, and each column
	 * also gets its 1-based index.
	 */
	private void applyProbability() {
		boolean isBad = false;
		if(random.nextFloat()<0.1f){
			isBad = true;
		}
		column1.applyProbability(isBad, 1);
		column2.applyProbability(isBad, 2);
		column3.applyProbability(isBad, 3);
		column4.applyProbability(isBad, 4);
		column5.applyProbability(isBad, 5);
	}

	/**
	 * The grid is 575 by 345 px, centred horizontally and set 20 px above vertical centre; the
	 * five columns are then filled.
	 */
	private void initializeSlotsTable() {
		slotsTable = new Table();
		slotsTable.setSize(SLOT_SIZE*NUM_COL, SLOT_SIZE*NUM_ROW);
		slotsTable.setPosition(GameBoard.VIRTUAL_WIDTH/2f-slotsTable.getWidth()/2, 
				GameBoard.VIRTUAL_HEIGHT/2f-slotsTable.getHeight()/2 + 20);
		table.addActor(slotsTable);
		
		initializeColumns(slotsTable);
		
		initializeColumn(column1);
		initializeColumn(column2);
		initializeColumn(column3);
		initializeColumn(column4);
		initializeColumn(column5);
	}

	/**
	 * Each column is 115 px wide and 345 px tall at x = 0, 115, 230, 345 and 460. Clipping keeps
	 * only three of its twelve symbols visible.
	 */
	private void initializeColumns(Table slotsTable) {
		column1 = new Column();
		column1.setSize(SLOT_SIZE, SLOT_SIZE * NUM_ROW);
		column1.setPosition(0, 0);
		column1.setClip(true);
		
		column2 = new Column();
		column2.setSize(SLOT_SIZE, SLOT_SIZE * NUM_ROW);
		column2.setPosition(SLOT_SIZE, 0);
		column2.setClip(true);
		
		column3 = new Column();
		column3.setSize(SLOT_SIZE, SLOT_SIZE * NUM_ROW);
		column3.setPosition(SLOT_SIZE*2, 0);
		column3.setClip(true);
		
		column4 = new Column();
		column4.setSize(SLOT_SIZE, SLOT_SIZE * NUM_ROW);
		column4.setPosition(SLOT_SIZE*3, 0);
		column4.setClip(true);
		
		column5 = new Column();
		column5.setSize(SLOT_SIZE, SLOT_SIZE * NUM_ROW);
		column5.setPosition(SLOT_SIZE*4, 0);
		column5.setClip(true);
		
		slotsTable.addActor(column1);
		slotsTable.addActor(column2);
		slotsTable.addActor(column3);
		slotsTable.addActor(column4);
		slotsTable.addActor(column5);
	}

	/**
	 * Places twelve symbols at y = (i - 2) * 115, so i = 0 sits at -230 and rows 2 to 4 fill the
	 * visible 0 to 345 range. Each is also recorded in slots for snapping.
	 */
	private void initializeColumn(Column column) {
		String [] imageNames = { "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "bonus", "wild", "scatter" };
		for(int i=0; i<NUM_ROW*4; i++){
			String regionName = imageNames[i];
			// the first nine symbols use the numbered item regions
			if(i<9){
				regionName = "item" + (i+1);
			}
			// Indices 9 to 11 keep the names bonus, wild and scatter.
			Image img = new SlotImage(regionName);
			img.setPosition(0, (i-2)*SLOT_SIZE);
			img.setSize(SLOT_SIZE, SLOT_SIZE);
			
			slots.add(img);
			column.addActor(img);
		}
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The frame delta is capped at 1/30 s, so a long frame advances stage actions by at most
		// that much.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		// The stage takes input again each time this screen is shown, and the balance is re-read
		// from preferences.
		Gdx.input.setInputProcessor(stage);
		reloadBalance();
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
		style.font.dispose();
	}

	/**
	 * Sets the line count, its label and the recomputed total bet together.
	 */
	public void updateNumLines(int numLines) {
		this.numLines = numLines;
		linesLabel.setText(String.valueOf(numLines));
		setTotalBet();
	}

	@Override
	public void onResponse(boolean connected, int lastCall) {
		if(!connected){
			if(errorPopup == null){
				errorPopup = Popup.getConnectionErrorPopup(this, lastCall);
			}
			stage.addActor(errorPopup);
			showPopup();
			errorPopup.enableRetry();
		} else if(errorPopup != null){
			errorPopup.remove();
			closeMenu();
		}
	}
	
	@Override
	public void retry(int lastRequest) {
		// Delegates to NetworkTaskUtility with this screen as the listener.
		NetworkTaskUtility.retry(lastRequest, this);
	}
}
