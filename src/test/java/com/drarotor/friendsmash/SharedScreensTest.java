/*
 * Drives the shared mini-game screens inside one running game. After the lobby loads from the
 * local GameServer, each helper swaps in a fresh screen with setScreen, feeds it keys, flings,
 * taps or touches through GameHost, and reads private state by reflection. The helpers run in
 * order on the same game, so stored preferences and PlayerStats carry from one to the next. The
 * board helper writes Tile's static grid directly, so each move starts from a known layout.
 */
package com.drarotor.friendsmash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarotor.friendsmash.slots.LobbyScreen;
import com.zenvodor.fantasyslots.GameServices;
import com.zenvodor.fantasyslots.host.GameHost;
import com.zenvodor.fantasyslots.host.GameServer;
import com.zenvodor.fantasyslots.host.GlStandIn;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The shared package's screens, each set on the running game (one game start) and played through real input. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {
  /**
   * A fresh server for each test; stopServer stops it even when an assertion fails.
   */
  private final GameServer server = new GameServer();
  private GameHost host;
  private SLGame game;

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void sharedScreensWorkWhenSetOnTheRunningGame() throws Exception {
    server.start();
    server.setUser(GameHost.playerId(), "2500", "0", null);
    host = new GameHost();
    // Waits up to 20 seconds for the lobby, so the game has fully started before any screen is
    // swapped in.
    assertTrue(host.waitFor(() -> host.game().getScreen() instanceof LobbyScreen, 20));
    game = host.game();
    twoZeroFourEight();
    birdFly();
    picturePuzzle();
    drawPath();
    videoImage();
    SLGame.mainActivity.setPreference(PlayerStats.PREF_LEVEL, 4);
    PlayerStats.instanciate();
    assertEquals(3, PlayerStats.hints); // the stored level is not the hints
  }

  private void twoZeroFourEight() {
    game.twoZeroFourEight = new TwoZeroFourEight(game);
    game.setScreen(game.twoZeroFourEight);
    // One frame lets the screen place its two starting tiles before they are counted.
    host.frame();
    assertEquals(2, tiles());
    // Row 0 is 2 2 2 2; a left move merges it pairwise into 4 4, scoring 4 + 4 = 8.
    board(2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    host.key(KeyEvent.KEYCODE_DPAD_LEFT);
    assertEquals("4 4", cell(0, 0) + " " + cell(0, 1));
    assertEquals(3, tiles()); // two merged tiles and one new
    assertEquals(8, score());
    // a tile merged in this move does not merge again: 2 2 4 -> 4 4
    board(2, 2, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    host.key(KeyEvent.KEYCODE_DPAD_LEFT);
    assertEquals("4 4", cell(0, 0) + " " + cell(0, 1));
    // The score carries over from the last board: 8 + 4 = 12.
    assertEquals(12, score());
    board(0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 2);
    host.fling(0, 200); // up
    // Column 3 held 2s at rows 1 and 3; they meet at row 0 as 4, bringing the score to 16.
    assertEquals(4, cell(0, 3));
    board(128, 0, 0, 128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    host.fling(200, 0); // right
    // The two 128s join at the right edge: 16 + 256 = 272.
    assertEquals(256, cell(0, 3));
    assertEquals(272, score());
    assertTrue(GameServices.achievements(), GameServices.achievements().contains("256"));
    // a full board with an equal pair only in a column is not over
    board(2, 4, 2, 4, 2, 8, 4, 8, 4, 2, 8, 2, 8, 4, 2, 4);
    // Column 0 reads 2, 2 in rows 0 and 1, so a move still exists even though moving left changes
    // nothing.
    host.key(KeyEvent.KEYCODE_DPAD_LEFT);
    assertFalse(game.twoZeroFourEight.isGameOver());
    // A checkerboard with no equal neighbours in any row or column ends the game after the move.
    board(2, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 4, 4, 2, 4, 2);
    host.key(KeyEvent.KEYCODE_DPAD_LEFT);
    assertTrue(game.twoZeroFourEight.isGameOver());
    // When the game ends, the best score is saved under the score preference.
    assertEquals(272, SLGame.mainActivity.getPreference("score", 0));
    assertTrue(host.tap("Game Over\nPlay Again!"));
    assertFalse(game.twoZeroFourEight.isGameOver());
    // Play Again starts a new board of two tiles with a zero score.
    assertEquals(2, tiles());
    assertEquals(0, score());
    board(2, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 4, 4, 2, 4, 2);
    host.key(KeyEvent.KEYCODE_DPAD_LEFT);
    assertEquals(272, SLGame.mainActivity.getPreference("score", 0)); // a lower score keeps the best
    // A new screen reads the best score from the preference into its label.
    assertEquals("272", label(new TwoZeroFourEight(game), "bestScoreLabel"));
  }

  private void birdFly() throws Exception {
    game.birdFly = new BirdFly(game);
    game.setScreen(game.birdFly);
    host.frame();
    // tapActor taps the actor's place on screen, so the press goes through the stage.
    host.tapActor(get(game.birdFly, "startButton"));
    assertFalse(game.birdFly.isGameOver());
    assertEquals(1, Bird.getNumberOfBirds());
    Bird bird = get(Bird.class, "allBirds", 0);
    assertTrue(host.waitFor(() -> bird.yPosition < 400, 5));
    host.tapActor(bird);
    assertTrue(bird.yVelocity > 0); // lifted
    assertTrue(host.waitFor(() -> Bird.getNumberOfBirds() == 2, 5));
    // Back reaches InputUtility.keyDown, which calls pauseGame(true) both times; the second call
    // resumes the game.
    host.key(KeyEvent.KEYCODE_BACK);
    assertTrue(game.birdFly.isPaused());
    assertEquals("Game Paused!", label(game.birdFly, "gameOverLabel"));
    host.key(KeyEvent.KEYCODE_BACK);
    assertFalse(game.birdFly.isPaused());
    host.touch(MotionEvent.ACTION_DOWN, 700, 300, 0);
    // Pointer 1 going down during a running round is the second finger that InputUtility turns
    // into gameOver(true).
    host.touch(MotionEvent.ACTION_POINTER_DOWN, 700, 300, 1);
    host.frame();
    host.touch(MotionEvent.ACTION_POINTER_UP, 700, 300, 1);
    host.touch(MotionEvent.ACTION_UP, 700, 300, 0);
    host.frame();
    assertTrue(game.birdFly.isGameOver());
    assertEquals("Double Touch!\nGame Over!", label(game.birdFly, "gameOverLabel"));
    int first = SLGame.mainActivity.getBestScore();
    assertTrue(first >= 40);
    host.tapActor(get(game.birdFly, "startButton")); // a new round; its bird falls untouched
    assertFalse(game.birdFly.isGameOver());
    ReflectionHelpers.setField(game.birdFly, "timePlayed", 39); // the next tick is the 4 s mark
    Thread.sleep(300);
    assertEquals(1, Bird.getNumberOfBirds()); // the timer adds no bird between frames
    // Only a rendered frame applies the tick that adds the second bird.
    host.frame();
    assertEquals(2, Bird.getNumberOfBirds());
    // No bird is tapped, so the round ends by itself within 12 seconds.
    assertTrue(host.waitFor(() -> game.birdFly.isGameOver(), 12));
    assertEquals("Game Over!", label(game.birdFly, "gameOverLabel"));
    int best = SLGame.mainActivity.getBestScore();
    assertTrue(best + " > " + first, best > first);
    assertEquals(label(game.birdFly, "currentScore"), label(game.birdFly, "bestScore"));
  }

  private void picturePuzzle() throws Exception {
    // A temporary PNG that host.pick hands back as the chosen picture.
    File png = File.createTempFile("puzzle", ".png");
    ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB), "png", png); // not powers of two
    game.picturePuzzle = new PicturePuzzle(game);
    game.setScreen(game.picturePuzzle);
    host.frame();
    assertTrue(host.tap("Start!"));
    // choose checks that Start opened the ACTION_GET_CONTENT chooser, then answers it with the
    // file.
    choose(png);
    String time = label(game.picturePuzzle, "timeLabel");
    Thread.sleep(300);
    assertEquals(time, label(game.picturePuzzle, "timeLabel")); // ticks reach the label in frames only
    Image preview = get(game.picturePuzzle, "previewImage");
    host.tapActor(preview); // enlarged
    host.tapActor(preview);
    assertEquals(100, preview.getHeight(), 0); // the thumbnail again
    ArrayList<SplitImage> tiles = SplitImage.getImages();
    assertEquals(25, tiles.size()); // EASY_1 is 5 x 5
    // 300 px spread over 5 columns gives tiles 60 px wide.
    assertEquals(60, tiles.get(0).getDrawable().getMinWidth(), 0);
    // The tiles start shuffled, so at least one is out of place.
    assertTrue(tiles.stream().anyMatch(t -> !t.isCorrectPlace()));
    SplitImage a = tiles.get(0), b = tiles.get(1);
    // Two taps swap the tapped tiles in SplitImage's list, which moves b to index 0.
    host.tapActor(a);
    host.tapActor(b);
    assertEquals(b, tiles.get(0));
    for (int i = 0; i < tiles.size(); i++) { // solve by swaps
      if (!tiles.get(i).isCorrectPlace()) {
        final int at = i;
        // Finds the tile whose home is slot i and swaps it in. Every slot before i already holds
        // its own tile, so each swap settles one slot and one pass solves the board.
        SplitImage wanted = tiles.stream().filter(t -> (int) get(t, "position") == at).findFirst().get();
        host.tapActor(tiles.get(i));
        host.tapActor(wanted);
      }
    }
    assertTrue(game.picturePuzzle.gameOver);
    assertEquals("4", label(game.picturePuzzle, "hintCount")); // a win adds a hint
    assertTrue(host.tap("Well Done\nPlay Again!"));
    host.tapActor(preview); // the last picture, enlarged before the next arrives
    choose(png);
    assertEquals(9, SplitImage.getImages().size()); // next level, EASY_2: 3 x 3
    // Setting the played time to 600 lets the next tick end the round as time up.
    ReflectionHelpers.setField(game.picturePuzzle, "timePlayed", 600);
    assertTrue(host.waitFor(() -> game.picturePuzzle.gameOver, 2));
    int textures = Texture.getNumManagedTextures();
    assertTrue(host.tap("Time up!\nPlay Again!"));
    choose(png);
    assertEquals(9, SplitImage.getImages().size()); // a loss replays the level
    assertEquals(textures, Texture.getNumManagedTextures()); // the last round's picture is released
    assertEquals(4, ((Table) get(game.picturePuzzle, "GUITable")).getChildren().size); // one preview
  }

  private void choose(File png) {
    // host.pick answers the open chooser with the file and returns the intent that opened it.
    assertEquals(Intent.ACTION_GET_CONTENT, host.pick(png).getAction());
  }

  private void drawPath() {
    game.setScreen(new DrawPath(game));
    host.frame();
    host.touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
    host.touch(MotionEvent.ACTION_MOVE, 103, 103, 0); // 5 or less from the last point: dropped
    host.touch(MotionEvent.ACTION_MOVE, 110, 100, 0);
    host.touch(MotionEvent.ACTION_MOVE, 150, 120, 0);
    host.touch(MotionEvent.ACTION_UP, 150, 120, 0);
    host.frame();
    // Kept: (100,100), (110,100) and (150,120). The move to (103,103) is about 4.2 away from the
    // last point, so it was dropped.
    assertEquals(3, Point.getPoints().size());
    assertEquals(110, Point.getPoints().get(1).getxCoordinate());
    // The GL handler behind the proxy counts calls by name.
    GlStandIn gl = (GlStandIn) Proxy.getInvocationHandler(host.gl);
    int lines = gl.count("glDrawArrays");
    // The count is taken after one frame, so only the next frame's draw calls are compared.
    host.frame();
    assertEquals(1, gl.count("glDrawArrays") - lines); // one line through every point
  }

  private void videoImage() {
    host.video("/sdcard/clip.mp4");
    host.describe(); // drains the intents started so far
    assertTrue(host.tap("playbutton"));
    // playbutton reaches MainActivity.playVideo, which starts ACTION_VIEW on a file URI.
    Intent play = shadowOf(host.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, play.getAction());
    assertEquals("file:///sdcard/clip.mp4", String.valueOf(play.getData()));
    assertTrue(host.tap("share_small"));
    // share_small opens showMenu's choice dialog, titled with the path, with Play at row 0 and
    // Share at row 1.
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("/sdcard/clip.mp4", String.valueOf(shadowOf(menu).getTitle()));
    assertEquals("Share", String.valueOf(shadowOf(menu).getItems()[1]));
  }

  private int tiles() {
    int n = 0;
    // Counts the occupied cells of the 4x4 static grid.
    for (Tile[] row : Tile.allTiles) for (Tile t : row) if (t != null) n++;
    return n;
  }

  private static int cell(int row, int col) {
    return Tile.allTiles[row][col] == null ? 0 : Tile.allTiles[row][col].value;
  }

  /** A fresh board, row by row from the top (0 = empty). */
  private static void board(int... values) {
    Tile.initializeGame();
    // Sixteen new tiles are made so that every cell holds one, which the loop below then sets or
    // clears.
    for (int i = 0; i < 16; i++) new Tile();
    for (int i = 0; i < 16; i++) {
      // Index i maps to row i/4 and column i%4; for example, i = 7 is row 1, column 3.
      Tile t = Tile.allTiles[i / 4][i % 4];
      if (values[i] == 0) {
        // Cleared from both the stage and the grid, so an empty cell is null, as tiles() and
        // cell() expect.
        t.remove();
        Tile.allTiles[i / 4][i % 4] = null;
      } else {
        t.value = values[i];
      }
    }
  }

  private int score() {
    return get(game.twoZeroFourEight, "score");
  }

  private static String label(Object screen, String field) {
    return ((Label) get(screen, field)).getText().toString();
  }

  @SuppressWarnings("unchecked")
  private static <T> T get(Object o, String field) {
    return (T) ReflectionHelpers.getField(o, field);
  }

  @SuppressWarnings("unchecked")
  private static <T> T get(Class<?> c, String field, int index) {
    // Reads element index of a static List field.
    return ((java.util.List<T>) ReflectionHelpers.getStaticField(c, field)).get(index);
  }
}
