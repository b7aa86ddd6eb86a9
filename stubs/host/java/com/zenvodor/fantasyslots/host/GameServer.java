package com.zenvodor.fantasyslots.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server behind NetworkTaskUtility's four .php URLs: keeps each user's balance, xp,
 * last bonus and Samsung purchases in memory and answers the JSON arrays the client parses. The URLs name
 * their hosts without a port, so it listens on port 80 of the address -Djdk.net.hosts.file (stubs/hosts) gives
 * slots.example: this machine.
 */
public final class GameServer {
  public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
  public final Map<String, List<String[]>> samsungPurchases = new ConcurrentHashMap<>();
  private HttpServer server;

  public synchronized void start() throws IOException {
    if (server != null) return;
    server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("slots.example"), 80), 0);
    server.createContext("/getUserDetails.php", ex -> {
      Map<String, String> q = query(ex);
      JSONArray out = new JSONArray();
      Map<String, String> user = users.get(q.get("user_email"));
      if (user != null) out.put(new JSONObject(user));
      answer(ex, out);
    });
    server.createContext("/userDetails.php", ex -> {
      Map<String, String> q = query(ex);
      String id = q.remove("user_email");
      users.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).putAll(q);
      answer(ex, new JSONArray().put(new JSONObject(users.get(id))));
    });
    server.createContext("/getSamsungPurchases.php", ex -> {
      JSONArray out = new JSONArray();
      for (String[] p : samsungPurchases.getOrDefault(query(ex).get("user_email"), new ArrayList<>())) {
        Map<String, String> purchase = new LinkedHashMap<>();
        purchase.put("purchase_id", p[0]);
        purchase.put("purchase_time", p[1]);
        out.put(new JSONObject(purchase));
      }
      answer(ex, out);
    });
    server.createContext("/updateSamsungPurchase.php", ex -> {
      Map<String, String> q = query(ex);
      samsungPurchases.computeIfAbsent(q.get("user_email"), k -> new ArrayList<>())
          .add(new String[] {q.get("purchase_id"), q.get("purchase_time")});
      answer(ex, new JSONArray());
    });
    server.start();
  }

  public synchronized void stop() {
    if (server != null) server.stop(0);
    server = null;
  }

  /** The server's record for a user: balance, xp and last bonus as the client sends them. */
  public void setUser(String id, String balance, String xp, String lastBonus) {
    Map<String, String> user = new ConcurrentHashMap<>();
    if (balance != null) user.put("user_balance", balance);
    if (xp != null) user.put("user_xp", xp);
    if (lastBonus != null) user.put("user_last_bonus", lastBonus);
    users.put(id, user);
  }

  private static Map<String, String> query(HttpExchange ex) {
    Map<String, String> q = new LinkedHashMap<>();
    String raw = ex.getRequestURI().getRawQuery();
    if (raw == null) return q;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return q;
  }

  private static void answer(HttpExchange ex, JSONArray body) throws IOException {
    byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(200, bytes.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(bytes);
    }
  }
}
