/*
 * Runs the bird game screen: one table holds the background, the elapsed-time label and the birds,
 * and a HUD table on top holds the game-over text, the play and score buttons and the scoreboard.
 * Starting a round recreates the birds and a java.util.Timer. The timer's 100 ms ticks are posted
 * to the render thread, where they count time, add a bird every 4 s and speed up all birds every
 * 30 s. Each frame, render moves the birds while the round runs unpaused. A bird dropping too low
 * calls gameOver, which stops the timer, reports the score and shows the HUD again; a visible HUD
 * marks that play is halted.
 */
package com.drarotor.friendsmash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarotor.friendsmash.skin.CustomSkin;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BirdFly implements Screen {

    final SLGame game;
    Camera camera;
    Stage stage;
    boolean muted = false;
    Table table;
    Label loadingLabel, loadingPercent;
    private Image green;
    /**
     * Elapsed play in tenths of a second; it is both the shown time and the score.
     */
    private int timePlayed;
    private int numOfBirds = 1;
    private Timer timer;
    /**
     * Starts true so no bird moves and no tick counts before the first start.
     */
    private boolean gameOver = true;
    private boolean paused = false;
    private Table hudTable;
    private Random random;
    private StringBuilder timeBuilder;
    private Label timeLabel;
    private Label gameOverLabel;
    private ImageButton startButton;
    private ImageButton scoreButton;
    private InputMultiplexer multiplexer;
    private Table scoreBoard;
    private int prevBestScore;
    private Label currentScore;
    private Label bestScore;
    private Label newLabel;

    public BirdFly(final SLGame game) {
        this.game = game;

        stage = new Stage(GameBoard.VIRTUAL_WIDTH, GameBoard.VIRTUAL_HEIGHT, false);

        table = new Table();
        table.setFillParent(true);
        table.setBackground(CustomSkin.backgroundDrawable);

        hudTable = new Table();
        hudTable.setFillParent(true);

        random = new Random();

        timeBuilder = new StringBuilder();

        timeLabel = new Label("00:00:0", CustomSkin.getInstance());
        timeLabel.setPosition(GameBoard.VIRTUAL_WIDTH - 150,650);

        table.addActor(timeLabel);

        gameOverLabel = new Label("Game Over!", CustomSkin.getInstance());
        gameOverLabel.setPosition(GameBoard.VIRTUAL_WIDTH/2 - gameOverLabel.getWidth()/2, 550);
        gameOverLabel.setVisible(false);
        hudTable.addActor(gameOverLabel);

        startButton = new ImageButton(CustomSkin.getInstance(), "play");
        startButton.setPosition(GameBoard.VIRTUAL_WIDTH/2 - startButton.getWidth() - 20, 150);
        startButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The same play button resumes a paused round and starts a new one on first use or
                // after a game over.
                if (paused) {
                    resumeGame();
                } else {
                    startGame();
                }
            }
        });

        scoreButton = new ImageButton(CustomSkin.getInstance(), "score");
        scoreButton.setPosition(GameBoard.VIRTUAL_WIDTH/2 + 20, 150);
        scoreButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SLGame.mainActivity.showLeaderBoard();
            }
        });

        hudTable.addActor(startButton);
        hudTable.addActor(scoreButton);

        stage.addActor(table);
        stage.addActor(hudTable);

        multiplexer = new InputMultiplexer();
        // InputUtility is added first, so it sees each input event before the stage and its
        // buttons.
        multiplexer.addProcessor(new InputUtility(this));
        multiplexer.addProcessor(stage);

        scoreBoard = new Table();
        scoreBoard.setBackground(CustomSkin.buttonImageDrawable);
        scoreBoard.setSize(420, 200);
        scoreBoard.setPosition(GameBoard.VIRTUAL_WIDTH / 2 - scoreBoard.getWidth() / 2, 300);
        scoreBoard.setSkin(CustomSkin.getInstance());
        // The stored best is read once here and is then tracked in prevBestScore, in the same
        // tenth-of-a-second units.
        this.prevBestScore = SLGame.mainActivity.getBestScore();
        currentScore = new Label("", CustomSkin.getInstance());
        bestScore = new Label(formatTime(prevBestScore), CustomSkin.getInstance());
        newLabel = new Label("new", CustomSkin.getInstance(), "smaller");
        newLabel.setVisible(false);
        scoreBoard.add("Score:").padLeft(20).align(Align.right);
        scoreBoard.add(currentScore).padLeft(20);
        scoreBoard.row();
        scoreBoard.add("Best Score:").padLeft(20);
        scoreBoard.add(bestScore).padLeft(20);
        scoreBoard.add(newLabel).padLeft(10);
        scoreBoard.setVisible(false);
        hudTable.addActor(scoreBoard);

    }

    private void startGame() {
        // Old birds are removed first so the shared bird list and column pool restart, giving the
        // new first bird the base acceleration again.
        Bird.dispose();
        initializeBirds();
        gameOver = false;
        // Each start creates a new Timer; the previous one is cancelled in gameOver.
        initiateTimer();
        // A hidden HUD is what pauseGame treats as a running round.
        hudTable.setVisible(false);
    }

    private void initiateTimer() {
        timer = new Timer();
        timePlayed = 0;
        // ticks every 100 ms, so timePlayed counts tenths of a second
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The tick is handed to the render thread, which owns the birds and the stage.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the render thread, so ticks already posted when a round ends
                        // or pauses are dropped.
                        if (!gameOver && !paused) {
                            timePlayed += 1;
                            updateTime();
                            // Every 40 ticks (4 s) a bird may join, and every 300 ticks (30 s) all
                            // birds fall faster; the two first coincide at tick 1200.
                            if (timePlayed%40 == 0) {
                                addNewBird();
                            }
                            if (timePlayed%300 == 0) {
                                increaseSpeeds();
                            }
                        }
                    }
                });
            }
        }, 0, 100);
    }

    protected void increaseSpeeds() {
        Bird.increaseSpeeds();
    }

    private void updateTime() {
        timeLabel.setText(formatTime(timePlayed));
    }

    private String formatTime(int timePlayed) {
        // Builds mm:ss:t from tenths: 1234 gives 1234/600 = 2 minutes as "02", then 1234 % 600 =
        // 34 whose /10 = 3 seconds as "03", then 1234 % 10 = 4, so "02:03:4"; 0 gives "00:00:0".
        int secondsTime = timePlayed % 600;
        timeBuilder.setLength(0);
        timeBuilder.append(timePlayed/600 > 0 ? (timePlayed/600 >= 10 ? timePlayed/600 : "0" + timePlayed/600) : "00");
        timeBuilder.append(":");
        timeBuilder.append(secondsTime/10 > 0 ? (secondsTime/10 >= 10 ? secondsTime/10 : "0" + secondsTime/10) : "00");
        timeBuilder.append(":");
        timeBuilder.append(timePlayed % 10);
        return timeBuilder.toString();
    }

    private void addNewBird() {
        // Adds only while at most five exist, so this path stops at six birds, the number of
        // column slots in Bird.
        if(Bird.getNumberOfBirds() <= 5) {
            table.addActor(new Bird(random, this));
        }
    }

    private void initializeBirds() {
        for(int i = 0; i < numOfBirds; i++) {
            table.addActor(new Bird(random, this));
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Stage actions get a delta clamped to 1/30 s, while the birds move with the raw delta
        // passed in.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
        if(!gameOver && !paused) {
            Bird.updatePositions(delta);
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(multiplexer);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
        // The platform pause goes through pauseGame, which pauses only a running round.
        pauseGame(false);
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Marking the game over first turns any tick already posted into a no-op before the timer
        // is cancelled and the birds are removed.
        gameOver = true;
        if (timer != null) {
            timer.cancel();
        }
        Bird.dispose();
    }

    public void updateProgress(float progress) {
        green.addAction(Actions.scaleTo(progress * 0.6f, 0.6f, 0.1f));
    }

    public void gameOver(boolean isDoubleTouch) {
        // The guard makes repeated calls, such as several birds under y 100 in one frame, take
        // effect once.
        if(!gameOver) {
            gameOver = true;
            hudTable.setVisible(true);
            if (timer != null) {
                timer.cancel();
            }
            // Tenths are scaled by 100 to milliseconds, so 1234 becomes 123400.
            SLGame.mainActivity.updateLeaderBoard(timePlayed * 100);
            if(isDoubleTouch) {
                gameOverLabel.setText("Double Touch!\nGame Over!");
            } else {
                gameOverLabel.setText("Game Over!");
            }
            gameOverLabel.setVisible(true);
            Bird.fall();
            showScoreBoard();
        }
    }

    private void showScoreBoard() {
        // Only a strictly higher time is a new best; it updates the label, shows the new tag and
        // is saved.
        if (timePlayed > prevBestScore) {
            prevBestScore = timePlayed;
            bestScore.setText(formatTime(timePlayed));
            newLabel.setVisible(true);
            SLGame.mainActivity.saveScore(timePlayed);
        } else {
            newLabel.setVisible(false);
        }
        currentScore.setText(formatTime(timePlayed));
        scoreBoard.setVisible(true);
    }

    public void pauseGame(boolean isBackPressed) {
        // A visible HUD means the round is over or already paused; then only the back key resumes
        // play, and only for a paused round.
        if(hudTable.isVisible()) {
            if (paused && isBackPressed) {
                resumeGame();
            }
        } else {
            gameOverLabel.setText("Game Paused!");
            gameOverLabel.setVisible(true);
            // The timer keeps ticking while paused but skips its ticks, so timePlayed stays
            // frozen.
            paused = true;
            hudTable.setVisible(true);
        }
    }

    public void resumeGame() {
        paused = false;
        hudTable.setVisible(false);
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isGameOver() {
        return gameOver;
    }
}
