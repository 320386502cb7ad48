/*
 * Drives PrivaLinAPICall against a local StandInPanel built from PanelFixture's data, with a fresh
 * server and API object for each test. The Recorder is handed to the API and appends every
 * callback as an array holding the method name and then its arguments. await polls until the
 * wanted callback or an error has arrived. Account details that the API stores land in the
 * "logindetails" SharedPreferences, and laterCallsUseTheStoredAccount relies on Login having
 * stored them first.
 */
package com.privalin.xtreamcodeslib.PrivaLinData;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alletro.xcplayer.Activity.PanelFixture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandInPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's calls against the stand-in panel, through a caller that records what it is told.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivaLinServiceTest {
    StandInPanel panel;
    String url;
    Recorder recorder;
    PrivaLinAPICall api;

    /**
     * Extends ContextWrapper over the application, so the one object passed to PrivaLinAPICall is
     * both a Context and the listener for plain and series callbacks.
     */
    static class Recorder extends ContextWrapper implements PrivaLinListner, PrivaLinListnerSeries {
        final List<Object[]> calls = new ArrayList<>();

        Recorder(Context base) {
            super(base);
        }

        /**
         * Scans from the start, so it returns the earliest call with that name, or null if there
         * is none. A test expecting a second call of the same name must clear calls first.
         */
        Object[] last(String name) {
            for (Object[] call : calls) {
                if (call[0].equals(name)) return call;
            }
            return null;
        }

        public void onSuccess(SharedPreferences p, ArrayList<HashMap> live, ArrayList<HashMap> vod, ArrayList<HashMap> series) {
            calls.add(new Object[]{"onSuccess", p, live, vod, series});
        }

        public void ErrorOnApiCall() {
            calls.add(new Object[]{"ErrorOnApiCall"});
        }

        public void onMACAuthenticationSuccess(String exp_date, String host) {
            calls.add(new Object[]{"onMACAuthenticationSuccess", exp_date, host});
        }

        public void onEPGDataSuccess(SharedPreferences p, ArrayList<HashMap> list) {
            calls.add(new Object[]{"onEPGDataSuccess", p, list});
        }

        public void onReceiveVODInfo(JSONObject info) {
            calls.add(new Object[]{"onReceiveVODInfo", info});
        }

        public void onReceiveSeriesCaregories(ArrayList<HashMap> list) {
            calls.add(new Object[]{"onReceiveSeriesCaregories", list});
        }

        public void onReceiveSeriesList(ArrayList<HashMap> list) {
            calls.add(new Object[]{"onReceiveSeriesList", list});
        }

        public void onReceiveSeriesSessions(ArrayList<HashMap> list) {
            calls.add(new Object[]{"onReceiveSeriesSessions", list});
        }
    }

    @Before
    public void setUp() throws Exception {
        panel = new StandInPanel(PanelFixture.data());
        url = panel.start();
        recorder = new Recorder(RuntimeEnvironment.getApplication());
        api = new PrivaLinAPICall(url, recorder);
    }

    @After
    public void tearDown() {
        panel.stop();
    }

    /**
     * Also stops waiting on ErrorOnApiCall, so a failed request ends the wait early. The result is
     * then null.
     */
    Object[] await(final String name) throws Exception {
        PanelFixture.waitFor(() -> recorder.last(name) != null || recorder.last("ErrorOnApiCall") != null);
        return recorder.last(name);
    }

    /**
     * Mode 0 is MODE_PRIVATE. The tests read the account from this file after the API has run.
     */
    SharedPreferences logindetails() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("logindetails", 0);
    }

    @Test
    public void macActivationStoresTheAccountOfThatDevice() throws Exception {
        // The fixture account with this device address is user1. The callback carries its exp_date
        // and the panel address given to the API.
        api.GetUserNamePassWordUsingMacAddress("00:1a:2b:3c:4d:5e");
        Object[] call = await("onMACAuthenticationSuccess");
        assertEquals("1767225600", call[1]);
        assertEquals(url, call[2]);
        assertEquals("user1", logindetails().getString("username", ""));
        assertEquals("pass1", logindetails().getString("password", ""));
        assertEquals("2", logindetails().getString("max_connections", ""));
    }

    @Test
    public void unknownMacAddressEndsInError() throws Exception {
        // No account has this address, so the panel answers auth 0. No success callback comes and
        // no username is stored.
        api.GetUserNamePassWordUsingMacAddress("AA:AA:AA:AA:AA:AA");
        assertEquals(null, await("onMACAuthenticationSuccess"));
        assertEquals("", logindetails().getString("username", ""));
    }

    @Test
    public void loginKeepsANullExpiryAsText() throws Exception {
        // The panel copies exp_date as it stands in the account. The test expects a JSON null to
        // be stored as the text null rather than as an empty or missing entry.
        api.Login("user2", "pass2");
        await("onSuccess");
        assertEquals("null", logindetails().getString("exp_date", ""));
        assertEquals("1", logindetails().getString("is_trial", ""));
    }

    @Test
    public void deviceAddressesAsText() throws Exception {
        // The Wi-Fi address comes from Robolectric's shadow. The Ethernet address depends on the
        // machine running the test, so the check branches on whether eth0 exists and has a
        // hardware address.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("11:22:33:44:55:66");
        assertEquals("11:22:33:44:55:66", api.getWIFIMacAddress());
        NetworkInterface eth0 = NetworkInterface.getByName("eth0");
        String ethernet = api.getMacAddressEthernet();
        if (eth0 == null || eth0.getHardwareAddress() == null) {
            assertEquals("", ethernet);
        } else {
            assertTrue(ethernet.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        }
    }

    @Test
    public void cancelledRequestCallsBackNothing() throws Exception {
        // The 300 ms delay keeps the request pending while CancelAllRequest runs. The loop then
        // pumps the main looper for a full second, well past the delay, so any callback still
        // posted would have been recorded.
        panel.reply_delay = 300;
        api.GetVODInfor("501");
        api.CancelAllRequest();
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void failedRequestEndsInError() throws Exception {
        // With the server stopped, the request can't connect. A new panel is started afterwards so
        // that tearDown has a running server to stop.
        panel.stop();
        api.GetSeriesCategories();
        PanelFixture.waitFor(() -> recorder.last("ErrorOnApiCall") != null);
        panel = new StandInPanel(PanelFixture.data());
        panel.start();
    }

    @Test
    public void laterCallsUseTheStoredAccount() throws Exception {
        // The later calls take no username or password, so they only work through the account that
        // Login stores.
        api.Login("user1", "pass1");
        await("onSuccess");
        // Cleared so that await finds the next onSuccess rather than Login's, since last returns
        // the first match.
        recorder.calls.clear();

        // onSuccess carries the live, VOD and series lists in that order. Each is a list of
        // categories with their items under channels, and a category without items keeps an empty
        // list.
        api.GetAllChanneldata();
        Object[] all = await("onSuccess");
        ArrayList<HashMap> live = (ArrayList<HashMap>) all[2];
        assertEquals("News", live.get(0).get("cate_name"));
        HashMap bbc = ((ArrayList<HashMap>) live.get(0).get("channels")).get(0);
        assertEquals("101", bbc.get("ID"));
        assertEquals("BBC News", bbc.get("Name"));
        assertEquals("3", bbc.get("num"));
        assertEquals("bbc.uk", bbc.get("epg_channel_id"));
        assertEquals(0, ((ArrayList) live.get(1).get("channels")).size());
        HashMap alpha = ((ArrayList<HashMap>) ((ArrayList<HashMap>) all[3]).get(0).get("channels")).get(0);
        assertEquals("mkv", alpha.get("container_extension"));
        assertEquals("701", ((ArrayList<HashMap>) ((ArrayList<HashMap>) all[4]).get(0).get("channels")).get(0).get("ID"));

        // The title is still base64, as the panel sent it. Index 1 is the second listing for
        // cnn.us.
        api.GetEpgListEachChannel("cnn.us", false, false);
        HashMap entry = ((ArrayList<HashMap>) await("onEPGDataSuccess")[2]).get(1);
        assertEquals("Q05OIExpdmU=", entry.get("title"));
        assertEquals("cnn.us", entry.get("channel_id"));

        api.GetVODInfor("501");
        assertEquals("Ann Lee", ((JSONObject) await("onReceiveVODInfo")[1]).getString("cast"));

        api.GetSeriesCategories();
        assertEquals("Crime", ((ArrayList<HashMap>) await("onReceiveSeriesCaregories")[1]).get(1).get("category_name"));

        // The panel filters by category_id, so only series of category 21 come back.
        api.GetSeriesListUnderCategory("21");
        ArrayList<HashMap> series = (ArrayList<HashMap>) await("onReceiveSeriesList")[1];
        assertEquals(1, series.size());
        assertEquals("Eve", series.get(0).get("director"));

        // The panel sends episodes as an object keyed by season number. The library returns one
        // entry per season, each with an episode_list.
        api.GetSessionListUnderSeries("701");
        ArrayList<HashMap> seasons = (ArrayList<HashMap>) await("onReceiveSeriesSessions")[1];
        assertEquals(2, seasons.size());
        HashMap pilot = ((ArrayList<HashMap>) seasons.get(0).get("episode_list")).get(0);
        assertEquals("Pilot", pilot.get("title"));
        assertEquals("Funny Show", pilot.get("name"));
        assertEquals("3725", pilot.get("duration_secs"));
        // Checked last because await also returns when an error arrives, so an earlier failure
        // would only show here.
        assertEquals(null, recorder.last("ErrorOnApiCall"));
    }
}
