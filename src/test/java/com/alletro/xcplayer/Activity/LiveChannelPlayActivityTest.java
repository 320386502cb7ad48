/*
 * Checks the live TV screen against PanelFixture's data: the channel list, playback through the
 * LibVLC MediaPlayer, the EPG of each channel, the category and sorting popups, search, channel
 * switching and the controls that hide themselves. setUp resets three static fields of
 * LiveChannelPlayActivity, because statics outlive each activity and a value left by one test
 * would change the list or channel the next one opens with. open() builds the activity and waits
 * for both channels and EPG. The helpers then read rows, the playing URL and popups from the
 * running screen.
 */
package com.alletro.xcplayer.Activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alletro.xcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelPlayActivityTest {
    PanelFixture fixture;
    LiveChannelPlayActivity live;

    @Before
    public void setUp() throws Exception {
        fixture = new PanelFixture().start().signIn();
        // Statics survive between tests in the same JVM; these values give every test the full
        // list sorted by number ascending, with no channel chosen.
        LiveChannelPlayActivity.selected_channel_id = "";
        LiveChannelPlayActivity.current_category = "All Categories";
        LiveChannelPlayActivity.current_sorting_order = "By number,ascending";
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    void open() throws Exception {
        live = Robolectric.buildActivity(LiveChannelPlayActivity.class).setup().get();
        // Both lists fill from replies on other threads, so this waits for both before any test
        // looks at the screen.
        PanelFixture.waitFor(() -> live.livechanne_list.size() > 0 && live.epglist.size() > 0);
    }

    /**
     * The channel rows as the list shows them.
     */
    List<String> rows() {
        // A RecyclerView binds rows only on layout, so the list is laid out large enough to hold
        // all three channels before its children are read.
        RecyclerView recycler = PanelFixture.layOut((RecyclerView) live.findViewById(R.id.recycleview_live_channel_list));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Row texts join the channel num and name with two spaces, e.g. num 1 and CNN give "1
            // CNN".
            rows.add(((TextView) recycler.getChildAt(i).findViewById(R.id.tvchildlivelistchannelname)).getText().toString());
        }
        return rows;
    }

    String playing() {
        // The location of the media the player holds is the stream URL built from server, account
        // and stream id.
        return live.mMediaPlayer.getMedia().getLocation();
    }

    String stream(String id) {
        // Matches the URL form the screen plays; fixture.url already ends in a slash, so id 102
        // gives the base URL followed by live/user1/pass1/102.ts.
        return fixture.url + "live/user1/pass1/" + id + ".ts";
    }

    void pick(int popup_row) {
        // Takes the latest popup the application showed, so it must be called right after the
        // click that opens the category or sorting popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) popup.getContentView().findViewById(R.id.lvpopuplivegenere)).performItemClick(popup_row);
    }

    void waitForEpg(final String title) throws Exception {
        // Waiting on the first title, not only on size, tells a newly loaded channel's EPG from
        // the one still shown for the previous channel.
        PanelFixture.waitFor(() -> live.epglist.size() > 0 && live.epglist.get(0).getName().equals(title));
    }

    @Test
    public void openingPlaysTheFirstChannelAndShowsItsEpg() throws Exception {
        open();
        // Sorted by num ascending: CNN (1), ESPN (2), BBC News (3), though the data lists BBC News
        // first.
        assertEquals(List.of("1  CNN", "2  ESPN", "3  BBC News"), rows());
        // With no last played channel stored, the first row plays, CNN with stream id 102, and its
        // id is stored for the next opening.
        assertEquals(stream("102"), playing());
        assertTrue(live.mMediaPlayer.isPlaying());
        assertEquals("102", fixture.logindetails().getString("last_played_channel_id", ""));
        ListView epg = (ListView) live.findViewById(R.id.live_channel_list_epg);
        View row = epg.getAdapter().getView(0, null, epg);
        assertEquals("CNN Live", ((TextView) row.findViewById(R.id.tvepgrowname)).getText().toString());
        // CNN Live started ten minutes ago; substring(5, 16) keeps the MM-dd HH:mm part the row
        // shows.
        assertEquals(PanelFixture.at(-10).substring(5, 16), ((TextView) row.findViewById(R.id.tvepgrowtime)).getText().toString());
        assertEquals(0xFFF7EB09, ((ColorDrawable) row.findViewById(R.id.llepgrow).getBackground()).getColor());
        assertEquals(View.VISIBLE, live.findViewById(R.id.fllivechannelplaylistviewholder).getVisibility());
    }

    @Test
    public void laterOpeningResumesTheLastChannelWithControls() throws Exception {
        // A stored last channel makes the screen resume it and open with the controls shown
        // instead of the channel list.
        fixture.logindetails().edit().putString("last_played_channel_id", "101").commit();
        open();
        assertEquals(stream("101"), playing());
        waitForEpg("On Air News");
        assertEquals(2, live.epglist.size());
        assertEquals("Later News", live.epglist.get(1).getName());
        // getPlaying marks the entry running now; Later News starts in 30 minutes, so it is false.
        assertTrue(live.epglist.get(0).getPlaying());
        assertFalse(live.epglist.get(1).getPlaying());
        assertEquals(View.GONE, live.findViewById(R.id.fllivechannelplaylistviewholder).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.fllivechannelplaycontrols).getVisibility());
    }

    @Test
    public void categorySortAndSearchFilterTheList() throws Exception {
        open();
        live.findViewById(R.id.tvlivechannelplaycategoryselection).performClick();
        // The popup lists All Categories and then the categories that hold channels; Empty has
        // none, so it is not listed.
        assertEquals(List.of("All Categories", "News", "Sports"), live.genere_list);
        // Row 2 is Sports, which holds only ESPN.
        pick(2);
        assertEquals(List.of("2  ESPN"), rows());
        assertEquals("Sports", ((TextView) live.findViewById(R.id.tvlivechannelplaycategoryselection)).getText().toString());

        live.findViewById(R.id.tvlivechannelplaycategoryselection).performClick();
        // Going back to All Categories first lets the sort checks see all three channels.
        pick(0);
        live.findViewById(R.id.tvlivechannelplaysortingselection).performClick();
        // Sorting rows 1 to 3 give number descending (3, 2, 1), name ascending (BBC News, CNN,
        // ESPN) and name descending (ESPN, CNN, BBC News).
        pick(1);
        assertEquals(List.of("3  BBC News", "2  ESPN", "1  CNN"), rows());
        live.findViewById(R.id.tvlivechannelplaysortingselection).performClick();
        pick(2);
        assertEquals(List.of("3  BBC News", "1  CNN", "2  ESPN"), rows());
        live.findViewById(R.id.tvlivechannelplaysortingselection).performClick();
        pick(3);
        assertEquals(List.of("2  ESPN", "1  CNN", "3  BBC News"), rows());

        ((EditText) live.findViewById(R.id.etlivechannelplaysearch)).setText("NEWS");
        // The search ignores case: NEWS matches only BBC News, and clearing the field brings all
        // three rows back.
        assertEquals(List.of("3  BBC News"), rows());
        ((EditText) live.findViewById(R.id.etlivechannelplaysearch)).setText("");
        assertEquals(3, rows().size());
    }

    @Test
    public void clickingNextPreviousAndChannelKeysChangeChannel() throws Exception {
        open();
        MediaPlayer first = live.mMediaPlayer;
        Media first_media = first.getMedia();
        // Clicking the second row plays ESPN (201); the old player and its media must then be
        // released, and the new media must not be.
        PanelFixture.layOut((RecyclerView) live.findViewById(R.id.recycleview_live_channel_list)).getChildAt(1).performClick();
        assertEquals(stream("201"), playing());
        assertTrue(first.isReleased());
        assertTrue(first_media.isReleased());
        assertFalse(live.mMediaPlayer.getMedia().isReleased());
        // ESPN has no EPG channel id, so the no-EPG message shows in place of the EPG list.
        PanelFixture.waitFor(() -> live.tvlivechannelplaynoepgmsg.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.live_channel_list_epg).getVisibility());

        // Next follows list order; ESPN is second, so next gives BBC News (101), the last row.
        live.findViewById(R.id.ivlivechannelplaycontrolnext).performClick();
        assertEquals(stream("101"), playing());
        waitForEpg("On Air News");
        live.findViewById(R.id.ivlivechannelplaycontrolnext).performClick();
        // On the last row next keeps the channel playing and only shows a toast.
        assertEquals("No more channel", ShadowToast.getTextOfLatestToast());
        assertEquals(stream("101"), playing());

        // With the list closed, CHANNEL_DOWN steps one row back, from BBC News to ESPN.
        live.findViewById(R.id.ivliveplaycloselisting).performClick();
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertEquals(stream("201"), playing());
        live.findViewById(R.id.ivlivechannelplaycontrolprevious).performClick();
        assertEquals(stream("102"), playing());
        assertEquals("CNN", ((TextView) live.findViewById(R.id.tvlivechannelplaycontrolchannelname)).getText().toString());
        // Clears the toasts so the next check cannot pass on the earlier No more channel toast.
        ShadowToast.reset();
        // On the first row CHANNEL_DOWN has nowhere to go, so CNN keeps playing.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertEquals("No more channel", ShadowToast.getTextOfLatestToast());
        assertEquals(stream("102"), playing());
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        assertEquals(stream("201"), playing());
    }

    @Test
    public void playPauseMenuCloseAndControlsHideAfterFiveSeconds() throws Exception {
        open();
        live.findViewById(R.id.ivliveplaycloselisting).performClick();
        View controls = live.findViewById(R.id.fllivechannelplaycontrols);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.fllivechannelplaylistviewholder).getVisibility());
        // The same button pauses and then resumes.
        live.findViewById(R.id.ivlivechannelplaycontrolplaypause).performClick();
        assertFalse(live.mMediaPlayer.isPlaying());
        live.findViewById(R.id.ivlivechannelplaycontrolplaypause).performClick();
        assertTrue(live.mMediaPlayer.isPlaying());
        // Still up after 4 s of idle and gone by 6 s, which brackets a five-second hide delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, controls.getVisibility());
        // A tap on the video shows the controls again; the menu button then swaps them for the
        // channel list.
        live.findViewById(R.id.live_vlc_video_player).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        live.findViewById(R.id.ivlivechannelplaycontrolmenu).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.fllivechannelplaylistviewholder).getVisibility());
        assertEquals(View.GONE, controls.getVisibility());
    }
}
