/*
 * A bonus screen where the player spins a prize wheel and the sector it stops on is credited. The
 * constructor reads balance and experience from preferences and builds the wheel, pointer, spin
 * button and top bar. Pressing spin disables the button and starts a ten-second rotation; when it
 * ends, the angle is brought into 0 to 360, mapped to one of sixteen prize values, added to the
 * shown balance and passed to SlotsGame, and a reward popup opens over a dimmed table. closeMenu,
 * the callback for that popup and for the buy and settings screens, undims the table and, once a
 * spin has finished, switches back to the slots screen. show re-reads the balance from preferences
 * each time the screen becomes active.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarotor.friendsmash.GameBoard;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.popup.Popup;
import com.drarotor.friendsmash.popup.PopupListener;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.utility.CustomAssetManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Random;

public class SpinTheWheel implements Screen, PopupListener {

	Stage stage;

	final SLGame game;
	
	Camera camera;

	Table table;
	private Random random;
	private Image wheel,  pointer;
	
	// top table
	private Actor rateUs;
	private ImageButton buyButton;
	private ImageButton settingsButton;
	private Label levelLabel, balanceLabel;
	private Table progressbar;
	
	private Image bottomTable;
	
	private ImageButton spin;
	
	/**
	 * Sixteen prizes, one per 22.5-degree sector, with index 0 starting at rotation 0.
	 */
	private int[] spinValues;
	/**
	 * Kept in step with the label here; the stored value is changed through SlotsGame and re-read
	 * in show.
	 */
	private double playerBalance;
	private float playerXp;
	private Level playerLevel;
	private DecimalFormat formatter;
	boolean muted = false;
	/**
	 * Set once a spin finishes; from then on closeMenu leaves this screen.
	 */
	private boolean spun;
	private Label.LabelStyle style;

	public SpinTheWheel(final SLGame gam) {
		// Set our game to the one passed in to the screen
		game = gam;
        random = new Random();
        formatter = new DecimalFormat("#.##");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        // The balance is stored as a string with "100.0" as default; a non-numeric stored value
        // makes parseDouble throw NumberFormatException.
        playerBalance = Double.parseDouble(SLGame.mainActivity.getGenericPreference("balance", "100.0"));
        playerXp = SLGame.mainActivity.getGenericPreference("experience", 30f);
        playerLevel = Level.getLevel(playerXp);
        
        spinValues = new int[] {800, 450, 350, 150, 600, 700, 550, 400, 200, 500, 100, 800, 250, 300, 150, 900};
        
    	// create stage
		stage = new Stage(GameBoard.VIRTUAL_WIDTH, GameBoard.VIRTUAL_HEIGHT, false);

		table = new Table();
		table.setBackground(new TextureRegionDrawable(CustomAssetManager.lobbyAtlas.findRegion("lobbybackground")));
		table.setFillParent(true);
		table.setClip(true);
        		
		// create the wheel and the pointer
		wheel = new Image(CustomAssetManager.bonusAtlas.findRegion("spinner"));
		// Centered horizontally and placed at y -170, so the wheel starts partly below the bottom
		// edge.
		wheel.setPosition(GameBoard.VIRTUAL_WIDTH/2f-wheel.getWidth()/2f, -170);
		// Origin at the image center so rotateBy turns the wheel about its middle.
		wheel.setOrigin(wheel.getWidth()/2f, wheel.getHeight()/2f);
		bottomTable = new Image(CustomAssetManager.bonusAtlas.findRegion("spin_bottom"));
		bottomTable.setPosition(0, 0);
		bottomTable.setSize(GameBoard.VIRTUAL_WIDTH, 100);
		pointer = new Image(CustomAssetManager.bonusAtlas.findRegion("spin_sign"));
		pointer.setSize(400, 100);
		pointer.setPosition(GameBoard.VIRTUAL_WIDTH/2f-pointer.getWidth()/2f+5, 300);
		
		spin = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SpinUp")), CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SpinDown")), CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SpinUp")));
		// The disabled look reuses the pressed image, so the button looks held down while the
		// wheel turns.
		spin.getStyle().disabled = spin.getStyle().down;
		spin.setSize(130, 75);
		spin.setPosition(GameBoard.VIRTUAL_WIDTH/2f-60, 5);
		spin.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				// Disabling first stops further presses from starting extra spins until the end
				// action enables it again.
				spin.setDisabled(true);
				spinWheel();
			}
		});
		

		table.addActor(wheel);
		table.addActor(bottomTable);
		table.addActor(pointer);
		table.addActor(spin);
		
		stage.addActor(table);
		
		initializeTopTable();
		
	}
	
	private void spinWheel() {
		// The negative angle turns the wheel clockwise through at least eight full turns plus up
		// to one more; exp10Out makes it slow sharply near the end. Example: nextFloat 0.25 gives
		// -2880 - 90 = -2970 degrees.
		wheel.addAction(Actions.sequence(Actions.rotateBy(-360*8 - 360*random.nextFloat(), 10, Interpolation.exp10Out), new RunnableAction(){
            @Override
            public void run() {
            	spin.setDisabled(false);
            	spun = true;
            	float angle = wheel.getRotation();
        		// Java's % keeps the sign of the dividend, hence the add and second modulo.
        		// Example: -2970 % 360 = -90, +360 = 270, % 360 = 270.
        		angle = ((angle % 360) + 360) % 360; // bring into range 0-360
        		wheel.setRotation(angle);
        		System.out.println(angle);
        		// Dividing by 22.5 picks the sector index 0 to 15. Example: 270 / 22.5 = 12, so
        		// spinValues[12] = 250 is won.
        		int retValue = spinValues[(int) (angle/22.5)];
        		playerBalance += retValue;
        		balanceLabel.setText(formatter.format(playerBalance));
        		SlotsGame.updatePlayerBalance(retValue, false);
        		// Passing this as listener makes closing the popup call closeMenu.
        		stage.addActor(Popup.getRewardPopup(retValue, SpinTheWheel.this));
        		
        		showPopup();
           }
         }));
	}
	
	/**
	 * The table fades to 20% alpha over 0.2 seconds and ignores touches, so only the popup, added
	 * straight to the stage, responds.
	 */
	private void showPopup() {
		// dim the table
		table.addAction(Actions.alpha(0.2f, 0.2f));
		table.setTouchable(Touchable.disabled);
	}
	
	private void initializeTopTable() {
		rateUs = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("RateUsUp")), CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("RateUsDown")), CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("RateUsUp")));
		rateUs.setSize(110, 80);
		rateUs.setPosition(GameBoard.VIRTUAL_WIDTH-130,  GameBoard.VIRTUAL_HEIGHT-60);
		rateUs.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.rateApp();
			}
		});
		
		settingsButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SettingUp")), CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SettingDown")), CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("SettingUp")));
		settingsButton.setSize(45, 45);
		settingsButton.setPosition(10, GameBoard.VIRTUAL_HEIGHT-45);
		settingsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showSettingsMenu();
			}
		});
		
		Image dollar = new Image(CustomAssetManager.getSlotRegion("dollar"));
		dollar.setPosition(60, GameBoard.VIRTUAL_HEIGHT-45);
		Table dollar_table = new Table();
		dollar_table.setBackground(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("dollarForm")));
		dollar_table.setSize(220, 45);
		dollar_table.setPosition(55, GameBoard.VIRTUAL_HEIGHT-45);
		
		// The font created here is released in dispose.
		style = new Label.LabelStyle();
		style.font = new BitmapFont();
		style.fontColor = new Color(Color.WHITE);
		
		balanceLabel = new Label(formatter.format(playerBalance), CustomSkin.getInstance(), "smaller");
		balanceLabel.setPosition(40, 5);
		
		buyButton = new ImageButton(CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("BuyUp")), CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("BuyDown")), CustomSkin.getDrawableFromRegion(CustomAssetManager.getSlotRegion("BuyUp")));
		buyButton.setSize(75, 45);
		buyButton.setPosition(200, GameBoard.VIRTUAL_HEIGHT-45);
		buyButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showBuyMenu();
			}
		});
		
		Image star = new Image(CustomAssetManager.getSlotRegion("star"));
		star.setSize(45, 45);
		star.setPosition(285, GameBoard.VIRTUAL_HEIGHT-45);
		
		Image progress_form = new Image(CustomAssetManager.getSlotRegion("progressbarForm"));
		progress_form.setSize(210, 40);
		progress_form.setPosition(345, GameBoard.VIRTUAL_HEIGHT-42);
		
		// progress bar table
		progressbar = new Table();
		// Starts at zero width; with clipping on, only the part of the bar image within the
		// current width shows, and updateProgressBar animates that width.
		progressbar.setSize(0, 30);
		progressbar.setPosition(350, GameBoard.VIRTUAL_HEIGHT-37);
		progressbar.setClip(true);
		
		Image progressBarImage = new Image(CustomAssetManager.getSlotRegion("progressbar"));
		progressBarImage.setSize(200, 30);
		
		
		levelLabel = new Label("Level 1", CustomSkin.getInstance(), "smaller");
		levelLabel.setPosition(420, GameBoard.VIRTUAL_HEIGHT-40);
		
		
		// add actors
		this.progressbar.addActor(progressBarImage);
		dollar_table.addActor(balanceLabel);
		table.addActor(dollar_table);
		table.addActor(dollar);
		table.addActor(buyButton);
		table.addActor(star);
		table.addActor(progress_form);
		table.addActor(this.progressbar);
		table.addActor(levelLabel);
		table.addActor(settingsButton);
		table.addActor(rateUs);
		
		// update progress
		updateProgressBar();
	}

	/**
	 * Dims and locks the table like showPopup; getInstance receives this screen so closing the
	 * menu calls closeMenu.
	 */
	protected void showBuyMenu() {
		// dim the table
		table.addAction(Actions.alpha(0.2f, 0.2f));
		table.setTouchable(Touchable.disabled);
		
		BuyScreen buyMenu = BuyScreen.getInstance(this);
		stage.addActor(buyMenu);

	}
	
	/**
	 * Same dimming as showBuyMenu, with the settings menu reporting back through closeMenu.
	 */
	protected void showSettingsMenu() {
		// dim the table
		table.addAction(Actions.alpha(0.2f, 0.2f));
		table.setTouchable(Touchable.disabled);
		
		SettingsScreen settingsMenu = SettingsScreen.getInstance(this);
		stage.addActor(settingsMenu);
	}

	@Override
	public void closeMenu() {
		// undim the table
		table.addAction(Actions.alpha(1, 0.2f));
		table.setTouchable(Touchable.enabled);
		
		// Only after the spin (the reward popup) does closing return to the slots; closing settings
		// or the buy screen stays on the wheel. The screen change is posted so it runs on a later
		// loop pass rather than inside the current event handling.
		if (spun)
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.setScreen(game.slotsGame);
			}
		});
	}
	
	private void updateProgressBar() {
		// Width is 210 times the progress fraction, animated over 0.3 seconds. Example: a fraction
		// of 0.5 gives 105 pixels.
		progressbar.addAction(Actions.sizeTo(210*Level.getProgressPercent(playerXp), progressbar.getHeight(), 0.3f));
		// The level's ordinal is zero-based, so one is added for display.
		levelLabel.setText("Level " + (playerLevel.ordinal() + 1));
	}

	@Override
	public void render(float delta) {
		// clear the screen
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The frame time is capped at 1/30 second so a long stall does not jump the wheel's
		// rotation forward in one step.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
		
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		// receive input from stage
		Gdx.input.setInputProcessor(stage);
		// Reloading here shows balance changes made on other screens while this one was hidden.
		reloadBalance();
	}
	
	private void reloadBalance() {
        playerBalance = Double.parseDouble(SLGame.mainActivity.getGenericPreference("balance", "100.0"));
        balanceLabel.setText(formatter.format(playerBalance));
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
		// The stage and the font created in initializeTopTable are disposed here.
		stage.dispose();
		style.font.dispose();
	}

	@Override
	public void retry(int lastCall) {
	}

}
