/*
 * Stand-in for an IPTV panel, a server that can't be had here: a small HTTP server on 127.0.0.1
 * that answers the player API calls that PrivaLinService makes, computed from one JSON document
 * of accounts, categories, streams, series and EPG entries. It checks username and password on
 * every request (auth 0 on a mismatch), filters by category_id, finds by vod_id, series_id or
 * EPG channel id, and base64-encodes EPG titles and descriptions as a panel sends them.
 *
 * The document: "accounts" (username, password, exp_date, is_trial, active_cons,
 * max_connections, and an optional device address "mac"), "live_categories", "live_streams",
 * "vod_categories", "vod_streams", "series_categories", "series", "vod_info" (vod id to info),
 * "series_episodes" (series id to an object of season number to episodes) and "epg" (EPG channel
 * id to entries with title, description, start and end in plain text).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StandInPanel implements HttpHandler {
    final JSONObject data;
    HttpServer server;
    /**
     * Milliseconds each reply waits before it is sent, so that a request can still be pending.
     */
    public volatile long reply_delay = 0;

    public StandInPanel(JSONObject data) {
        this.data = data;
    }

    /**
     * Starts on a free port of 127.0.0.1 and returns the panel's address, ending in "/".
     */
    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/player_api.php", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            Thread.sleep(reply_delay);
            byte[] body = answer(query(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    Object answer(Map<String, String> q) throws Exception {
        JSONObject account = null;
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            boolean by_mac = q.containsKey("mac") && q.get("mac").equalsIgnoreCase(a.optString("mac"));
            boolean by_login = a.getString("username").equals(q.get("username")) && a.getString("password").equals(q.get("password"));
            if (by_mac || by_login) {
                account = a;
            }
        }
        if (account == null) {
            return new JSONObject().put("user_info", new JSONObject().put("auth", 0));
        }
        String action = q.get("action");
        if (action == null) {
            JSONObject user = new JSONObject().put("auth", 1).put("status", "Active");
            for (String key : new String[]{"username", "password", "exp_date", "is_trial", "active_cons", "max_connections"}) {
                user.put(key, account.opt(key));
            }
            return new JSONObject().put("user_info", user);
        }
        switch (action) {
            case "get_live_categories":
            case "get_vod_categories":
            case "get_series_categories":
                return data.getJSONArray(action.substring(4));
            case "get_live_streams":
            case "get_vod_streams":
                return inCategory(data.getJSONArray(action.substring(4)), q.get("category_id"));
            case "get_series":
                return inCategory(data.getJSONArray("series"), q.get("category_id"));
            case "get_vod_info":
                return new JSONObject().put("info", data.getJSONObject("vod_info").getJSONObject(q.get("vod_id")));
            case "get_series_info":
                JSONObject series = find(data.getJSONArray("series"), "series_id", q.get("series_id"));
                Object episodes = data.getJSONObject("series_episodes").opt(q.get("series_id"));
                return new JSONObject().put("info", series).put("episodes", episodes == null ? new JSONArray() : episodes);
            case "get_simple_data_table":
                JSONArray listings = new JSONArray();
                JSONArray entries = data.getJSONObject("epg").optJSONArray(q.get("stream_id"));
                for (int i = 0; entries != null && i < entries.length(); i++) {
                    JSONObject e = entries.getJSONObject(i);
                    listings.put(new JSONObject().put("channel_id", q.get("stream_id"))
                            .put("title", base64(e.getString("title")))
                            .put("description", base64(e.getString("description")))
                            .put("start", e.getString("start")).put("end", e.getString("end")));
                }
                return new JSONObject().put("epg_listings", listings);
            default:
                return new JSONArray();
        }
    }

    static JSONArray inCategory(JSONArray items, String category_id) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (category_id == null || category_id.equals(items.getJSONObject(i).optString("category_id"))) {
                out.put(items.get(i));
            }
        }
        return out;
    }

    static JSONObject find(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
