/*
 * Builds player API URLs, sends each as a GET through JSONRequestResponse, and routes the reply by
 * its request id and shape. Login replies store the account in preferences, and ActionURL reads
 * those credentials back for every later call. getAllChannelData is a chain: each array reply
 * fills one slot of all_channel_replies and triggers the next action, and after the sixth reply
 * the slots are grouped into categories and sent to onSuccess. ToList, Categories and Seasons
 * flatten JSON into HashMaps of strings for the listeners.
 */
package com.privalin.xtreamcodeslib.PrivaLinData;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.alletro.xcplayer.NetworkOperation.IJSONParseListener;
import com.alletro.xcplayer.NetworkOperation.JSONRequestResponse;
import com.alletro.xcplayer.NetworkOperation.MyVolley;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Client of the panel's player API (host + "player_api.php", HTTP GET, JSON replies). Every
 * answer goes to the context, which implements PrivaLinListner and PrivaLinListnerSeries; any
 * failed or unreadable reply ends in ErrorOnApiCall. After login the account is kept in the
 * "logindetails" preferences, and the later calls take username and password from there.
 */
public class PrivaLinService implements IJSONParseListener {
    /**
     * Ids 1 to 7 name single requests; the chain uses 10 to 15, one id per step, so its ids never
     * overlap the others.
     */
    final int LOGIN = 1, MAC_LOGIN = 2, EPG = 3, VOD_INFO = 4, SERIES_CATEGORIES = 5, SERIES_LIST = 6,
            SERIES_INFO = 7, ALL_CHANNEL_DATA = 10;
    /**
     * getAllChannelData asks for these one after another, request id ALL_CHANNEL_DATA + index.
     */
    final String[] all_channel_actions = {"get_live_categories", "get_live_streams", "get_vod_categories",
            "get_vod_streams", "get_series_categories", "get_series"};
    /**
     * Slot i holds the reply to all_channel_actions[i]; slots are overwritten on each run and read
     * only once all six are filled.
     */
    JSONArray[] all_channel_replies = new JSONArray[all_channel_actions.length];

    Context context;
    String host;
    SharedPreferences logindetails;
    /**
     * Stays null when the context does not implement the interface, so the context must implement
     * PrivaLinListner for any reply to be handled, and PrivaLinListnerSeries for series replies.
     */
    PrivaLinListner listner;
    PrivaLinListnerSeries listnerSeries;

    public PrivaLinService(String host, Context context) {
        this.host = host;
        this.context = context;
        logindetails = context.getSharedPreferences("logindetails", Context.MODE_PRIVATE);
        if (context instanceof PrivaLinListner)
            listner = (PrivaLinListner) context;
        if (context instanceof PrivaLinListnerSeries)
            listnerSeries = (PrivaLinListnerSeries) context;
    }

    public void login(String username, String password) {
        // host is used as a prefix as given, so it must end with the path separator; Uri.encode
        // keeps characters such as & or spaces in credentials from breaking the query.
        Get(host + "player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password), LOGIN);
    }

    public void getUserNamePassWordUsingMacAddress(String mac) {
        Get(host + "player_api.php?mac=" + Uri.encode(mac), MAC_LOGIN);
    }

    public void getAllChannelData() {
        // Starts only step 0 with id 10; SuccessResponseArray requests each following step.
        Get(ActionURL(all_channel_actions[0]), ALL_CHANNEL_DATA);
    }

    /**
     * Asks for the whole listing of the channel's EPG id, whatever the two flags say.
     */
    public void getEpgListEachChannel(String streamId, Boolean isList, Boolean isArchive) {
        // The id is sent as stream_id and encoded; ActionURL adds the stored credentials.
        Get(ActionURL("get_simple_data_table") + "&stream_id=" + Uri.encode(streamId), EPG);
    }

    public void getVODInfo(String vod_id) {
        Get(ActionURL("get_vod_info") + "&vod_id=" + Uri.encode(vod_id), VOD_INFO);
    }

    public void getSeriesCategories() {
        Get(ActionURL("get_series_categories"), SERIES_CATEGORIES);
    }

    public void getSeriesListUnderCategory(String cat_id) {
        Get(ActionURL("get_series") + "&category_id=" + Uri.encode(cat_id), SERIES_LIST);
    }

    public void getSessionListUnderSeries(String series_id) {
        Get(ActionURL("get_series_info") + "&series_id=" + Uri.encode(series_id), SERIES_INFO);
    }

    public void cancelAllRequest() {
        // init comes first because no request may have created the queue yet; cancelAll matches
        // the context tag that JSONRequestResponse sets.
        MyVolley.init(context);
        MyVolley.getRequestQueue().cancelAll(context);
    }

    /**
     * The ethernet interface's hardware address as "AA:BB:CC:DD:EE:FF", "" when there is none.
     */
    public String getMacAddressEthernet() {
        try {
            NetworkInterface eth = NetworkInterface.getByName("eth0");
            byte[] mac = eth == null ? null : eth.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // The separator goes before every byte but the first, and "%02X" prints a byte
                    // as two hex digits, so bytes 0x0A and 0xFF give "0A:FF".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getWIFIMacAddress() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // Returns "" when the service, the connection info or the address is missing.
        return mac == null ? "" : mac;
    }

    String ActionURL(String action) {
        // Credentials are read fresh on every call, so requests after a login use the stored pair
        // and requests before any login send empty values; action is not encoded, and callers add
        // their own parameters with "&".
        return host + "player_api.php?username=" + Uri.encode(logindetails.getString("username", ""))
                + "&password=" + Uri.encode(logindetails.getString("password", "")) + "&action=" + action;
    }

    void Get(String url, int requestId) {
        // A new helper per call, with an empty Bundle and caching off; every request is tagged
        // with the same context.
        new JSONRequestResponse(context).getResponse(Request.Method.GET, url, requestId, this, new Bundle(), false);
    }

    @Override
    public void SuccessResponse(JSONObject reply, int requestId) {
        try {
            if (requestId == LOGIN || requestId == MAC_LOGIN) {
                // getJSONObject throws when "user_info" is missing, and the catch below turns that
                // into ErrorOnApiCall.
                JSONObject user = reply.getJSONObject("user_info");
                // optInt gives 0 for a missing or non-numeric value and reads "1" as 1, so only an
                // auth of 1, numeric or text, is accepted.
                if (user.optInt("auth") != 1) {
                    listner.ErrorOnApiCall();
                    return;
                }
                // Saves the username and password the server returns; commit writes them at once,
                // so the next ActionURL sees them, and a missing exp_date is stored as the text
                // "null".
                logindetails.edit()
                        .putString("username", user.optString("username"))
                        .putString("password", user.optString("password"))
                        .putString("exp_date", user.optString("exp_date", "null"))
                        .putString("is_trial", user.optString("is_trial"))
                        .putString("active_cons", user.optString("active_cons"))
                        .putString("max_connections", user.optString("max_connections"))
                        .commit();
                // A plain login reports with three empty lists, while a MAC login reports the
                // expiry date and host.
                if (requestId == LOGIN)
                    listner.onSuccess(logindetails, new ArrayList<HashMap>(), new ArrayList<HashMap>(), new ArrayList<HashMap>());
                else
                    listner.onMACAuthenticationSuccess(logindetails.getString("exp_date", ""), host);
            } else if (requestId == EPG) {
                // Throws into the catch when "epg_listings" is missing or not an array; titles and
                // descriptions pass on as sent.
                listner.onEPGDataSuccess(logindetails, ToList(reply.getJSONArray("epg_listings"),
                        "channel_id", "title", "description", "start", "end"));
            } else if (requestId == VOD_INFO) {
                listner.onReceiveVODInfo(reply.getJSONObject("info"));
            } else if (requestId == SERIES_INFO) {
                listnerSeries.onReceiveSeriesSessions(Seasons(reply));
            } else {
                // An object reply to any other id ends here, for example a chain step that
                // returned an object.
                listner.ErrorOnApiCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown by the listener's own callback are also caught here and reported
            // as ErrorOnApiCall.
            listner.ErrorOnApiCall();
        }
    }

    @Override
    public void SuccessResponseArray(JSONArray reply, int requestId) {
        try {
            if (requestId == SERIES_CATEGORIES) {
                listnerSeries.onReceiveSeriesCaregories(ToList(reply, "category_id", "category_name"));
            } else if (requestId == SERIES_LIST) {
                listnerSeries.onReceiveSeriesList(ToList(reply, "series_id", "name", "cover", "plot", "cast",
                        "director", "genre", "releaseDate", "rating"));
            } else if (requestId >= ALL_CHANNEL_DATA && requestId < ALL_CHANNEL_DATA + all_channel_actions.length) {
                int step = requestId - ALL_CHANNEL_DATA;
                all_channel_replies[step] = reply;
                if (step + 1 < all_channel_actions.length) {
                    // For example, the reply to id 12 (get_vod_categories) fills slot 2 and asks
                    // for get_vod_streams with id 13; any failed step stops the chain, since
                    // nothing asks for the next one.
                    Get(ActionURL(all_channel_actions[step + 1]), requestId + 1);
                } else {
                    // Slots pair as categories and items: 0 and 1 live, 2 and 3 VOD, 4 and 5
                    // series, the series using series_id and cover.
                    listner.onSuccess(logindetails,
                            Categories(all_channel_replies[0], all_channel_replies[1], "stream_id", "stream_icon"),
                            Categories(all_channel_replies[2], all_channel_replies[3], "stream_id", "stream_icon"),
                            Categories(all_channel_replies[4], all_channel_replies[5], "series_id", "cover"));
                }
            } else {
                listner.ErrorOnApiCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
            listner.ErrorOnApiCall();
        }
    }

    @Override
    public void SuccessResponseRaw(String reply, int requestId) {
        // A body that is neither a JSON object nor array, such as an empty or HTML page, counts as
        // a failure.
        listner.ErrorOnApiCall();
    }

    @Override
    public void ErrorResponse(VolleyError err, int requestId) {
        // Network failures and error statuses all end here, whatever the request id.
        listner.ErrorOnApiCall();
    }

    /**
     * One HashMap an entry of the array, with the given keys as text ("" when missing).
     */
    ArrayList<HashMap> ToList(JSONArray array, String... keys) throws Exception {
        ArrayList<HashMap> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            HashMap<String, String> map = new HashMap<>();
            for (String key : keys) {
                // optString turns numbers into text, so 5 becomes "5"; getJSONObject throws when
                // an entry is not an object, and callers catch that.
                map.put(key, array.getJSONObject(i).optString(key));
            }
            list.add(map);
        }
        return list;
    }

    /**
     * One HashMap a category: "cat_id", "cate_name", and "channels", its items in the panel's
     * order, each with "ID", "Name", "num", "KeyPicture", "epg_channel_id" and
     * "container_extension".
     */
    ArrayList<HashMap> Categories(JSONArray categories, JSONArray items, String id_key, String picture_key) throws Exception {
        ArrayList<HashMap> list = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            ArrayList<HashMap> channels = new ArrayList<>();
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                // Ids compare as text, so a numeric 3 and the string "3" match; items whose
                // category_id matches no category are dropped, each item is checked against every
                // category, and categories [{"3"}] with items in "3", "3" and "7" give one
                // category of two channels.
                if (item.optString("category_id").equals(category.optString("category_id"))) {
                    HashMap<String, String> channel = new HashMap<>();
                    channel.put("ID", item.optString(id_key));
                    channel.put("Name", item.optString("name"));
                    channel.put("num", item.optString("num"));
                    channel.put("KeyPicture", item.optString(picture_key));
                    channel.put("epg_channel_id", item.optString("epg_channel_id"));
                    channel.put("container_extension", item.optString("container_extension"));
                    channels.add(channel);
                }
            }
            // A category with no matching items is kept, with an empty channels list.
            HashMap<String, Object> map = new HashMap<>();
            map.put("cat_id", category.optString("category_id"));
            map.put("cate_name", category.optString("category_name"));
            map.put("channels", channels);
            list.add(map);
        }
        return list;
    }

    /**
     * get_series_info's "episodes" object, season number to episodes, as one HashMap a season:
     * "name" ("Season N") and "episode_list", whose entries carry the series' name as "name".
     */
    ArrayList<HashMap> Seasons(JSONObject reply) throws Exception {
        ArrayList<HashMap> list = new ArrayList<>();
        // A missing "info" object throws, and the callers report that as an error.
        String series_name = reply.getJSONObject("info").optString("name");
        JSONObject episodes = reply.optJSONObject("episodes");
        // When "episodes" is missing or not an object, the result is an empty season list.
        Iterator<String> seasons = episodes == null ? new ArrayList<String>().iterator() : episodes.keys();
        while (seasons.hasNext()) {
            String season = seasons.next();
            // Throws when a season's value is not an array.
            JSONArray season_episodes = episodes.getJSONArray(season);
            ArrayList<HashMap> episode_list = new ArrayList<>();
            for (int i = 0; i < season_episodes.length(); i++) {
                JSONObject episode = season_episodes.getJSONObject(i);
                // Episodes without "info" get an empty object, so the five fields below read "".
                JSONObject info = episode.has("info") ? episode.getJSONObject("info") : new JSONObject();
                HashMap<String, String> map = new HashMap<>();
                map.put("title", episode.optString("title"));
                map.put("id", episode.optString("id"));
                map.put("container_extension", episode.optString("container_extension"));
                map.put("name", series_name);
                for (String key : new String[]{"movie_image", "plot", "releasedate", "duration_secs", "rating"}) {
                    map.put(key, info.optString(key));
                }
                episode_list.add(map);
            }
            HashMap<String, Object> map = new HashMap<>();
            // The season key is used as it comes, so the key "1" becomes "Season 1".
            map.put("name", "Season " + season);
            map.put("episode_list", episode_list);
            list.add(map);
        }
        return list;
    }
}
