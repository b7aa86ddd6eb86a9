/*
 * Every test opens a machine the same way: open() seeds the server, builds the host, waits for the
 * lobby and taps a theme card. A spin is a tap on SpinUp, then a steered stop through
 * GameHost.reels, then idle() until the controls can be used again. Results are read from the
 * label row, the local balance and experience preferences, and the server record through synced().
 * Expected figures follow one rule throughout: each charged spin takes lines × bet from the
 * balance and adds the same amount to experience.
 */
package com.zenvodor.fantasyslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarotor.friendsmash.slots.Level;
import com.drarotor.friendsmash.slots.LobbyScreen;
import com.drarotor.friendsmash.slots.SlotsGame;
import com.drarotor.friendsmash.slots.SpinTheWheel;
import com.zenvodor.fantasyslots.host.GameHost;
import com.zenvodor.fantasyslots.host.GameServer;
import java.util.Arrays;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** The slot machine's jobs (spin, bet and lines, free spins and wheel, auto roll, paytable) through its screens. */
@RunWith(RobolectricTestRunner.class)
public class SlotMachineTest {
  // Reel windows, rows top to bottom; neighbouring columns share no symbol, so PLAIN pays nothing.
  static final String TOP = "item1 item4 item1 item4 item1", MID = "item2 item5 item2 item5 item2", LOW = "item3 item6 item3 item6 item3";
  /**
   * Used wherever a spin must lose, as in the auto rolls and the free spins.
   */
  static final String[] PLAIN = {TOP, MID, LOW};
  private final GameServer server = new GameServer();
  private final Locale locale = Locale.getDefault();
  private GameHost host;

  @After
  public void stopServer() {
    server.stop();
    Locale.setDefault(locale);
  }

  /**
   * The card picks the machine and the experience sets the level; card2 opens only from Level 6.
   */
  private void open(String balance, String xp, String card) throws Exception {
    server.start();
    server.setUser(GameHost.playerId(), balance, xp, null);
    host = new GameHost();
    assertTrue(host.waitFor(() -> host.game().getScreen() instanceof LobbyScreen, 30));
    assertTrue(host.tap(card));
  }

  private void spin(String... reels) {
    assertTrue(host.tap("SpinUp"));
    assertTrue(host.reels(reels));
    idle();
  }

  /** Spin enabled and its closing actions run (they also unlock the controls, a second later). */
  private void idle() {
    assertTrue(host.waitFor(() -> {
      Button b = (Button) host.find("SpinUp");
      return b != null && !b.isDisabled() && b.getActions().size == 0;
    }, 15));
  }

  private void shows(String... texts) {
    for (String t : texts) assertNotNull(t + " in " + host.describe(), host.find(t));
  }

  /** The visible labels in stage order: lines, bet, total bet, win, balance, level[, free spins left]. */
  private void labels(String start) {
    String d = host.describe();
    // This is a prefix match from the first label, so start must begin with the lines count on a
    // machine, or with the balance in the lobby.
    assertTrue(d, d.contains("labels: [" + start));
  }

  private double balance() {
    // The balance is kept as a string preference and the experience as a float one.
    return Double.parseDouble(host.activity.getGenericPreference("balance", "0"));
  }

  private double xp() {
    return host.activity.getGenericPreference("experience", 0f);
  }

  private void synced(double balance, double xp) {
    assertTrue(host.waitFor(() -> {
      java.util.Map<String, String> u = server.users.get(GameHost.playerId());
      // The server keeps numbers as text, so both are parsed and compared within 0.01 rather than
      // as strings.
      return Math.abs(Double.parseDouble(u.get("user_balance")) - balance) < 0.01 && Math.abs(Double.parseDouble(u.get("user_xp")) - xp) < 0.01;
    }, 5));
  }

  @Test
  public void spinChargesPaysTheActiveLinesStoresAndSyncsThenAutoRollChainsUntilUnchecked() throws Exception {
    open("2500", "1499.5", "card1");
    // Nine lines at 0.1 make a total bet of 0.9, the win label is empty before any spin, and
    // 1499.5 experience is Level 2.
    labels("9, 0.1, 0.9, , 2500, Level 2]");
    assertTrue(host.tap("SpinUp"));
    Actor symbol = host.find("item9");
    float y = symbol.getY();
    Thread.sleep(100); // no frame is drawn meanwhile, and the reels move only on the render thread
    assertEquals(y, symbol.getY(), 0f);
    assertTrue(host.reels(TOP, "item9 item9 item9 item9 item9", LOW)); // line 1: five item9 pay 1000 x bet 0.1
    idle();
    // Worked: the balance is 2500 − 0.9 + 100 = 2599.1, and the experience of 1499.5 + 0.9 =
    // 1500.4 crosses into Level 3.
    labels("9, 0.1, 0.9, 100, 2599.1, Level 3]");
    assertEquals(1500.4, xp(), 0.01);
    synced(2599.1, 1500.4);

    // Checking auto starts a chain of spins, each steered to PLAIN here; the second AutoUp tap,
    // after the second stop, unchecks it.
    assertTrue(host.tap("AutoUp"));
    assertTrue(host.reels(PLAIN));
    assertTrue(host.reels(PLAIN));
    assertTrue(host.tap("AutoUp"));
    idle();
    // The two-second wait leaves room for a third spin to start, had unchecking not ended the
    // chain.
    host.waitSeconds(2);
    idle();
    // Two losing spins give 2599.1 − 2 × 0.9 = 2597.3 with a win of 0; a third spin would have
    // left 2596.4.
    labels("9, 0.1, 0.9, 0, 2597.3, Level 3]");
    assertEquals(1502.2, xp(), 0.01);
    host.tap("LobbyUp"); // the lobby, built at Level 2, shows the level and progress gained here
    host.waitSeconds(0.5);
    labels("2597.3, Level 3]");
    Table bar = ReflectionHelpers.getField(host.game().lobbyScreen, "progressbar");
    // The bar's full width is 210, scaled by the level progress of the new experience total.
    assertEquals(210 * Level.getProgressPercent(1502.2f), bar.getWidth(), 0.5);
  }

  @Test
  public void betAndLinesSetTheTotalBetOnlyActiveLinesPayAndOverlaysCloseBackToTheMachine() throws Exception {
    open("100", "10000", "card1");
    host.tap("buttonminusUp"); // the bet's minus: 0.1 wraps to 25
    // 9 lines × 25 = 225 total bet.
    labels("9, 25.0, 225,");
    host.tap("buttonplusUp");
    labels("9, 0.1, 0.9,");
    host.tap("buttonplusUp");
    // The plus steps on from 0.1 to 0.25, so the total is 9 × 0.25 = 2.25.
    labels("9, 0.25, 2.25,");
    host.tap("MaxbetUp");
    labels("9, 25.0, 225,");
    host.tap("SpinUp");
    // A total bet of 225 against a balance of 100 is refused with this toast and the buy-coins
    // offer.
    assertEquals("Out of Coins? Purchase more!", ShadowToast.getTextOfLatestToast());
    shows("BuycoinsUp");
    host.tap("BtnCloseUp");
    host.tap("1"); // payline button 1
    // Tapping payline button 1 leaves one active line, so the total bet equals the bet of 25.
    labels("1, 25.0, 25,");
    host.tapAt(265, 20); // lines plus
    labels("2, 25.0, 50,");
    host.tapAt(220, 20); // lines minus
    host.tap("buttonplusUp");
    // Back to one line, and the plus wraps 25 round to 0.1.
    labels("1, 0.1, 0.1,");
    spin("item9 item9 item9 item9 item9", "item8 item8 item8 item1 item2", LOW); // line 2 is off: 3 x item8 pay 40 x 0.1
    // Worked: 100 − 0.1 + 4 = 103.9. The five item9 on the top row paid nothing because their line
    // is off.
    labels("1, 0.1, 0.1, 4, 103.9,");

    host.tap("PaytableUp");
    assertTrue(host.tap("BacktoGameUp"));
    host.tap("SettingUp");
    shows("backOn");
    host.tap("BtnCloseUp");
    host.key(android.view.KeyEvent.KEYCODE_BACK);
    // Back on the machine raises the same exit confirmation as in the lobby. Closing it returns to
    // play, as the bet plus that works afterwards shows.
    shows("BtnYesUp");
    host.tap("BtnCloseUp");
    assertNull(host.find("BtnYesUp"));
    host.tap("buttonplusUp");
    labels("1, 0.25, 0.25,");
    host.tap("moregamesUp");
    host.tap("freegamesUp");
    // GameServices.adsShown records which ad each of the two buttons showed.
    assertTrue(GameServices.adsShown.containsAll(Arrays.asList("PlayHaven", "RevMob")));

    host.tap("LobbyUp");
    assertTrue(host.game().getScreen() instanceof LobbyScreen);
    Locale.setDefault(new Locale("tr", "TR")); // symbol names upper-case alike under a Turkish locale
    // Setting the plain default changes every locale category. Restoring FORMAT keeps the label
    // numbers in their earlier format, so only the other uses of the locale become Turkish.
    Locale.setDefault(Locale.Category.FORMAT, locale);
    host.tap("card2"); // 20 lines: the payline buttons hide
    assertTrue(host.game().getScreen() instanceof SlotsGame);
    // The new machine starts at a bet of 0.1, so the total is 20 × 0.1 = 2. The balance of 103.9
    // carries over, and 10000 experience shows Level 6.
    labels("20, 0.1, 2, , 103.9, Level 6]");
    assertNull(host.find("1"));
  }

  @Test
  public void scattersGiveFreeSpinsThatPlayUnchargedAndBonusSymbolsOpenTheWheel() throws Exception {
    // The first spin leaves 300 − 225 = 75.
    open("300", "1600", "card1");
    host.tap("MaxbetUp"); // after this spin's 225 the balance is below the total bet: free spins play on
    assertTrue(host.tap("SpinUp"));
    // Three scatters on the top row award five free spins, and the count of spins left becomes the
    // last label.
    assertTrue(host.reels("scatter item4 scatter item4 scatter", MID, LOW));
    for (int n = 5; n > 0; n--) {
      // The count runs down from 5 to 1 as each free spin starts, and each free spin is steered to
      // a loss.
      String left = "Level 3, " + n + "]";
      assertTrue(left, host.waitFor(() -> host.describe().contains(left), 3));
      if (n == 1) { // the last free spin keeps the controls locked while it runs
        host.waitSeconds(1.5);
        assertTrue(((Button) host.find("SpinUp")).isDisabled());
      }
      assertTrue(host.reels(PLAIN));
    }
    assertTrue(host.waitFor(() -> host.describe().contains("Level 3]"), 3));
    idle();
    // The free spins were not charged, so the balance stays 75. Experience gained only the first
    // spin's 225: 1600 + 225 = 1825.
    labels("9, 25.0, 225, 0, 75, Level 3]");
    assertEquals(1825, xp(), 0.01);

    host.tap("buttonplusUp"); // 25 wraps to 0.1
    // Three bonus symbols on the bottom row open the wheel after a 0.9 spin, leaving 75 − 0.9 =
    // 74.1.
    spin(TOP, MID, "bonus item6 bonus item6 bonus");
    assertTrue(host.game().getScreen() instanceof SpinTheWheel);
    host.tap("SettingUp");
    host.tap("BtnCloseUp"); // closing settings stays on the wheel
    host.waitSeconds(0.5);
    assertTrue(host.game().getScreen() instanceof SpinTheWheel);
    host.tap("SpinUp");
    assertTrue(host.waitFor(() -> host.find("BtnCloseUp") != null, 15));
    // The reward is the balance gain over 74.1, and it must be one of the wheel's fourteen values.
    int reward = (int) Math.round(balance() - 74.1);
    assertTrue(reward + "", Arrays.asList(800, 450, 350, 150, 600, 700, 550, 400, 200, 500, 100, 250, 300, 900).contains(reward));
    // #.## drops trailing zeros, matching the label; for example, 74.1 + 800 shows as 874.1.
    String shown = new java.text.DecimalFormat("#.##").format(74.1 + reward);
    // On the wheel screen the labels are the balance, the level and the reward.
    labels(shown + ", Level 3, " + reward + "]");
    host.tap("BtnCloseUp");
    assertTrue(host.waitFor(() -> host.game().getScreen() instanceof SlotsGame, 2));
    labels("9, 0.1, 0.9, 0, " + shown + ", Level 3]");
    // The server gets the reward in the balance and the 0.9 spin in the experience: 1825 + 0.9 =
    // 1825.9.
    synced(74.1 + reward, 1825.9);
  }
}
