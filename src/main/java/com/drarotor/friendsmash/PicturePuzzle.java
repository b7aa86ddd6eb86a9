/*
 * Runs a swap-the-tiles picture puzzle against a clock. The start button advances the level after
 * a win, clears the board and pieces, asks the device to pick a picture and restarts the timer.
 * callbackSelectedImage then cuts the picture into the current level's grid of SplitImage tiles,
 * shuffles them, shows a tappable preview and restarts the timer again. SplitImage swaps call
 * reload to redraw the grid in list order, and call gameOver when the picture is solved. A 100 ms
 * timer counts tenths of a second, skips ticks while paused or after game over, and ends the round
 * as lost once the level's time runs out.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Scaling;
import com.drarotor.friendsmash.skin.CustomSkin;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PicturePuzzle implements Screen
{
	public static final int	NO_OF_PIECES_ROW	= 4;
	public static int		NO_OF_PIECES		= 8;		// 2x4

	Camera					camera;
	boolean					muted				= false;
	final SLGame			game;
	Stage					stage;
	Table					table;
	/**
	 * Gap in pixels to the right of and below each 100x100 tile.
	 */
	private int				padding				= 2;
	protected boolean		paused				= false;

	private Image			previewImage;
	private String			filePath;

	protected boolean		gameOver;

	private ImageTextButton	startGame;
	private Label			timeLabel, hintCount, hintsLabel;
	private int				noOfHints			= 3;
	private Timer			timer;
	private int				timePlayed;
	private Table			GUITable;
	/**
	 * Starts true, so the first press of the start button passes currLevel through getNextLevel.
	 */
	private boolean			playerWon			= true;
	private Level currLevel;
	private Texture			texture, previewTexture;
	
	public PicturePuzzle(final SLGame gam)
	{
		game = gam;
		stage = new Stage(GameBoard.VIRTUAL_WIDTH, GameBoard.VIRTUAL_HEIGHT, false);
		table = new Table();
		table.setFillParent(true);
		GUITable = new Table();
		GUITable.setFillParent(true);
		initializeGUITable();
		timeBuilder = new StringBuilder();
		stage.addActor(table);
		stage.addActor(GUITable);
	}

	private void initializeGUITable()
	{
		startGame = new ImageTextButton("Game Over\nPlay Again!", CustomSkin.getInstance());
		startGame.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				startGame.setVisible(false);
				// The level only advances after a win; a lost round replays the same level.
				if(playerWon)
				{
					currLevel = Level.getNextLevel(currLevel);
				}
				table.reset();
				// Pieces are cleared here so that the next round's tiles get positions counted
				// from zero.
				SplitImage.reset();

				SLGame.mainActivity.startImageChooser();
				startGame();
			}
		});
		startGame.setText("Start!");
		startGame.setPosition(GameBoard.VIRTUAL_WIDTH / 2f - startGame.getWidth() / 2, 50);
		timeLabel = new Label("00:00:0", CustomSkin.getInstance());
		timeLabel.setPosition(GameBoard.VIRTUAL_WIDTH / 2f - timeLabel.getWidth() / 2, 400);
		Table hintsTable = new Table();
		hintsTable.setSize(150, 50);
		hintsTable.setPosition(50, 400);
		hintsLabel = new Label("Hints Left: ", CustomSkin.getInstance());
		hintCount = new Label(String.valueOf(noOfHints), CustomSkin.getInstance());
		hintsTable.add(hintsLabel);
		hintsTable.add(hintCount);

		GUITable.addActor(hintsTable);
		GUITable.addActor(timeLabel);
		GUITable.addActor(startGame);
	}

	/**
	 * Restarting the timer cancels any earlier one, so calling this and then initiateGame still
	 * leaves a single timer running.
	 */
	protected void startGame()
	{
		gameOver = false;
		initiateTimer();
	}

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
	}

	@Override
	public void resize(int width, int height)
	{}

	@Override
	public void show()
	{
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void hide()
	{}

	@Override
	public void pause()
	{}

	@Override
	public void resume()
	{}

	@Override
	public void dispose()
	{
		if(timer != null)
		{
			timer.cancel();
		}
		if(previewImage != null)
		{
			// previewImage is only set after texture has been loaded, so it guards both disposals.
			texture.dispose();
			previewTexture.dispose();
		}
	}

	public void callbackSelectedImage(String path)
	{
		this.filePath = path;
		// The last round's picture is released before the next one is loaded.
		if(texture != null)
		{
			texture.dispose();
		}
		Texture tex;
		// An absolute path is tried first; if loading from it throws, the same path is read from
		// internal assets.
		try
		{
			tex = new Texture(Gdx.files.absolute(path));
		}
		catch(Exception e)
		{
			tex = new Texture(Gdx.files.internal(path));
		}
		texture = tex;
		
		TextureRegion textureRegion;
		SplitImage piece;
		// Tile size is the picture size divided by the grid; for example, a 400x200 picture on a
		// 4-column, 2-row level gives 100x100 tiles and 8 parts.
		int width = tex.getWidth() / currLevel.columns;
		int height = tex.getHeight() / currLevel.rows;
		int parts = currLevel.columns * currLevel.rows;
		// Initial source coordinates:
		int x = 0;
		int y = 0;
		for(int i = 0; i < parts; i++)
		{
			textureRegion = new TextureRegion(tex, x, y, width, height);
			piece = new SplitImage(textureRegion);
			piece.setSize(100, 100);
			table.add(piece).padRight(padding).padBottom(padding).width(100).height(100);
			// Update current source x,y for our Tile:
			x = x + width;
			// x wraps to 0 once it passes the last column: with 4 columns of width 100, x reaches
			// 400 after i=3 and resets.
			if(x >= currLevel.columns * width)
			{
				x = 0;
			}
			// When the row is complete, go to the next row:
			if((i + 1) % currLevel.columns == 0 && i >= 0)
			{

				// After every columns-th tile the source moves down one tile height and the table
				// starts a new row, so after i=3 y becomes 100.
				y += height;
				table.row();
			}
		}
		// Tiles are shuffled only after all are built, so each one has already recorded its
		// unshuffled index as its solved position.
		SplitImage.scatterImages();
		initiatePreview();
		initiateGame();
	}

	private void initiateGame()
	{
		initiateTimer();
	}

	/**
	 * Any earlier timer is cancelled so that only one ticks. The count then resets, and a tick
	 * fires every 100 ms starting immediately.
	 */
	private void initiateTimer()
	{
		if(timer != null)
		{
			timer.cancel();
		}
		timer = new Timer();
		timePlayed = 0;
		timer.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				// The tick is handed to the render thread, which owns the labels and buttons.
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						if(!gameOver && !paused)
						{
							timePlayed++;
							updateTime();
							// timePlayed counts tenths of a second, so a level time of 60 ends the
							// round on tick 601, just past 60 seconds.
							if(timePlayed > currLevel.time*10) {
								gameOver(false);
							}
						}
					}
				});
			}
		}, 0, 100);
	}

	private void initiatePreview()
	{
		// The new picture is loaded before the old preview texture is disposed.
		Texture tex;
		try
		{
			tex = new Texture(Gdx.files.absolute(filePath));
		}
		catch(Exception e)
		{
			tex = new Texture(Gdx.files.internal(filePath));
		}
		// The last round's preview is taken off the screen, with the pause it may hold, and its
		// texture released.
		if(previewImage != null)
		{
			previewImage.remove();
			paused = false;
			previewTexture.dispose();
		}
		previewTexture = tex;
		previewImage = new Image(tex);
		previewImage.setScaling(Scaling.fit);
		previewImage.addListener(new InputListener()
		{
			// Per-listener state, so each new preview starts collapsed.
			boolean	isShowing	= false;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				if(isShowing)
				{
					previewImage.setSize(100, 100);
					previewImage.setPosition(GameBoard.VIRTUAL_WIDTH - 100, 300);
				}
				else
				{
					previewImage.setSize(GameBoard.VIRTUAL_WIDTH, GameBoard.VIRTUAL_HEIGHT);
					previewImage.setPosition(0, 0);
				}
				// Showing the picture full screen pauses the clock, and shrinking it back resumes
				// it.
				paused = !paused;
				isShowing = !isShowing;
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		previewImage.setSize(100, 100);
		previewImage.setPosition(GameBoard.VIRTUAL_WIDTH - 100, 300);
		GUITable.addActor(previewImage);
	}

	/**
	 * Rebuilds the grid from SplitImage's current list order, breaking rows every
	 * currLevel.columns tiles. The existing tiles are reused, not recreated.
	 */
	public void reload()
	{
		ArrayList<SplitImage> images = SplitImage.getImages();
		int i = 0;
		table.reset();

		for(SplitImage image : images)
		{
			i++;
			table.add(image).padRight(padding).padBottom(padding).width(100).height(100);
			if(i % currLevel.columns == 0)
			{
				table.row();
			}
		}

	}

	/**
	 * A win grants one extra hint. Either way the button reappears with a result message, and
	 * setting gameOver makes the timer stop counting.
	 */
	public void gameOver(boolean playerWon)
	{
		this.playerWon = playerWon;
		gameOver = true;
		if(playerWon) {
			startGame.setText("Well Done\nPlay Again!");
			updateHints(1);
		} else {
			startGame.setText("Time up!\nPlay Again!");
		}
		startGame.setVisible(true);
	}

	private void updateHints(int hintDifference)
	{
		noOfHints += hintDifference;
		// The hint count never goes below zero.
		if(noOfHints < 0)
		{
			noOfHints = 0;
		}
		hintCount.setText(String.valueOf(noOfHints));
	}

	private void updateTime()
	{
		timeLabel.setText(formatTime(timePlayed));
	}
	
	private StringBuilder	timeBuilder;
	
	/**
	 * Formats tenths of a second as minutes:seconds:tenths, padding the first two fields to two
	 * digits; for example, 754 gives 01:15:4.
	 */
	private String formatTime(int timePlayed)
	{
		int secondsTime = timePlayed%600;
		timeBuilder.setLength(0);
		timeBuilder.append(timePlayed/600 > 0 ? timePlayed/600 >= 10 ? timePlayed/600 : "0"+timePlayed/600 : "00");
		timeBuilder.append(":");
		timeBuilder.append(secondsTime/10 > 0 ? secondsTime/10 >= 10 ? secondsTime/10 : "0"+secondsTime/10 : "00");
		timeBuilder.append(":");
		timeBuilder.append(timePlayed%10);
		return timeBuilder.toString();
	}
}
