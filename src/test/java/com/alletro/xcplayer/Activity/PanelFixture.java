/*
 * Builds the data that a StandInPanel serves to the screens under test, runs that panel, and
 * stores the account as login would. Tests call start() first, then signIn() when the screen needs
 * a signed-in user, and stop() in tearDown; start and stop share home_zone so the default time
 * zone is put back. EPG times come from at() and today(), so they are worked out from the clock at
 * each data() call. The static helpers rows, layOut and waitFor let tests read views and poll for
 * results from other threads.
 */
package com.alletro.xcplayer.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import standin.StandInPanel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in panel with the tests' data, and the account stored as login stores it. EPG times
 * are relative to now, and while the panel runs the device's time zone is one in which now is
 * midday, so that the data's days and times hold at any hour.
 */
public class PanelFixture {
    StandInPanel panel;
    /**
     * Base URL returned by the panel; tests build stream URLs from it and signIn stores it as
     * serverURL.
     */
    String url;
    /**
     * Default time zone before start, restored by stop; without the restore the midday zone would
     * carry into later tests.
     */
    TimeZone home_zone;

    static String at(long minutes_from_now) {
        // Formats now plus the offset in the default time zone; at(-30) is half an hour ago as
        // yyyy-MM-dd HH:mm:ss. The text carries no zone, so it holds only while the zone set by
        // start is in force.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes_from_now * 60000L));
    }

    static String today(String hh_mm) {
        // Today's date with the given time, e.g. today("00:01") gives the current date at
        // 00:01:00; with now at midday these entries lie earlier today.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + hh_mm + ":00";
    }

    static JSONObject epg(String title, String start, String end) throws Exception {
        // The description is built from the title, e.g. CNN Live gets CNN Live story.
        return new JSONObject().put("title", title).put("description", title + " story").put("start", start).put("end", end);
    }

    /**
     * Arguments alternate key and value; an odd count fails at pairs[i + 1] with an
     * ArrayIndexOutOfBoundsException, and a key that is not a String with a ClassCastException.
     */
    static JSONObject item(Object... pairs) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    public static JSONObject data() throws Exception {
        // One info object is shared by every episode; duration_secs 3725 is 1 h 2 min 5 s.
        JSONObject episode_info = item("movie_image", "", "plot", "First steps", "releasedate", "2019-01-01", "duration_secs", "3725", "rating", "7");
        // Top-level keys group what the panel serves: accounts, the categories and streams for
        // live, VOD and series, VOD info by stream id, episodes by series id and season, and EPG
        // by epg_channel_id. Category 3 (Empty) has no stream, ESPN has an empty epg_channel_id
        // and user2 has a null exp_date, which give the empty cases.
        return item(
                "accounts", new JSONArray()
                        .put(item("username", "user1", "password", "pass1", "exp_date", "1767225600", "is_trial", "0",
                                "active_cons", "1", "max_connections", "2", "mac", "00:1A:2B:3C:4D:5E"))
                        .put(item("username", "user2", "password", "pass2", "exp_date", JSONObject.NULL, "is_trial", "1",
                                "active_cons", "0", "max_connections", "1")),
                "live_categories", new JSONArray().put(item("category_id", "1", "category_name", "News"))
                        .put(item("category_id", "3", "category_name", "Empty"))
                        .put(item("category_id", "2", "category_name", "Sports")),
                "live_streams", new JSONArray()
                        .put(item("num", 3, "name", "BBC News", "stream_id", 101, "stream_icon", "", "epg_channel_id", "bbc.uk", "category_id", "1"))
                        .put(item("num", 1, "name", "CNN", "stream_id", 102, "stream_icon", "", "epg_channel_id", "cnn.us", "category_id", "1"))
                        .put(item("num", 2, "name", "ESPN", "stream_id", 201, "stream_icon", "", "epg_channel_id", "", "category_id", "2")),
                "vod_categories", new JSONArray().put(item("category_id", "10", "category_name", "Action"))
                        .put(item("category_id", "11", "category_name", "Drama")),
                "vod_streams", new JSONArray()
                        .put(item("num", 1, "name", "Alpha Movie", "stream_id", 501, "stream_icon", "", "category_id", "10", "container_extension", "mkv"))
                        .put(item("num", 2, "name", "Beta Film", "stream_id", 502, "stream_icon", "", "category_id", "11", "container_extension", "mp4"))
                        .put(item("num", 3, "name", "Gamma Movie", "stream_id", 503, "stream_icon", "", "category_id", "10", "container_extension", "avi")),
                "vod_info", item(
                        "501", item("movie_image", "", "plot", "A hero rises", "cast", "Ann Lee", "genre", "Action", "releasedate", "2020-01-01", "rating", "7.5"),
                        "502", item("movie_image", "", "plot", "", "genre", "", "releasedate", "", "rating", ""),
                        "503", item("movie_image", "", "plot", "Third", "cast", "Cy", "genre", "Action", "releasedate", "2021", "rating", "6")),
                "series_categories", new JSONArray().put(item("category_id", "20", "category_name", "Comedy"))
                        .put(item("category_id", "21", "category_name", "Crime")),
                "series", new JSONArray()
                        .put(item("series_id", "701", "name", "Funny Show", "cover", "", "plot", "Laughs", "cast", "Bob", "director", "Dan",
                                "genre", "Comedy", "releaseDate", "2019", "rating", "8", "category_id", "20"))
                        .put(item("series_id", "702", "name", "Unaired", "cover", "", "plot", "", "cast", "", "director", "",
                                "genre", "", "releaseDate", "", "rating", "n/A", "category_id", "20"))
                        .put(item("series_id", "801", "name", "Cops", "cover", "", "plot", "Chases", "cast", "Cy", "director", "Eve",
                                "genre", "Crime", "releaseDate", "2018", "rating", "6", "category_id", "21")),
                "series_episodes", item(
                        "701", item("1", new JSONArray()
                                        .put(item("id", "9001", "title", "Pilot", "container_extension", "mkv", "info", episode_info))
                                        .put(item("id", "9002", "title", "Second", "container_extension", "mkv", "info", episode_info)),
                                "2", new JSONArray().put(item("id", "9101", "title", "Return", "container_extension", "mp4", "info", episode_info))),
                        "801", item("1", new JSONArray().put(item("id", "9201", "title", "Chase", "container_extension", "avi", "info", episode_info)))),
                "epg", item(
                        "bbc.uk", new JSONArray()
                                .put(epg("Two Days Ago", at(-2 * 24 * 60 - 60), at(-2 * 24 * 60)))
                                .put(epg("Yesterday Show", at(-24 * 60 - 60), at(-24 * 60)))
                                .put(epg("Early News", today("00:00"), today("00:01")))
                                .put(epg("On Air News", at(-30), at(30)))
                                .put(epg("Later News", at(30), at(90))),
                        "cnn.us", new JSONArray().put(epg("CNN Morning", today("00:01"), today("00:02")))
                                .put(epg("CNN Live", at(-10), at(50)))));
    }

    PanelFixture start() throws Exception {
        home_zone = TimeZone.getDefault();
        // Minutes from now to midday: minutes since UTC midnight are taken modulo 1440, so at
        // 15:20 UTC (920) this is 720 - 920 = -200, and the result always lies between -719 and
        // 720.
        long to_midday = 12 * 60 - System.currentTimeMillis() / 60000 % (24 * 60);
        // Moving by that offset makes local time midday: -200 gives GMT-03:20, and 15:20 less 3:20
        // is 12:00. The sign is written apart, so hours and minutes come from the absolute value.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", to_midday < 0 ? "-" : "+", Math.abs(to_midday) / 60, Math.abs(to_midday) % 60)));
        // data() runs after the zone change, so at() and today() format in the midday zone.
        panel = new StandInPanel(data());
        url = panel.start();
        return this;
    }

    /**
     * Stores the server URL and the account of user1 as the login screen and login do.
     */
    PanelFixture signIn() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the activity built right after reads these values.
        context.getSharedPreferences("serverURLdetails", 0).edit().putString("serverURL", url).commit();
        context.getSharedPreferences("logindetails", 0).edit().putString("username", "user1")
                .putString("password", "pass1").putString("exp_date", "1767225600").putString("is_trial", "0")
                .putString("active_cons", "1").putString("max_connections", "2").commit();
        return this;
    }

    SharedPreferences logindetails() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("logindetails", 0);
    }

    void stop() {
        panel.stop();
        // Puts back the zone that start saved.
        TimeZone.setDefault(home_zone);
    }

    /**
     * The texts of the rows that a screen has added to one of its panes.
     */
    static List<String> rows(Activity screen, int pane) {
        LinearLayout layout = (LinearLayout) screen.findViewById(pane);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only TextView children count, so other views in the pane are skipped.
            if (layout.getChildAt(i) instanceof TextView) {
                rows.add(((TextView) layout.getChildAt(i)).getText().toString());
            }
        }
        return rows;
    }

    /**
     * Lays the list out as a large screen would, so that its rows are bound.
     */
    static RecyclerView layOut(RecyclerView recycler) {
        // EXACTLY specs force 1000 by 4000 pixels whatever the parent, and layout then binds as
        // many rows as fit.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 4000);
        return recycler;
    }

    /**
     * Runs the main looper until the condition holds, as replies arrive from other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most ten seconds; each pass runs the queued main-looper work, including
        // posted replies, before testing the condition.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep leaves the reply threads time to post their results between passes.
            Thread.sleep(10);
        }
        // Failing here names the timeout, so a later assertion does not fail on stale data.
        fail("condition not met in 10 s");
    }
}
