package com.zenvodor.fantasyslots.host;

import android.view.KeyEvent;
import com.drarotor.friendsmash.BirdFly;
import com.drarotor.friendsmash.DrawPath;
import com.drarotor.friendsmash.LoadingScreen;
import com.drarotor.friendsmash.PicturePuzzle;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.TwoZeroFourEight;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's player (run by stubs/play): starts the game with the stand-in game server and plays the
 * actions in the file named by -Dplay.input, one per line, printing the screen after each to -Dplay.output.
 *   user balance=B xp=X last_bonus=MILLIS | tap NAME | key BACK | fling LEFT|RIGHT|UP|DOWN | wait SECONDS
 *   | show | restart | server down|up|show | tapat X Y (stage coordinates) | reels ROW/ROW/ROW (steers the next stop: GameHost.reels)
 *   | screen TwoZeroFourEight|BirdFly|PicturePuzzle|DrawPath | pick FILE (answers the image chooser) | video PATH
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
  @Test
  public void play() throws Exception {
    List<String> lines = Files.readAllLines(Paths.get(System.getProperty("play.input")), StandardCharsets.UTF_8);
    try (PrintStream out = new PrintStream(System.getProperty("play.output"), "UTF-8")) {
      GameServer server = new GameServer();
      server.start();
      GameHost host = null;
      try {
        for (String line : lines) {
          String[] w = line.trim().split("\\s+");
          if (w[0].isEmpty() || w[0].startsWith("#")) continue;
          out.println("> " + line.trim());
          if (w[0].equals("user")) {
            Map<String, String> kv = new HashMap<>();
            for (int i = 1; i < w.length; i++) kv.put(w[i].split("=")[0], w[i].split("=", 2)[1]);
            server.setUser(GameHost.playerId(), kv.get("balance"), kv.get("xp"), kv.get("last_bonus"));
            continue;
          }
          if (w[0].equals("server")) {
            if (w[1].equals("down")) server.stop();
            else if (w[1].equals("show")) out.println("server: " + server.users.get(GameHost.playerId()));
            else server.start();
            continue;
          }
          if (host == null) host = started(new GameHost());
          switch (w[0]) {
            case "tap":
              String name = line.trim().substring(4).trim();
              if (!host.tap(name)) out.println("no visible " + name);
              break;
            case "tapat":
              host.tapAt(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
              break;
            case "reels":
              if (!host.reels(line.trim().substring(5).split("/"))) out.println("no reel stop");
              break;
            case "key":
              host.key(w[1].equals("BACK") ? KeyEvent.KEYCODE_BACK : KeyEvent.class.getField("KEYCODE_" + w[1]).getInt(null));
              break;
            case "fling":
              float d = 200;
              host.fling(w[1].equals("LEFT") ? -d : w[1].equals("RIGHT") ? d : 0, w[1].equals("UP") ? d : w[1].equals("DOWN") ? -d : 0);
              break;
            case "wait":
              host.waitSeconds(Double.parseDouble(w[1]));
              break;
            case "show":
              break;
            case "restart": // the player starts the app again (same install: preferences kept)
              host = started(new GameHost());
              break;
            case "screen": // a caller sets one of the shared package's screens on the running game
              SLGame g = host.game();
              if (w[1].equals("TwoZeroFourEight")) g.setScreen(g.twoZeroFourEight = new TwoZeroFourEight(g));
              else if (w[1].equals("BirdFly")) g.setScreen(g.birdFly = new BirdFly(g));
              else if (w[1].equals("PicturePuzzle")) g.setScreen(g.picturePuzzle = new PicturePuzzle(g));
              else g.setScreen(new DrawPath(g));
              host.frame();
              break;
            case "pick": // the open image chooser answers with the file, as a gallery would
              host.pick(new File(w[1]));
              break;
            case "video": // a VideoImage for the path on the current screen's stage
              host.video(w[1]);
              break;
            default:
              out.println("unknown action " + w[0]);
          }
          out.print(host.describe());
        }
      } finally {
        server.stop();
      }
    }
  }

  /** The app has started as a player sees it: past the loading screen, or showing its error popup. */
  private static GameHost started(GameHost host) {
    host.waitFor(() -> !(host.game().getScreen() instanceof LoadingScreen) || host.find("retry") != null, 30);
    return host;
  }
}
