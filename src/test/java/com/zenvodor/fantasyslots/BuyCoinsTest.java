/*
 * Buys coin plans end to end through each store the manifest can name. sellThrough sets play_store
 * before the game starts, GameHost taps through the buy screen, and the billing libraries' pay
 * switches decide whether the next purchase is paid. Credits are read back from the balance
 * preference and the screen text. Purchases paid while nothing listened must be credited once, at
 * the next start or resume. reset turns every pay switch off, so one test's payment never carries
 * into the next.
 */
package com.zenvodor.fantasyslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.drarotor.friendsmash.plans.Plan;
import com.drarotor.friendsmash.slots.LobbyScreen;
import com.drarotor.friendsmash.slots.SlotsGame;
import com.melvitro.PlayStore;
import com.melvitro.billing.IBillingManager;
import com.melvitro.billing.android.googleutil.IabHelper;
import com.melvitro.core.android.CoreMainActivity;
import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.zenvodor.fantasyslots.host.GameHost;
import com.zenvodor.fantasyslots.host.GameServer;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {
  private final GameServer server = new GameServer();

  @After
  public void reset() {
    server.stop();
    IabHelper.payNextPurchase(false);
    PurchasingService.payNextPurchase(false);
    SamsungIapHelper.payNextPayment(null, null);
  }

  private static void sellThrough(String store) {
    // MainActivity.readStore reads this meta-data, so it must be set before the activity is
    // created.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .getInternalMutablePackageInfo("com.zenvodor.fantasyslots").applicationInfo.metaData.putString("play_store", store);
  }

  private static double balance(Context c) {
    // The balance is stored as decimal text such as 3000.0, so it is parsed as a double.
    return Double.parseDouble(CoreMainActivity.getGenericPreference("balance", "0", c));
  }

  /** Starts the game selling through the store, opens the buy screen and buys its first row unpaid. */
  private GameHost startAndBuyUnpaid(String store) throws Exception {
    sellThrough(store);
    server.start();
    server.setUser(GameHost.playerId(), "2500", "1600", null);
    GameHost host = new GameHost();
    assertTrue(host.waitFor(() -> host.game().getScreen() instanceof LobbyScreen, 20));
    host.waitSeconds(1);
    host.tap("BuyUp");
    // Nothing is paid, so the balance stays at the 2500 loaded from the server.
    buy(host, "BuycoinsUp");
    assertEquals(2500, balance(host.activity), 0);
    assertTrue(host.describe().contains("2500"));
    return host;
  }

  private static void buy(GameHost host, String row) {
    // Picks a plan row, confirms with the buy button, then waits 0.3 s for the store's answer.
    host.tap(row);
    host.tap("BuycoinsUp");
    host.waitSeconds(0.3);
  }

  @Test
  public void googleCreditsThePickedPlanOnTheStoredBalance() throws Exception {
    GameHost host = startAndBuyUnpaid("GOOGLE");
    CoreMainActivity.setGenericPreference("balance", "3000.0", host.activity); // won since the load
    IabHelper.payNextPurchase(true);
    buy(host, "9,99Usd"); // slots03: 50000
    // The credit goes onto the stored 3000, not the loaded 2500: 3000 + 50000 = 53000.
    assertEquals(53000, balance(host.activity), 0);
    assertTrue(host.describe().contains("53000"));
    host.tap("BtnCloseUp");
    host.tap("BuyUp"); // reopened: the first row (slots06) is picked again
    // Just under the cap, so adding slots06's 1500000 would pass it.
    CoreMainActivity.setGenericPreference("balance", "9999999000", host.activity);
    IabHelper.payNextPurchase(true);
    buy(host, "BuycoinsUp");
    assertEquals(1e10, balance(host.activity), 0); // capped at MAX_COINS
    IabHelper.payNextPurchase(true);
    buy(host, "0,99Usd");
    // The premium row shows thanks and adds no coins.
    assertTrue(host.describe().contains("Thank you for upgrading to premium!"));
    assertEquals(1e10, balance(host.activity), 0);

    // A purchase paid while the app closed before consuming it is consumed at the next start.
    CoreMainActivity.setGenericPreference("balance", "100.0", host.activity);
    IabHelper.payNextPurchase(true);
    // Pays slots02 with a no-op listener, so nothing is credited until a Google manager starts
    // again.
    new IabHelper(host.activity, "").launchPurchaseFlow(host.activity, "slots02", 1, (r, p) -> {}, "");
    host.waitSeconds(0.1);
    IBillingManager.getInstance(PlayStore.GOOGLE, host.activity);
    host.waitSeconds(0.3);
    // Starting the Google manager again consumed the owned purchase: 100 + 15000 = 15100.
    assertEquals(15100, balance(host.activity), 0);
    assertTrue(CoreMainActivity.getGenericPreference("premium", false, host.activity));
  }

  @Test
  public void amazonFulfilsAndCreditsAConsumableAndSetsPremium() throws Exception {
    GameHost host = startAndBuyUnpaid("AMAZON");
    PurchasingService.payNextPurchase(true);
    buy(host, "19Usd"); // slots04: 250000
    // 2500 loaded plus 250000 gives 252500.
    assertEquals(252500, balance(host.activity), 0);
    assertTrue(host.describe().contains("252500"));
    PurchasingService.payNextPurchase(true);
    buy(host, "0,99Usd");
    // Premium is only a flag; the balance is unchanged.
    assertTrue(CoreMainActivity.getGenericPreference("premium", false, host.activity));
    assertEquals(252500, balance(host.activity), 0);
    // the credit reached the game server, so the next start shows it
    assertTrue(host.waitFor(() -> "252500.0".equals(server.users.get(GameHost.playerId()).get("user_balance")), 5));
    // A second host loads the player again from the server, whose balance is now 252500.
    GameHost again = new GameHost();
    assertTrue(again.waitFor(() -> again.game().getScreen() instanceof LobbyScreen, 20));
    assertTrue(again.describe().contains("labels: [252500,"));
  }

  @Test
  public void amazonResumeCreditsOnlyPurchasesNotYetCredited() {
    sellThrough("AMAZON");
    // No GameHost here: only the activity is built and brought to the resumed state.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    CoreMainActivity.setGenericPreference("balance", "1000.0", activity);
    PurchasingService.payNextPurchase(true);
    activity.purchasePlan(Plan.SKU_PLAN_1); // credited and fulfilled now
    shadowOf(Looper.getMainLooper()).idle();
    // Called straight on the activity: 1000 + 5000 = 6000.
    assertEquals(6000, balance(activity), 0);
    // slots02 is paid while no one listens (the app was closed): not yet credited
    PurchasingListener manager = ReflectionHelpers.getField(activity, "billingManager");
    // A no-op listener takes the purchase event, so the billing manager never sees slots02 being
    // paid.
    PurchasingService.registerListener(activity, (PurchasingListener) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {PurchasingListener.class}, (p, m, a) -> null));
    PurchasingService.payNextPurchase(true);
    PurchasingService.purchase("slots02");
    shadowOf(Looper.getMainLooper()).idle();
    // The manager is listening again before resume asks for purchase updates.
    PurchasingService.registerListener(activity, manager);
    controller.pause().resume(); // CoreMainActivity.onResume -> the live manager's purchase updates
    shadowOf(Looper.getMainLooper()).idle();
    // Only slots02 is credited: 6000 + 15000 = 21000. slots01 was already fulfilled and is not
    // added again.
    assertEquals(21000, balance(activity), 0);
  }

  @Test
  public void samsungRecordsAndCreditsAPaymentAndNoInboxItemTwice() throws Exception {
    GameHost host = startAndBuyUnpaid("SAMSUNG");
    assertTrue(host.tap("OK")); // the store's "Payment canceled." answer
    host.tap("BtnCloseUp");
    host.tap("card1");
    // The buy screen is then opened from the slots screen reached through card1.
    assertTrue(host.waitFor(() -> host.game().getScreen() instanceof SlotsGame, 5));
    host.tap("BuyUp");
    SamsungIapHelper.payNextPayment("pay-1", "2024-05-01");
    buy(host, "4,99Usd"); // slots02: 15000
    // 2500 plus 15000 gives 17500.
    assertEquals(17500, balance(host.activity), 0);
    assertTrue(host.describe().contains("17500"));
    // The payment is also recorded on the game server for this player.
    assertTrue(host.waitFor(() -> server.samsungPurchases.getOrDefault(GameHost.playerId(), java.util.List.of()).size() == 1, 3));

    // The next start's inbox holds pay-1 (recorded) and pay-2 (paid while the app was closed).
    SamsungIapHelper.payNextPayment("pay-2", "2024-05-02");
    // Pays pay-2 for slots01 through a no-op callback, so the game hears nothing of it.
    SamsungIapHelper.getInstance(host.activity, 1).startPayment("", "slots01", true, (e, p) -> {});
    IBillingManager.getInstance(PlayStore.SAMSUNG, host.activity);
    host.waitSeconds(0.3);
    // Only pay-2 is new: 17500 + 5000 = 22500. pay-1 is already in the purchase list and is
    // skipped.
    assertEquals(22500, balance(host.activity), 0);
    // Both payments are now in MainActivity's purchase list.
    assertEquals(2, host.activity.getSamsungPurchases().size());
    server.stop(); // a credit that can't reach the game server offers a retry on the slots screen too
    SamsungIapHelper.payNextPayment("pay-3", "2024-05-03");
    buy(host, "4,99Usd");
    assertTrue(host.waitFor(() -> host.find("retry") != null, 5));
  }
}
