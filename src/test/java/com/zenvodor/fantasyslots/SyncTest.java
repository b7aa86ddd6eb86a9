/*
 * Checks behaviour while the local server is unreachable. A bonus collected while it is down
 * leaves the server record untouched and shows retry in the lobby; tapping retry once the server
 * is back uploads the bonus. At start-up, a down server holds the loading screen with a retry
 * that, once the server is up, goes on to the lobby.
 */
package com.zenvodor.fantasyslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarotor.friendsmash.LoadingScreen;
import com.drarotor.friendsmash.slots.LobbyScreen;
import com.zenvodor.fantasyslots.host.GameHost;
import com.zenvodor.fantasyslots.host.GameServer;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
  private final GameServer server = new GameServer();

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void bonusIsSyncedAndAFailedSyncShowsRetryInTheLobby() throws Exception {
    server.start();
    String id = GameHost.playerId();
    server.setUser(id, "2500", "1600", null);
    // A store purchase record for the player, which start-up loads into the activity.
    server.samsungPurchases.computeIfAbsent(id, k -> new java.util.ArrayList<>()).add(new String[] {"p1", "123"});
    GameHost host = new GameHost();
    assertTrue(host.waitFor(() -> host.game().getScreen() instanceof LobbyScreen, 20));
    assertEquals("p1", host.activity.getSamsungPurchases().get(0).getPurchaseId());
    // The users map survives stop and start, so the record can be checked while the server is down
    // and after the restart without seeding it again.
    server.stop();
    host.waitSeconds(1);
    host.tap("BtnCollectUp");
    assertTrue(host.waitFor(() -> host.find("retry") != null, 5));
    // The failed upload left no bonus time on the server.
    assertNull(server.users.get(id).get("user_last_bonus"));
    server.start();
    host.tap("retry");
    assertTrue(host.waitFor(() -> host.find("retry") == null, 5));
    Map<String, String> record = server.users.get(id);
    // 2500 plus the 500 bonus, stored as the double text.
    assertEquals("3000.0", record.get("user_balance"));
    assertNotNull(record.get("user_last_bonus"));
  }

  @Test
  public void serverDownAtStartShowsRetryOnTheLoadingScreen() throws Exception {
    // No server is running yet, so the first fetch fails.
    GameHost host = new GameHost();
    assertTrue(host.waitFor(() -> host.find("retry") != null, 10));
    assertTrue(host.game().getScreen() instanceof LoadingScreen);
    server.start();
    server.setUser(GameHost.playerId(), "2500", "1600", null);
    host.tap("retry");
    assertTrue(host.waitFor(() -> host.game().getScreen() instanceof LobbyScreen, 20));
    host.waitSeconds(0.3);
    assertTrue(host.describe().contains("2500"));
  }
}
