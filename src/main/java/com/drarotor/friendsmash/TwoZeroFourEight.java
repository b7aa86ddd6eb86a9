/*
 * Builds the game screen: a stage with 16 background cells, the live tiles, score labels, a hidden
 * replay button and leaderboard, share and rate buttons. Arrow keys on the stage and flings from
 * the gesture detector both become Tile.move calls, and tiles call back through the static
 * instance to join the table, add score and end the game. The best score comes from the "score"
 * preference and is written back when a game ends higher.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarotor.friendsmash.nativeutilities.ChoiceResponseListener;
import com.drarotor.friendsmash.skin.CustomSkin;

public class TwoZeroFourEight extends CustomGestureListener implements Screen {

	final SLGame game;
	Stage stage;
	Table table;
	Camera camera ;
	private Label scoreDesc;
	private int score;
	private int bestScore;
	private Label scoreLabel;
	private Label bestScoreLabel;
	private Label bestScoreDesc;
	private static TwoZeroFourEight instance;
	private boolean gameOver;
	private ImageTextButton startGame;
	private InputMultiplexer multiplexor;

	
	public static TwoZeroFourEight getInstance() {
		return instance;
	}

	/**
	 * Constructor for the game.
	 * 
	 * @param game
	 *            the parent for this screen.
	 */
	public TwoZeroFourEight(SLGame game) {
		super();
		this.game = game;
		// Must come before initializeTiles below, because the tiles it creates call
		// getInstance().addTile.
		instance = this;
		stage = new Stage(GameBoard.VIRTUAL_WIDTH, GameBoard.VIRTUAL_HEIGHT,
				false) {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.LEFT) {
					Tile.move(Direction.LEFT);
				} else if (keycode == Keys.RIGHT) {
					Tile.move(Direction.RIGHT);
				} else if (keycode == Keys.DOWN) {
					Tile.move(Direction.DOWN);
				} else if (keycode == Keys.UP) {
					Tile.move(Direction.UP);
				}
				return super.keyDown(keycode);
			}
		};
		table = new Table();
		table.setSize(400, 400);
		table.setPosition(GameBoard.VIRTUAL_WIDTH / 2f - 200,GameBoard.VIRTUAL_HEIGHT / 2f - 250);
		stage.addActor(table);

		// Defaults to 0 when nothing is stored; updateScore raises it live and gameOver persists
		// it.
		bestScore = SLGame.mainActivity.getPreference("score", 0);
		Table scoreTable = new Table();
		scoreTable.setSize(400, 50);
		scoreTable.setPosition(30, 700);
		scoreDesc = new Label("Score:", CustomSkin.getInstance());
		scoreLabel = new Label(String.valueOf(score), CustomSkin.getInstance());
		bestScoreDesc = new Label("Best Score:", CustomSkin.getInstance());
		bestScoreLabel = new Label(String.valueOf(bestScore), CustomSkin.getInstance());
		
		scoreTable.add(scoreDesc).width(200).left();
		scoreTable.add(bestScoreDesc).width(200).right();
		scoreTable.row();
		scoreTable.add(scoreLabel).width(200).left();
		scoreTable.add(bestScoreLabel).width(200).right();

		startGame = new ImageTextButton("Game Over\nPlay Again!", CustomSkin.getInstance());
		startGame.setPosition(GameBoard.VIRTUAL_WIDTH / 2f - startGame.getWidth() / 2,
				GameBoard.VIRTUAL_HEIGHT / 2f - startGame.getWidth() / 2);
		startGame.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				startGame.setVisible(false);
				initializeGame();
			}
		});
		startGame.setVisible(false);

		Table buttonTable = new Table();
		buttonTable.setSize(400, 50);
		buttonTable.setPosition(40, 100);
		ImageButton leaderBoardButton = new ImageButton(CustomSkin.getInstance(), "score");
		leaderBoardButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				String[] choices = { "Leaderboard", "Achievements" };
				SLGame.mainActivity.showChoiceDialog(new ChoiceResponseListener() {

					@Override
					public void onResponse(int choice) {
						// Index 0 of choices is "Leaderboard"; any other answer opens
						// achievements.
						if(choice == 0)
							SLGame.mainActivity.showLeaderBoard();
						else
							SLGame.mainActivity.showAchievements();
					}
				}, choices, "What would you like to view?");
				
			}
		});
		
		ImageButton shareButton = new ImageButton(CustomSkin.getInstance(), "share");
		shareButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.shareApp();
			}
		});
		
		ImageButton rateButton = new ImageButton(CustomSkin.getInstance(), "rate");
		rateButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SLGame.mainActivity.rateApp();				
			}
		});
		
		buttonTable.add(leaderBoardButton).padRight(5);
		buttonTable.add(shareButton).padRight(5);
		buttonTable.add(rateButton);
		
		stage.addActor(buttonTable);
		stage.addActor(startGame);
		stage.addActor(scoreTable);
		
		initializeTiles();

		multiplexor = new InputMultiplexer();
		// Added first, so the gesture detector sees each input event before the stage.
		multiplexor.addProcessor(new GestureDetector(this));
		multiplexor.addProcessor(stage);
	}


	/**
	 * Resets the flag, grid and score and starts with two random tiles; the best score is kept.
	 */
	protected void initializeGame() {
		gameOver = false;
		Tile.initializeGame();
		new Tile();
		new Tile();
		score = 0;
		scoreLabel.setText("0");
	}


	/**
	 * Cells are 90 units on a 100-unit pitch, the same spacing Tile uses, leaving a 10-unit gap;
	 * then the first game starts.
	 */
	private void initializeTiles() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				ImageTextButton newButton = new ImageTextButton("", CustomSkin.getInstance(), "score");
				newButton.setColor(Color.DARK_GRAY);
				newButton.setSize(90, 90);
				newButton.setPosition(i * 100, (4- j) * 100);
				table.addActor(newButton);
			}

		}
		initializeGame();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Uses the frame time capped at 1/30 s, so one slow frame advances animations by at most
		// that much.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(),1f/30));
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(multiplexor);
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
	}


	/**
	 * Puts the replay button above the tiles; the stored score changes only if beaten, while the
	 * leaderboard receives every final score.
	 */
	public void gameOver() {
		gameOver = true;
		startGame.setVisible(true);
		startGame.toFront();
		System.out.println("game Over");
		if(SLGame.mainActivity.getPreference("score", 0)<score)
			SLGame.mainActivity.setPreference("score", score);
		SLGame.mainActivity.updateLeaderBoard(score);
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		// The larger velocity component picks the axis and its sign the direction; with screen y
		// downward, (300, -800) is a fling UP.
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX > 0)
				Tile.move(Direction.RIGHT);
			else
				Tile.move(Direction.LEFT);

		} else {
			if (velocityY > 0)
				Tile.move(Direction.DOWN);
			else
				Tile.move(Direction.UP);
		}
		return super.fling(velocityX, velocityY, button);
	}

	public void addTile(Tile tile) {
		table.addActor(tile);
	}

	/**
	 * Nothing is saved here; the best label only tracks the running score once it passes the old
	 * best.
	 */
	public void updateScore(int points) {
		this.score += points;
		scoreLabel.setText(String.valueOf(this.score));
		if(this.score > bestScore){
			bestScore = this.score;
			bestScoreLabel.setText(String.valueOf(bestScore));
		}
	}


	/**
	 * Read by Tile.move to ignore input until initializeGame clears the flag.
	 */
	public boolean isGameOver() {
		return gameOver;
	}
}
