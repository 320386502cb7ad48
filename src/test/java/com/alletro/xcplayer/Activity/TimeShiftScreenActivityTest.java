/*
 * Drives TimeShiftScreenActivity, the catch-up guide, against a PanelFixture signed in as user1.
 * The tests check the category and channel panes, each day's programme list, paging between days
 * with their limits, and the two-step path from preview to PlayBackVlcPlayer. setUp clears the
 * static catch-up address, builds the activity and waits for the first guide rows. titles and
 * titlesOn turn the screen's rows and the fixture's data into comparable title lists.
 */
package com.alletro.xcplayer.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletro.xcplayer.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeShiftScreenActivityTest {
    PanelFixture fixture;
    TimeShiftScreenActivity catchup;

    @Before
    public void setUp() throws Exception {
        fixture = new PanelFixture().start().signIn();
        // Cleared so that tapping the player before any programme gives the "Please Play catchup
        // first" toast.
        TimeShiftScreenActivity.timeshift_playurl = "";
        catchup = Robolectric.buildActivity(TimeShiftScreenActivity.class).setup().get();
        PanelFixture.waitFor(() -> rows(R.id.linear_epg_list_timeshiftscreen).size() > 0);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    List<String> rows(int pane) {
        return PanelFixture.rows(catchup, pane);
    }

    View row(int pane, int index) {
        return ((LinearLayout) catchup.findViewById(pane)).getChildAt(index);
    }

    String text(int id) {
        return ((TextView) catchup.findViewById(id)).getText().toString();
    }

    /**
     * The titles of the listed programmes, which the day listings put first.
     */
    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (String row : rows(R.id.linear_epg_list_timeshiftscreen)) {
            // The suffix " HH:mm - HH:mm" is 14 characters: a space, 5, then " - " and 5. Cutting
            // it from "News 10:00 - 11:00" leaves "News".
            titles.add(row.substring(0, row.length() - " HH:mm - HH:mm".length()));
        }
        return titles;
    }

    void pressPrevious() {
        catchup.findViewById(R.id.previous_day_epg_timeshiftscreen).performClick();
    }

    void pressNext() {
        catchup.findViewById(R.id.nextepg_timeshiftscreen).performClick();
    }

    @Test
    public void openingShowsTodaysEndedProgrammesOfTheFirstChannel() throws Exception {
        assertEquals(List.of("News", "Sports"), rows(R.id.linear_container_channel_categories_timeshiftscreen));
        assertEquals(List.of("BBC News", "CNN"), rows(R.id.linear_channel_name_list_timeshiftscreen));
        // On opening, only today's programmes of the first channel that have already ended are
        // listed, shown as "start - end - title".
        assertEquals(List.of("00:00 - 00:01 - Early News"), rows(R.id.linear_epg_list_timeshiftscreen));

        row(R.id.linear_channel_name_list_timeshiftscreen, 1).performClick();
        PanelFixture.waitFor(() -> rows(R.id.linear_epg_list_timeshiftscreen).equals(List.of("00:01 - 00:02 - CNN Morning")));

        // Child 2 of the category pane is expected to hold only ESPN, which has no guide data. The
        // list shows a placeholder, Previous toasts "No EPG Found", and clicking the placeholder
        // shows "No Info".
        row(R.id.linear_container_channel_categories_timeshiftscreen, 2).performClick();
        PanelFixture.waitFor(() -> rows(R.id.linear_epg_list_timeshiftscreen).equals(List.of("No Epg Available")));
        assertEquals(List.of("ESPN"), rows(R.id.linear_channel_name_list_timeshiftscreen));
        pressPrevious();
        assertEquals("No EPG Found", ShadowToast.getTextOfLatestToast());
        row(R.id.linear_epg_list_timeshiftscreen, 0).performClick();
        assertEquals("No Info", text(R.id.epg_name_timeshiftscreen));
    }

    /**
     * The titles of the panel's entries of BBC News that start on the given day.
     */
    static List<String> titlesOn(String date) throws Exception {
        // Reads the fixture's entries for the channel key "bbc.uk". They are matched by the
        // yyyy-MM-dd prefix of their start string.
        JSONArray entries = PanelFixture.data().getJSONObject("epg").getJSONArray("bbc.uk");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString("start").startsWith(date)) {
                titles.add(entries.getJSONObject(i).getString("title"));
            }
        }
        return titles;
    }

    @Test
    public void dayButtonsPageThroughTheGuideWithinItsDays() throws Exception {
        // The offsets are in minutes: -24*60-60 = -1500 and -2*24*60-60 = -2940. Only the first
        // ten characters, the date, are kept.
        String yesterday = PanelFixture.at(-24 * 60 - 60).substring(0, 10);
        String first_day = PanelFixture.at(-2 * 24 * 60 - 60).substring(0, 10);
        // The first Previous toasts that day's date and lists its titles, the second reaches the
        // first day, and a third is refused with a toast.
        pressPrevious();
        assertEquals(yesterday, ShadowToast.getTextOfLatestToast());
        assertEquals(titlesOn(yesterday), titles());
        pressPrevious();
        assertEquals(titlesOn(first_day), titles());
        pressPrevious();
        assertEquals("There is no EPG DATA before this Date", ShadowToast.getTextOfLatestToast());
        // The asserts expect the first Next after the refused Previous to still list the first
        // day, two more to reach today, and one beyond that to be refused.
        pressNext();
        assertEquals(titlesOn(first_day), titles());
        pressNext();
        pressNext();
        assertEquals(titlesOn(PanelFixture.today("00:00").substring(0, 10)), titles());
        pressNext();
        assertEquals("There is no EPG DATA After this Date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void programmeClickPlaysItAndDoubleClickOpensThePlayer() {
        // With no programme played yet, tapping the player only toasts.
        catchup.findViewById(R.id.player_timeshiftscreen).performClick();
        assertEquals("Please Play catchup first", ShadowToast.getTextOfLatestToast());

        View early = row(R.id.linear_epg_list_timeshiftscreen, 0);
        early.performClick();
        // The address is built from the fixture url, the user's credentials, stream 101, today's
        // date followed by ":00-00" as the start, and a duration of 1 for the one-minute
        // programme.
        String address = fixture.url + "streaming/timeshift.php?username=user1&password=pass1&stream=101&start="
                + PanelFixture.today("00:00").substring(0, 10) + ":00-00&duration=1";
        assertEquals(address, catchup.mMediaPlayer.getMedia().getLocation());
        assertEquals("Early News", text(R.id.epg_name_timeshiftscreen));
        assertEquals("00:00", text(R.id.epg_time_timeshiftscreen));
        assertEquals("1 min", text(R.id.epg_duration_timeshiftscreen));
        assertEquals("Early News story", text(R.id.epg_description_timeshiftscreen));

        // A second click on the same row opens PlayBackVlcPlayer with the same address and sets
        // timeshift_flag.
        early.performClick();
        assertEquals(PlayBackVlcPlayer.class.getName(), shadowOf(catchup).getNextStartedActivity().getComponent().getClassName());
        assertEquals(address, PlayBackVlcPlayer.playurl);
        assertTrue(PlayBackVlcPlayer.timeshift_flag);

        MediaPlayer first = catchup.mMediaPlayer;
        // Once the preview is stopped, tapping it is expected to play the address again in a new
        // player and release the old player and its media.
        first.stop();
        catchup.findViewById(R.id.player_timeshiftscreen).performClick();
        assertEquals(address, catchup.mMediaPlayer.getMedia().getLocation());
        assertTrue(catchup.mMediaPlayer.isPlaying());
        assertTrue(first.isReleased());
        assertTrue(first.getMedia().isReleased());
    }
}
