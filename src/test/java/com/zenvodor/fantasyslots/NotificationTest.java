/*
 * Checks the daily bonus reminder. A boot broadcast reaches MyBroadcastReceiver, which starts
 * NotificationService; the service fetches the player's record from the local GameServer and
 * stores the balance. It posts one notification only when notifications are on, none was shown in
 * the last day and today's bonus is still open. Two more tests check the daily alarm that
 * MainActivity sets and the push setup done at application start.
 */
package com.zenvodor.fantasyslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.parse.Parse;
import com.parse.PushService;
import com.zenvodor.fantasyslots.host.GameServer;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
  private static final String TITLE = "Please Collect Your Daily Bonus Now! Win Big!";
  private final GameServer server = new GameServer();
  private Application app;
  /**
   * The install's id, which keys the server record that the service fetches.
   */
  private String id;

  @Before
  public void startServer() throws Exception {
    server.start();
    app = RuntimeEnvironment.getApplication();
    id = MainActivity.getUniqueID(app);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The receiver starts the service, which runs until its fetch has answered (the balance is stored). */
  private List<Notification> receive() {
    // Clearing the balance makes its return the signal that the fetch has answered.
    MainActivity.setGenericPreference("balance", "", app);
    new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    // Robolectric records started services without running them, so the service is built and
    // created here from the captured intent.
    Robolectric.buildService(NotificationService.class, started).create();
    // Polls for up to two seconds of real time, advancing the main looper 20 ms at a time. When no
    // fetch answers, the loop simply times out.
    long end = System.currentTimeMillis() + 2000;
    while (System.currentTimeMillis() < end && MainActivity.getGenericPreference("balance", "", app).isEmpty()) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    shadowOf(Looper.getMainLooper()).idle();
    // The list holds every notification posted in this test so far, so a later call in the same
    // test also sees earlier posts.
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
  }

  @Test
  public void postsTheBonusNotificationOncePerDay() {
    // A bonus last taken two days ago is open again, so one notification follows.
    server.setUser(id, "2500", "1600", String.valueOf(System.currentTimeMillis() - 2 * 86400000L));
    List<Notification> shown = receive();
    assertEquals(1, shown.size());
    assertEquals(TITLE, shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    // The shown time replaces the -1 default, which the next test writes back to clear the 24-hour
    // guard.
    assertNotEquals("-1", MainActivity.getGenericPreference("notification_shown", "-1", app));
  }

  @Test
  public void postsNothingWhenOffOrBonusTakenOrShownWithin24Hours() {
    MainActivity.setGenericPreference("notification", false, app);
    assertTrue(receive().isEmpty());
    MainActivity.setGenericPreference("notification", true, app);
    // A notification shown an hour ago (3600000 ms) falls within 24 hours.
    MainActivity.setGenericPreference("notification_shown", String.valueOf(System.currentTimeMillis() - 3600000L), app);
    assertTrue(receive().isEmpty());
    MainActivity.setGenericPreference("notification_shown", "-1", app);
    server.setUser(id, "2500", "1600", String.valueOf(System.currentTimeMillis()));
    assertTrue(receive().isEmpty());
    // With the bonus taken today nothing is posted, yet the fetch still ran and stored the
    // server's balance.
    assertEquals("2500", MainActivity.getGenericPreference("balance", "", app));
  }

  @Test
  public void theAppSchedulesTheReceiverDaily() {
    // setup() runs the activity through create, start and resume, and by then a repeating alarm
    // for the receiver is scheduled once per day.
    Robolectric.buildActivity(MainActivity.class).setup();
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    assertEquals(MyBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void applicationStartsThePushBackendOpeningMainActivity() {
    // Both are static fields of the push library, set when the application starts. The callback
    // names MainActivity as the activity that a push opens.
    assertNotNull(Parse.applicationId);
    assertEquals(MainActivity.class, PushService.defaultPushCallback);
  }
}
