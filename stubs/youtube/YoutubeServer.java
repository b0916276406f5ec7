/*
 * Stand-in for the YouTube services the app calls, which can't be reached from here: the Data API
 * v3 search and videos requests, and the search suggestion service. A small working server on
 * this machine; each answer is computed from the request over the catalogue in catalogue.tsv
 * beside this file (id, title, view count a line), and every thumbnail is one plain placeholder.
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the search, videos, suggestion and thumbnail paths from one local HttpServer, computing
 * every answer in answer() from the query string over the catalogue rows loaded in the
 * constructor; stop() frees the port.
 */
public class YoutubeServer {
    private static final Path DIR = Paths.get("stubs", "youtube");
    private final List<String[]> catalogue = new ArrayList<>();
    private final HttpServer server;

    /** Starts on 127.0.0.1, on the given port (0: any free one). */
    public YoutubeServer(int port) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
            catalogue.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** What the app's YoutubeDataApi.API_URL is set to. */
    public String apiUrl() {
        return url() + "youtube/v3/";
    }

    /** What the app's AppData.SUGGEST_URL is set to. */
    public String suggestUrl() {
        return url() + "complete/search?client=youtube&ds=yt&q=";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // Query parameters not read below are ignored, key included, so requests succeed without
        // the API key the Data API v3 requires.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/youtube/v3/search":
                    body = search(query).toString().getBytes(StandardCharsets.UTF_8);
                    break;
                case "/youtube/v3/videos":
                    body = videos(query).toString().getBytes(StandardCharsets.UTF_8);
                    break;
                case "/complete/search":
                    type = "text/javascript";
                    body = suggestions(query).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/thumbnail.png":
                    type = "image/png";
                    body = Files.readAllBytes(DIR.resolve("thumbnail.png"));
                    break;
                default:
                    status = 404;
                    type = "text/plain";
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The ids of the videos whose title holds q, a page of maxResults from pageToken on. */
    private JSONObject search(Map<String, String> query) throws JSONException {
        String words = query.get("q").toLowerCase();
        // maxResults must be given here, or parsing fails with a 400, whereas the Data API
        // defaults it to 5; pageToken is a plain offset into the matches, unlike the API's opaque
        // page tokens.
        int size = Integer.parseInt(query.get("maxResults"));
        int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        List<String> found = new ArrayList<>();
        for (String[] video : catalogue) {
            if (video[1].toLowerCase().contains(words)) {
                found.add(video[0]);
            }
        }
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(from + size, found.size()); i++) {
            items.put(new JSONObject().put("id", new JSONObject().put("videoId", found.get(i))));
        }
        JSONObject answer = new JSONObject().put("items", items);
        if (from + size < found.size()) {
            answer.put("nextPageToken", String.valueOf(from + size));
        }
        return answer;
    }

    /** The snippet and statistics of each of the comma-separated ids. */
    private JSONObject videos(Map<String, String> query) throws JSONException {
        JSONArray items = new JSONArray();
        for (String id : query.get("id").split(",")) {
            for (String[] video : catalogue) {
                if (video[0].equals(id)) {
                    JSONObject thumbnail = new JSONObject().put("url", url() + "thumbnail.png");
                    items.put(new JSONObject().put("id", id)
                            .put("snippet", new JSONObject().put("title", video[1])
                                    .put("thumbnails", new JSONObject().put("default", thumbnail)))
                            .put("statistics", new JSONObject().put("viewCount", video[2])));
                }
            }
        }
        return new JSONObject().put("items", items);
    }

    /** JSONP: the callback named by jsonp, called with [q, [[title, 0], ...]]. */
    private String suggestions(Map<String, String> query) {
        String typed = query.get("q").toLowerCase();
        JSONArray words = new JSONArray();
        for (String[] video : catalogue) {
            if (video[1].toLowerCase().startsWith(typed) && words.length() < 10) {
                words.put(new JSONArray().put(video[1].toLowerCase()).put(0));
            }
        }
        return query.get("jsonp") + "(" + new JSONArray().put(typed).put(words) + ")";
    }
}
