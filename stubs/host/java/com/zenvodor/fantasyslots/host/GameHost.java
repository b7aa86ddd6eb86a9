/*
 * Runs MainActivity under Robolectric and draws the libGDX game by hand. The constructor creates
 * the 800x480 surface, and each frame calls onDrawFrame and then advances the main looper by the
 * real time the frame took, so posted Android work keeps pace with the game. waitSeconds and
 * waitFor pace frames with 15 ms real sleeps, because libGDX measures its deltas in real time.
 * Input goes through the GL view as MotionEvent and KeyEvent, with stage y flipped to view y as
 * HEIGHT − y. find and tap locate visible actors by label text or atlas region name, searching the
 * last child first. describe reports toasts, dialogs, intents, notifications and ads only since
 * its previous call. reels moves symbol actors' y positions once a stop settles.
 */
package com.zenvodor.fantasyslots.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.VideoImage;
import com.drarotor.friendsmash.skin.CustomSkin;
import com.drarotor.friendsmash.slots.Column;
import com.drarotor.friendsmash.slots.SlotImage;
import com.drarotor.friendsmash.utility.CustomAssetManager;
import com.zenvodor.fantasyslots.GameServices;
import com.zenvodor.fantasyslots.MainActivity;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's host: builds MainActivity under Robolectric and plays GLSurfaceView's GL thread (no GL surface
 * exists here), sending real touches and keys through the GL view so the screens' own listeners run.
 */
public final class GameHost {
  public static final int WIDTH = 800, HEIGHT = 480;
  public final ActivityController<MainActivity> controller;
  public final MainActivity activity;
  public final AndroidGraphics graphics;
  public final GL10 gl = GlStandIn.create(new GlStandIn(), true);
  private int toastsSeen, dialogsSeen, notificationsSeen, adsSeen;
  private String musicSeen = "stopped";
  private boolean finishingSeen;

  public GameHost() {
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    graphics = (AndroidGraphics) activity.getGraphics();
    graphics.onSurfaceCreated(gl, null);
    graphics.onSurfaceChanged(gl, WIDTH, HEIGHT); // -> SLGame.create()
    idle(0);
  }

  /** The player's id, made as the app makes it (one per install). */
  public static String playerId() {
    return MainActivity.getUniqueID(RuntimeEnvironment.getApplication());
  }

  public SLGame game() {
    return SLGame.myGame;
  }

  private void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  public void frame() {
    long t = System.nanoTime();
    graphics.onDrawFrame(gl);
    idle((System.nanoTime() - t) / 1_000_000);
  }

  /** Frames keep coming for this long (real time, as libGDX measures its deltas). */
  public void waitSeconds(double seconds) {
    long end = System.nanoTime() + (long) (seconds * 1e9);
    do {
      long t = System.nanoTime();
      graphics.onDrawFrame(gl);
      try {
        Thread.sleep(15);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      idle((System.nanoTime() - t) / 1_000_000);
    } while (System.nanoTime() < end);
  }

  /** Plays frames until the condition holds or the seconds run out; true when it holds. */
  public boolean waitFor(java.util.function.BooleanSupplier condition, double seconds) {
    long end = System.nanoTime() + (long) (seconds * 1e9);
    while (!condition.getAsBoolean()) {
      if (System.nanoTime() > end) return false;
      waitSeconds(0.03);
    }
    return true;
  }

  /** A real touch on the GL view; y is stage (bottom-up) coordinates of an 800x480 stage. */
  public void touch(int action, float x, float stageY, int pointer) {
    View view = graphics.getView();
    long t = SystemClock.uptimeMillis();
    MotionEvent ev;
    if (pointer == 0) {
      ev = MotionEvent.obtain(t, t, action, x, HEIGHT - stageY, 0);
    } else {
      MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
      props[1].id = 1;
      MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
      coords[0].x = x;
      coords[0].y = HEIGHT - stageY;
      coords[1].x = x + 40;
      coords[1].y = HEIGHT - stageY;
      ev = MotionEvent.obtain(t, t, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
    view.dispatchTouchEvent(ev);
    ev.recycle();
  }

  public void tapAt(float x, float stageY) {
    touch(MotionEvent.ACTION_DOWN, x, stageY, 0);
    frame();
    touch(MotionEvent.ACTION_UP, x, stageY, 0);
    frame();
    frame();
  }

  /** Taps a dialog's button by its text, else the visible actor named so (atlas region name or text). */
  public boolean tap(String name) {
    frame(); // the current screen is drawn (its stage camera set) before a player can touch it
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      Button b = findButton(dialog.getWindow().getDecorView(), name);
      if (b != null) {
        b.performClick();
        idle(0);
        frame();
        return true;
      }
    }
    Actor actor = find(name);
    if (actor == null) return false;
    tapActor(actor);
    return true;
  }

  /** A tap at the actor's centre. */
  public void tapActor(Actor actor) {
    Vector2 c = centre(actor);
    tapAt(c.x, c.y);
  }

  private static Vector2 centre(Actor a) {
    return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
  }

  /** Answers the open image chooser with the file, as a gallery would; returns the chooser's intent. */
  public Intent pick(File file) {
    Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
    frame();
    frame();
    return chooser;
  }

  /** A VideoImage for the path on the current screen's stage. */
  public void video(String path) {
    VideoImage video = new VideoImage(CustomSkin.getDrawableFromRegion(CustomAssetManager.atlas.findRegion("icon")), path, null);
    video.setPosition(300, 200);
    stages().get(0).addActor(video);
    frame();
  }

  private static Button findButton(View v, String text) {
    if (v instanceof Button && text.equalsIgnoreCase(String.valueOf(((Button) v).getText()))) return (Button) v;
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        Button b = findButton(g.getChildAt(i), text);
        if (b != null) return b;
      }
    }
    return null;
  }

  public void key(int keycode) {
    View view = graphics.getView();
    view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
    frame();
    view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
    frame();
    frame();
  }

  /**
   * Steers the slot machine's next stop: waits until the reels snap, then swaps the named symbols
   * (rows top to bottom, five region names each, e.g. "item1 item4 scatter item4 item1") into the
   * reel window before the game reads it (one second after the snap). False when no stop came.
   */
  public boolean reels(String... rows) {
    List<Column> cols = new ArrayList<>();
    for (Stage s : stages()) columns(s.getRoot(), cols);
    cols.sort((a, b) -> Float.compare(a.getX(), b.getX()));
    if (cols.size() != 5 || !waitFor(() -> moving(cols), 10) || !waitFor(() -> !moving(cols), 2)) return false;
    for (int r = 0; r < 3; r++) {
      String[] names = rows[r].trim().split("\\s+");
      for (int c = 0; c < 5; c++) {
        Actor want = null, there = null;
        for (Actor a : cols.get(c).getChildActors()) {
          if (((SlotImage) a).getSlot().name().equalsIgnoreCase(names[c])) want = a;
          if (Math.round(a.getY()) == 115 * (2 - r)) there = a;
        }
        there.setY(want.getY());
        want.setY(115 * (2 - r));
      }
    }
    return true;
  }

  private static boolean moving(List<Column> cols) {
    for (Column c : cols) for (Actor a : c.getChildActors()) if (a.getActions().size > 0) return true;
    return false;
  }

  private static void columns(Actor a, List<Column> out) {
    if (a instanceof Column) out.add((Column) a);
    else if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) columns(c, out);
  }

  /** A quick drag across the middle of the screen: dx, dy in stage units. */
  public void fling(float dx, float dy) {
    float x = WIDTH / 2f, y = HEIGHT / 2f;
    touch(MotionEvent.ACTION_DOWN, x, y, 0);
    frame();
    for (int i = 1; i <= 4; i++) {
      touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0);
      frame();
    }
    touch(MotionEvent.ACTION_UP, x + dx, y + dy, 0);
    frame();
    frame();
  }

  /** The stages that now receive input. */
  public List<Stage> stages() {
    List<Stage> stages = new ArrayList<>();
    collect(Gdx.input.getInputProcessor(), stages);
    return stages;
  }

  private static void collect(InputProcessor p, List<Stage> stages) {
    if (p instanceof Stage) stages.add((Stage) p);
    else if (p instanceof InputMultiplexer) {
      for (InputProcessor q : ((InputMultiplexer) p).getProcessors()) collect(q, stages);
    }
  }

  public Actor find(String name) {
    for (Stage s : stages()) {
      Actor a = find(s.getRoot(), name);
      if (a != null) return a;
    }
    return null;
  }

  private static Actor find(Actor a, String name) {
    if (!a.isVisible()) return null;
    if (name.equals(nameOf(a))) return a;
    if (a instanceof Group) {
      com.badlogic.gdx.utils.SnapshotArray<Actor> children = ((Group) a).getChildren();
      for (int i = children.size - 1; i >= 0; i--) {
        Actor f = find(children.get(i), name);
        if (f != null) return f;
      }
    }
    return null;
  }

  /** An actor's name as a player sees it: a label's or text button's text, else its atlas region. */
  public static String nameOf(Actor a) {
    if (a instanceof Label) return ((Label) a).getText().toString();
    if (a instanceof TextButton) return ((TextButton) a).getText().toString();
    if (a instanceof ImageButton) {
      ImageButton.ImageButtonStyle s = ((ImageButton) a).getStyle();
      String n = region(s.imageUp);
      if (n == null) n = region(s.up);
      return n != null ? n : CustomSkin.getInstance().find(s); // a nine-patch style: its skin name
    }
    if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Button) {
      return region(((com.badlogic.gdx.scenes.scene2d.ui.Button) a).getStyle().up);
    }
    if (a instanceof Image) return region(((Image) a).getDrawable());
    return null;
  }

  private static String region(Drawable d) {
    if (d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() instanceof AtlasRegion) {
      return ((AtlasRegion) ((TextureRegionDrawable) d).getRegion()).name;
    }
    return null;
  }

  /** The current screen, its visible labels and buttons, and what Android showed since the last call. */
  public String describe() {
    StringBuilder out = new StringBuilder();
    out.append("screen: ").append(game().getScreen().getClass().getSimpleName()).append('\n');
    List<String> labels = new ArrayList<>(), buttons = new ArrayList<>();
    for (Stage s : stages()) list(s.getRoot(), labels, buttons);
    out.append("labels: ").append(labels).append('\n');
    out.append("buttons: ").append(buttons).append('\n');
    List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
    for (int i = toastsSeen; i < shown.size(); i++) out.append("toast: ").append(textOf(shown.get(i))).append('\n');
    toastsSeen = shown.size();
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogsSeen; i < dialogs.size(); i++) out.append("dialog: ").append(describe(dialogs.get(i))).append('\n');
    dialogsSeen = dialogs.size();
    Intent intent;
    while ((intent = shadowOf(activity).getNextStartedActivity()) != null) out.append("intent: ").append(intent).append(intent.getExtras() == null ? "" : " " + intent.getExtras()).append('\n');
    NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> notes = shadowOf(nm).getAllNotifications();
    for (int i = notificationsSeen; i < notes.size(); i++) out.append("notification: ").append(notes.get(i).extras.getCharSequence(Notification.EXTRA_TITLE)).append('\n');
    notificationsSeen = notes.size();
    com.drarotor.friendsmash.utility.CustomAssetManager.GameAsset lobbyMusic = com.drarotor.friendsmash.utility.CustomAssetManager.GameAsset.MUSIC_LOBBY;
    String music = lobbyMusic.isLoaded() && ((com.badlogic.gdx.audio.Music) lobbyMusic.getObject()).isPlaying() ? "playing" : "stopped";
    if (!music.equals(musicSeen)) out.append("lobby music: ").append(musicSeen = music).append('\n');
    for (int i = adsSeen; i < GameServices.adsShown.size(); i++) out.append("ad stand-in: ").append(GameServices.adsShown.get(i)).append('\n');
    adsSeen = GameServices.adsShown.size();
    if (activity.isFinishing() && !finishingSeen) out.append("activity: finishing\n");
    finishingSeen = activity.isFinishing();
    return out.toString();
  }

  private static String textOf(android.widget.Toast t) {
    return String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text"));
  }

  private static String describe(Dialog d) {
    if (d instanceof android.app.AlertDialog) {
      org.robolectric.shadows.ShadowAlertDialog s = shadowOf((android.app.AlertDialog) d);
      List<String> items = new ArrayList<>();
      if (((android.app.AlertDialog) d).getListView() != null) for (CharSequence c : s.getItems()) items.add(String.valueOf(c));
      return s.getTitle() + " " + s.getMessage() + (items.isEmpty() ? "" : " " + items);
    }
    return d.toString();
  }

  /** A button or image with no name as a player finds it: "at X Y", its centre (for tapat). */
  private static String at(Actor a) {
    Vector2 c = centre(a);
    return "at " + Math.round(c.x) + " " + Math.round(c.y);
  }

  private static void list(Actor a, List<String> labels, List<String> buttons) {
    if (!a.isVisible()) return;
    if (a instanceof Label) {
      labels.add(((Label) a).getText().toString());
    } else if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Button) {
      String n = nameOf(a);
      if (n == null) n = a instanceof ImageTextButton ? ((ImageTextButton) a).getText().toString() : at(a);
      if (!n.isEmpty()) buttons.add(((com.badlogic.gdx.scenes.scene2d.ui.Button) a).isDisabled() ? n + " (disabled)" : n); // not a blank board cell
      return;
    } else if (a instanceof Image && a.getListeners().size > 0) {
      String n = nameOf(a);
      buttons.add(n != null ? n : at(a));
    }
    if (a instanceof Group) {
      for (Actor c : ((Group) a).getChildren()) list(c, labels, buttons);
    }
  }
}
