/*
 * Checks start-up. The player's record seeded on the local server reaches the lobby as its balance
 * and level. A fresh LoadingScreen must then call loadingComplete exactly once, even though frames
 * keep being drawn after loading ends.
 */
package com.zenvodor.fantasyslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarotor.friendsmash.LoadingScreen;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.slots.LobbyScreen;
import com.zenvodor.fantasyslots.host.GameHost;
import com.zenvodor.fantasyslots.host.GameServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  private final GameServer server = new GameServer();

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void startLoadsThePlayersRecordAndOpensTheLobby() throws Exception {
    server.start();
    server.setUser(GameHost.playerId(), "2500", "1600", null);
    GameHost host = new GameHost();
    assertTrue(host.waitFor(() -> host.game().getScreen() instanceof LobbyScreen, 20));
    host.waitSeconds(0.5);
    String screen = host.describe();
    // Printed so the screen summary appears in the test log.
    System.out.println(screen);
    assertTrue(screen, screen.contains("2500"));
    assertTrue(screen, screen.contains("Level 3"));
    // A one-element array lets the anonymous subclass count its calls from inside the override.
    int[] completions = {0};
    host.game().setScreen(new LoadingScreen(new SLGame(SLGame.mainActivity) {
      @Override
      public void loadingComplete() {
        completions[0]++;
      }
    }));
    assertTrue(host.waitFor(() -> completions[0] > 0, 10));
    host.waitSeconds(0.5); // frames go on after the completion
    // A second call would mean the screen completes again on later frames.
    assertEquals(1, completions[0]);
  }
}
