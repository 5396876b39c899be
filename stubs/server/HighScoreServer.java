package server;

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

/**
 * Stand-in for the game's high-score server, on this machine only. POST /highscores takes a form
 * with the player's id and repeated name, level, time and date fields, keeps the records of that id
 * and answers with what it took; GET /highscores?id=... lists the records kept for that id.
 * Start it with: java -cp target/classes server.HighScoreServer [port] (8765 by default).
 */
public class HighScoreServer {
  private final HttpServer mServer;
  private final Map<String, List<String>> mRecords = new LinkedHashMap<String, List<String>>();

  public HighScoreServer(int port) throws IOException {
    mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    mServer.createContext("/highscores", this::handle);
  }

  public void start() {
    mServer.start();
  }

  public void stop() {
    mServer.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String answer;
    int status = 200;
    if ("POST".equals(exchange.getRequestMethod())) {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      Map<String, List<String>> form = parse(body);
      List<String> ids = form.get("id");
      if (ids == null || ids.isEmpty()) {
        status = 400;
        answer = "missing id";
      } else {
        List<String> records = new ArrayList<String>();
        List<String> names = form.getOrDefault("name", new ArrayList<String>());
        for (int i = 0; i < names.size(); i++) {
          records.add(names.get(i) + " level " + form.get("level").get(i) + " time " + form.get("time").get(i)
              + " date " + form.get("date").get(i));
        }
        synchronized (mRecords) {
          mRecords.put(ids.get(0), records);
        }
        answer = "received " + records.size() + " records for " + ids.get(0);
        System.out.println(answer);
        for (String record : records) {
          System.out.println("  " + record);
        }
      }
    } else {
      String query = exchange.getRequestURI().getRawQuery();
      List<String> ids = parse(query == null ? "" : query).get("id");
      List<String> records;
      synchronized (mRecords) {
        records = ids == null ? null : mRecords.get(ids.get(0));
      }
      answer = records == null ? "no records" : String.join("\n", records);
    }
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static Map<String, List<String>> parse(String form) {
    Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
        String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        result.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
      }
    }
    return result;
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    new HighScoreServer(port).start();
    System.out.println("High-score server stand-in on http://localhost:" + port + "/highscores");
  }
}
