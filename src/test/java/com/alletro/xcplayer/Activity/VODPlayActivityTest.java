/*
 * Drives VODPlayActivity against a PanelFixture signed in as user1. The tests check the video
 * list, the info fields, category and search filtering, playing the selected video, the controls
 * and seek bar, and the audio and subtitle panel. setUp resets the selected id and clears the
 * media description. Each test then describes the media it needs before open builds the activity
 * and waits until the first video's cast is shown. tearDown stops the fixture and clears the
 * description again.
 */
package com.alletro.xcplayer.Activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alletro.xcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.MediaPlayer.TrackDescription;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VODPlayActivityTest {
    PanelFixture fixture;
    ActivityController<VODPlayActivity> controller;
    VODPlayActivity vod;

    @Before
    public void setUp() throws Exception {
        fixture = new PanelFixture().start().signIn();
        // The static selected id is reset so that openingSelectsTheFirstVideoAndShowsItsInfo can
        // see it set to the first video's "501".
        VODPlayActivity.selected_channel_id = "";
        MediaPlayer.describeMedia(0, null, null);
    }

    @After
    public void tearDown() {
        fixture.stop();
        MediaPlayer.describeMedia(0, null, null);
    }

    void open() throws Exception {
        controller = Robolectric.buildActivity(VODPlayActivity.class).setup();
        vod = controller.get();
        // "Ann Lee" is the first video's cast, so seeing it means the list and that video's info
        // have loaded.
        waitForCast("Ann Lee");
    }

    void waitForCast(final String cast) throws Exception {
        // Polls the cast field, since info for a newly selected video arrives asynchronously.
        PanelFixture.waitFor(() -> text(R.id.tvvodinfoactor).equals(cast));
    }

    String text(int id) {
        return ((TextView) vod.findViewById(id)).getText().toString();
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads the activity's current video_list in order, which is the list after any category
        // or search filter.
        for (int i = 0; i < vod.video_list.size(); i++) {
            names.add(vod.video_list.get(i).getName());
        }
        return names;
    }

    void playSelected() {
        vod.findViewById(R.id.ivvodinfoplayselected).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void openingSelectsTheFirstVideoAndShowsItsInfo() throws Exception {
        open();
        // Selecting the first video fills its info but loads no media until Play is pressed.
        assertEquals(List.of("Alpha Movie", "Gamma Movie", "Beta Film"), names());
        assertEquals("501", VODPlayActivity.selected_channel_id);
        assertEquals("A hero rises", text(R.id.tvvodinfodescription));
        assertEquals("Action", text(R.id.tvvodinfogenere));
        assertEquals("2020-01-01", text(R.id.tvvodinfoyear));
        assertEquals("7.5", text(R.id.tvvodinfokinopoisk));
        assertNull(vod.mMediaPlayer.getMedia());
    }

    @Test
    public void categoryAndSearchFilterTheVideos() throws Exception {
        open();
        vod.findViewById(R.id.tvvodcategoryselection).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = (ListView) popup.getContentView().findViewById(R.id.lvpopuplivegenere);
        // The popup is expected to list 3 categories with "Drama" at row 2. Picking Drama leaves
        // only "Beta Film", whose missing fields read "n/A" and whose thumbnail is the
        // no_thumb_movie drawable.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("Drama", ((TextView) categories.getAdapter().getView(2, null, categories)).getText().toString());
        shadowOf(categories).performItemClick(2);
        assertEquals(List.of("Beta Film"), names());
        waitForCast("n/A");
        assertEquals("n/A", text(R.id.tvvodinfodescription));
        assertEquals("n/A", text(R.id.tvvodinfokinopoisk));
        assertEquals(R.drawable.no_thumb_movie, shadowOf(((ImageView) vod.findViewById(R.id.ivvodinfothumb)).getDrawable()).getCreatedFromResId());

        vod.findViewById(R.id.tvvodcategoryselection).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 0 brings back all 3 videos. The lower-case search "movie" then keeps "Alpha Movie"
        // and "Gamma Movie", which shows the match ignores case.
        shadowOf((ListView) popup.getContentView().findViewById(R.id.lvpopuplivegenere)).performItemClick(0);
        assertEquals(3, names().size());
        ((EditText) vod.findViewById(R.id.etvodsearch)).setText("movie");
        assertEquals(List.of("Alpha Movie", "Gamma Movie"), names());
    }

    @Test
    public void playSelectedPlaysAndTheControlsFollowThePlayer() throws Exception {
        // The media is described before open, so the video played later reports 125000 ms.
        MediaPlayer.describeMedia(125000, null, null);
        open();
        // PanelFixture.layOut is called on the RecyclerView before its child 1 is clicked. That
        // selects the second video, cast "Cy", without loading media.
        PanelFixture.layOut((RecyclerView) vod.findViewById(R.id.recycleview_vodl_list)).getChildAt(1).performClick();
        waitForCast("Cy");
        assertNull(vod.mMediaPlayer.getMedia());
        playSelected();
        // Play selected loads movie/user1/pass1/503.avi and shows the controls, with "02:05" as
        // the end label for 125000 ms.
        assertEquals(fixture.url + "movie/user1/pass1/503.avi", vod.mMediaPlayer.getMedia().getLocation());
        assertEquals(View.VISIBLE, vod.findViewById(R.id.flvodplaycontrols).getVisibility());
        assertEquals("02:05", text(R.id.end_time_vodplayer));
        assertEquals("00:00", text(R.id.start_time_vodplayer));
        SeekBar seekBar = (SeekBar) vod.findViewById(R.id.seekBar_vodplayer);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(125000, seekBar.getMax());

        // Seeking to 61000 moves the player. After 250 ms of looper time the start label reads 61
        // s as "01:01" and the bar's progress matches.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 61000, true);
        assertEquals(61000, vod.mMediaPlayer.getTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("01:01", text(R.id.start_time_vodplayer));
        assertEquals(61000, seekBar.getProgress());

        // The same button pauses and then resumes.
        vod.findViewById(R.id.ivvodcontrolplaypause).performClick();
        assertFalse(vod.mMediaPlayer.isPlaying());
        vod.findViewById(R.id.ivvodcontrolplaypause).performClick();
        assertTrue(vod.mMediaPlayer.isPlaying());
    }

    @Test
    public void trackPanelListsAndSetsThePlayersTracks() throws Exception {
        // Of the three audio entries, the list is expected to show 2 rows without "Disable", so
        // row 1 "German" sets track 2 and hides the panel. The subtitle list keeps "Disable" at
        // row 0, so row 1 is "English subs" with id 3.
        MediaPlayer.describeMedia(60000,
                new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(1, "English"), new TrackDescription(2, "German")},
                new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(3, "English subs")});
        open();
        playSelected();
        vod.findViewById(R.id.ivvodcontrolsettings).performClick();
        View panel = vod.findViewById(R.id.total_settings_layout_vlcplayer);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView tracks = (ListView) vod.findViewById(R.id.listview_playback_vlcplayer);

        vod.findViewById(R.id.audio_playback_vlcplayer).performClick();
        assertEquals(2, tracks.getAdapter().getCount());
        assertEquals("German", ((TextView) tracks.getAdapter().getView(1, null, tracks)).getText().toString());
        shadowOf(tracks).performItemClick(1);
        assertEquals(2, vod.mMediaPlayer.getAudioTrack());
        assertEquals(View.GONE, panel.getVisibility());

        vod.findViewById(R.id.ivvodcontrolsettings).performClick();
        vod.findViewById(R.id.subtitles_playback_vlcplayer).performClick();
        assertEquals("English subs", ((TextView) tracks.getAdapter().getView(1, null, tracks)).getText().toString());
        shadowOf(tracks).performItemClick(1);
        assertEquals(3, vod.mMediaPlayer.getSpuTrack());
    }

    @Test
    public void anotherVideoGetsAPlayerOfItsOwnAndLeavingReleasesIt() throws Exception {
        MediaPlayer.describeMedia(125000, new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(1, "English")}, null);
        open();
        playSelected();
        MediaPlayer first = vod.mMediaPlayer;
        Media first_media = first.getMedia();
        // Describing new media before the second video is played gives it 60000 ms and a single
        // "Spanish" audio row. The asserts also expect the first player and its media to be
        // released.
        MediaPlayer.describeMedia(60000, new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(5, "Spanish")}, null);
        PanelFixture.layOut((RecyclerView) vod.findViewById(R.id.recycleview_vodl_list)).getChildAt(1).performClick();
        waitForCast("Cy");
        playSelected();
        assertTrue(first.isReleased());
        assertTrue(first_media.isReleased());
        assertEquals(60000, ((SeekBar) vod.findViewById(R.id.seekBar_vodplayer)).getMax());
        vod.findViewById(R.id.ivvodcontrolsettings).performClick();
        vod.findViewById(R.id.audio_playback_vlcplayer).performClick();
        ListView tracks = (ListView) vod.findViewById(R.id.listview_playback_vlcplayer);
        assertEquals(1, tracks.getAdapter().getCount());
        assertEquals("Spanish", ((TextView) tracks.getAdapter().getView(0, null, tracks)).getText().toString());

        MediaPlayer second = vod.mMediaPlayer;
        // After destroy the second player is released, and moving it to 61000 ms no longer changes
        // the start label.
        controller.pause().stop().destroy();
        assertTrue(second.isReleased());
        second.setTime(61000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("00:00", text(R.id.start_time_vodplayer));
    }

    @Test
    public void trackListsWithoutTracksShowTheirMessage() throws Exception {
        // With only a "Disable" audio entry and no subtitle list, each track list shows its own
        // empty-list message in tvforlistviewempty.
        MediaPlayer.describeMedia(60000, new TrackDescription[]{new TrackDescription(-1, "Disable")}, null);
        open();
        playSelected();
        vod.findViewById(R.id.ivvodcontrolsettings).performClick();
        vod.findViewById(R.id.audio_playback_vlcplayer).performClick();
        assertEquals("Not vailable", text(R.id.tvforlistviewempty));
        assertEquals(View.VISIBLE, vod.findViewById(R.id.tvforlistviewempty).getVisibility());
        vod.findViewById(R.id.subtitles_playback_vlcplayer).performClick();
        assertEquals("No Subtitles Avaiable", text(R.id.tvforlistviewempty));
    }
}
