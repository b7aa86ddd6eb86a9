/*
 * Plays the lobby through a GameHost that talks to a local GameServer, seeded per test with a
 * balance, an experience total and a last-bonus time. The first test collects the daily bonus,
 * checks the locked theme cards, the scrolling and the lobby buttons, and backs out of the exit
 * dialog. The second turns settings off, exits through the dialog, raises the server's experience
 * and starts again to see what was kept. The last test calls LobbyScreen.isBonusActive directly,
 * through a proxy that answers every call with a chosen time.
 */
package com.zenvodor.fantasyslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.drarotor.friendsmash.config.Config;
import com.drarotor.friendsmash.slots.LobbyScreen;
import com.drarotor.friendsmash.slots.SettingsScreen;
import com.drarotor.friendsmash.slots.SlotsGame;
import com.drarotor.friendsmash.social.IDeviceApplication;
import com.drarotor.friendsmash.utility.CustomAssetManager.GameAsset;
import com.zenvodor.fantasyslots.host.GameHost;
import com.zenvodor.fantasyslots.host.GameServer;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
  private final GameServer server = new GameServer();

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Constructing the host builds the activity and starts the game at once, so the server and the
   * user must be set before this is called. Frames are then played for up to 30 seconds until the
   * lobby is the current screen.
   */
  private static GameHost lobby() {
    GameHost host = new GameHost();
    assertTrue("lobby", host.waitFor(() -> host.game().getScreen() instanceof LobbyScreen, 30));
    return host;
  }

  private static boolean music() {
    return ((Music) GameAsset.MUSIC_LOBBY.getObject()).isPlaying();
  }

  @Test
  public void bonusThemesButtonsAndBackKey() throws Exception {
    server.start();
    // No last-bonus time is given, so the collect button starts enabled; 1600 experience shows as
    // Level 3.
    server.setUser(GameHost.playerId(), "2500", "1600", null);
    GameHost host = lobby();
    // job 1: daily bonus
    assertTrue(host.describe(), host.tap("BtnCollectUp"));
    String screen = host.describe();
    // The collect adds 500, so the balance label reads 2500 + 500 = 3000, and the button turns
    // disabled for the rest of the day.
    assertTrue(screen, screen.contains("labels: [3000, Level 3, 500]") && screen.contains("BtnCollectUp (disabled)"));
    String stored = host.activity.getGenericPreference("bonus", "");
    Map<String, String> record = server.users.get(GameHost.playerId());
    // The upload runs in the background, so the test polls for up to 10 seconds. It waits until
    // the server holds the same bonus time the app stored locally, and the balance as the double
    // text 3000.0.
    assertTrue(record.toString(), host.waitFor(() -> stored.equals(record.get("user_last_bonus")) && "3000.0".equals(record.get("user_balance")), 10));
    host.tap("BtnCloseUp");
    // job 2: themes (card4 adds no third toast)
    host.tap("card2");
    host.tap("card3");
    host.tap("card4");
    screen = host.describe();
    // card2 and card3 are locked at Level 3. Requiring that nothing follow the level 16 toast
    // shows that card4 added none after it.
    assertTrue(screen, screen.contains("toast: Unlocks at level 6\ntoast: Unlocks at level 16\n") && !screen.contains("level 16\ntoast"));
    // card1 sits two levels below the scroll pane that holds the theme cards.
    ScrollPane themes = (ScrollPane) host.find("card1").getParent().getParent();
    host.tap("ArrowRight");
    // The arrows scroll with an animation, so the visual position is polled. The maxX > 0 check
    // keeps the test from passing on a pane that cannot scroll at all.
    assertTrue("scrolled right", host.waitFor(() -> themes.getVisualScrollX() == themes.getMaxX() && themes.getMaxX() > 0, 3));
    host.tap("ArrowLeft");
    assertTrue("scrolled left", host.waitFor(() -> themes.getVisualScrollX() == 0, 3));
    // job 9: lobby buttons
    host.tap("RateUsUp");
    host.tap("BtnLeaderboardUp");
    host.tap("BtnFacebookUp");
    host.tap("BtnTournametsUp");
    screen = host.describe();
    // describe reports only what appeared since its previous call: here the rate intent, the
    // toasts and the invite text from these four taps.
    assertTrue(screen, screen.contains("act=android.intent.action.VIEW dat=market://details/") && screen.contains("toast: Leaderboard: [")
        && screen.contains("Invite friends") && screen.contains("toast: Coming Soon!"));
    // job 10: back key, close
    host.key(KeyEvent.KEYCODE_BACK);
    // The back key raises the exit confirmation; BtnCloseUp then dismisses it without exiting.
    assertTrue(host.describe(), host.find("BtnYesUp") != null);
    host.tap("BtnCloseUp");
    host.waitSeconds(0.3);
    host.tap("BtnTournametsUp");
    screen = host.describe();
    // The tournaments toast arriving with no Yes button in view shows that the dialog closed and
    // the lobby takes taps again.
    assertTrue(screen, !screen.contains("BtnYesUp") && screen.contains("toast: Coming Soon!"));
    host.tap("card1");
    // card1 is open at Level 3, so it starts the machine.
    assertTrue(host.game().getScreen() instanceof SlotsGame);
  }

  @Test
  public void settingsAreKeptAcrossAnExitAndRestart() throws Exception {
    server.start();
    // A last-bonus time of now means today's bonus is already taken.
    server.setUser(GameHost.playerId(), "2500", "1600", String.valueOf(System.currentTimeMillis()));
    GameHost host = lobby();
    assertTrue("lobby music", host.waitFor(LobbyTest::music, 2));
    // job 8: sound and notifications off (the two backOn switches, at 500,320 and 500,230)
    host.tap("SettingUp");
    // These two taps turn sound off and then notifications off, and each writes its preference at
    // once.
    host.tapAt(560, 350);
    host.tapAt(560, 260);
    assertFalse("sound off stops the music", music());
    // Both reads default to true, so a false result proves the stored values.
    assertFalse(host.activity.getGenericPreference("sound", true) || host.activity.getGenericPreference("notification", true));
    host.tap("BtnCloseUp");
    assertTrue(host.describe(), host.find("backOn") == null);
    // job 10: Yes disposes and exits
    assertNotNull(ReflectionHelpers.getStaticField(SettingsScreen.class, "instance"));
    host.key(KeyEvent.KEYCODE_BACK);
    host.tap("BtnYesUp");
    assertTrue("exits", host.activity.isFinishing());
    assertNull("disposed", ReflectionHelpers.getStaticField(SettingsScreen.class, "instance"));

    // Raising the server's experience before the restart proves that the new session reads it
    // back: 10000 shows as Level 6.
    server.users.get(GameHost.playerId()).put("user_xp", "10000");
    // The application and its preferences are the same for both hosts within one test, so the new
    // activity reads back the sound and notification choices.
    GameHost again = lobby();
    again.waitSeconds(0.5);
    String screen = again.describe();
    // job 1: same day, still disabled; job 8: read back
    assertTrue(screen, screen.contains("Level 6") && screen.contains("BtnCollectUp (disabled)"));
    // Config's static flags mirror the preferences read back at start, and neither was turned on
    // again.
    assertFalse("sound and notifications stay off", music() || Config.isSoundOn || Config.isNotificationOn);
    again.tap("SettingUp");
    again.tapAt(560, 350);
    assertTrue("sound on starts the music", again.waitFor(LobbyTest::music, 2));
    // Only sound was switched back on; notifications stay off.
    assertTrue(again.activity.getGenericPreference("sound", false) && !again.activity.getGenericPreference("notification", true));
    again.tap("BtnCloseUp");
    // job 2: from level 6 the second card opens its machine
    again.tap("card2");
    // card2 said at Level 3 that it unlocks at level 6, so at Level 6 it opens its machine
    // directly.
    assertTrue(again.describe(), again.game().getScreen() instanceof SlotsGame);
  }

  /**
   * Every method of the proxy returns millis, so whichever IDeviceApplication call isBonusActive
   * uses to read the stored bonus time gets that text.
   */
  private static IDeviceApplication bonusAt(String millis) {
    return (IDeviceApplication) Proxy.newProxyInstance(LobbyTest.class.getClassLoader(), new Class<?>[] {IDeviceApplication.class}, (p, m, a) -> millis);
  }

  @Test
  public void bonusIsActiveWithoutAStoredTimeOrFromAnEarlierDay() {
    // Local midnight today marks the boundary between an earlier day and today.
    Calendar midnight = Calendar.getInstance();
    midnight.set(Calendar.HOUR_OF_DAY, 0);
    midnight.set(Calendar.MINUTE, 0);
    midnight.set(Calendar.SECOND, 0);
    midnight.set(Calendar.MILLISECOND, 0);
    assertTrue(LobbyScreen.isBonusActive(bonusAt("")));
    // One minute before midnight is yesterday, so the bonus is open. Exactly midnight already
    // counts as today and closes it, as does now.
    assertTrue(LobbyScreen.isBonusActive(bonusAt(String.valueOf(midnight.getTimeInMillis() - 60_000))));
    assertFalse(LobbyScreen.isBonusActive(bonusAt(String.valueOf(midnight.getTimeInMillis()))));
    assertFalse(LobbyScreen.isBonusActive(bonusAt(String.valueOf(System.currentTimeMillis()))));
  }
}
