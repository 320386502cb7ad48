/*
 * Runs the PlayBackVlcPlayer activity under Robolectric and checks playback, auto-hiding controls,
 * seeking, the time labels, what leaving releases, and the audio and subtitle panel. The media is
 * described as 125000 ms long, with two audio entries and three subtitle entries. setUp sets the
 * static address and timeshift flag, builds and starts the activity, then lets 250 ms of
 * main-looper work run. Each test drives clicks, touches, keys or the looper and reads the player
 * and views back. tearDown clears the media description so later tests start without one.
 */
package com.alletro.xcplayer.Activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alletro.xcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.MediaPlayer.TrackDescription;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayBackVlcPlayerTest {
    /**
     * Only ever compared verbatim with the location of the media the player opened.
     */
    static final String ADDRESS = "http://127.0.0.1:1/series/user1/pass1/9001.mkv";
    ActivityController<PlayBackVlcPlayer> controller;
    PlayBackVlcPlayer player;

    @Before
    public void setUp() {
        // 125000 ms is 2 min 5 s, so the end label is expected to read "02:05". The asserts expect
        // the -1 "Disable" entry to stay in the subtitle list (three rows) but not in the audio
        // list, whose first row is "English".
        MediaPlayer.describeMedia(125000,
                new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(1, "English")},
                new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(3, "English subs"), new TrackDescription(4, "French subs")});
        // Both statics are set before the activity is built, because the tests expect the player
        // to open this address and onBackPressed to clear the flag.
        PlayBackVlcPlayer.playurl = ADDRESS;
        PlayBackVlcPlayer.timeshift_flag = true;
        controller = Robolectric.buildActivity(PlayBackVlcPlayer.class).setup();
        player = controller.get();
        // Lets tasks posted to the main looper within the first 250 ms run, so each test starts
        // from a settled screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @After
    public void tearDown() {
        // Clears the described media so that a test which sets none sees no leftover duration or
        // tracks.
        MediaPlayer.describeMedia(0, null, null);
    }

    String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsItsAddressAndControlsComeAndGo() {
        assertEquals(ADDRESS, player.mMediaPlayer.getMedia().getLocation());
        assertTrue(player.mMediaPlayer.isPlaying());
        View controls = player.findViewById(R.id.frame_controls_playback_vlcplayer);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // After 5 s with no input the controls are expected to be hidden. A touch on the surface
        // shows them again, and after a second hide so does D-pad left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, controls.getVisibility());
        long now = SystemClock.uptimeMillis();
        player.findViewById(R.id.surface_view_playback_vlcplayer)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Pausing stops the player and shows the play image. Clicking that image resumes playback.
        player.findViewById(R.id.pause_image_playback_vlcplayer).performClick();
        assertFalse(player.mMediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_image_playback_vlcplayer).getVisibility());
        player.findViewById(R.id.play_image_playback_vlcplayer).performClick();
        assertTrue(player.mMediaPlayer.isPlaying());

        // Leaving with back is expected to reset the shared timeshift flag to false.
        player.onBackPressed();
        assertFalse(PlayBackVlcPlayer.timeshift_flag);
    }

    @Test
    public void timesAndSeekFollowThePlayer() {
        // The seek bar's max is the length in ms, 125000, and the start label begins at "00:00".
        assertEquals("02:05", text(R.id.end_time_playback_vlcplayer));
        assertEquals("00:00", text(R.id.start_time_playback_vlcplayer));
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar_playback_vlcplayer);
        assertEquals(125000, seekBar.getMax());
        // Calls the listener directly with fromUser true. Progress 65000 moves the player to 65000
        // ms, and once 250 ms of looper time has passed the start label reads 65 s as "01:05".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65000, true);
        assertEquals(65000, player.mMediaPlayer.getTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("01:05", text(R.id.start_time_playback_vlcplayer));
    }

    @Test
    public void leavingReleasesThePlayerAndStopsTheTimes() {
        // The player and media are held before destroy so their released state can still be
        // checked afterwards.
        MediaPlayer played = player.mMediaPlayer;
        Media media = played.getMedia();
        controller.pause().stop().destroy();
        assertTrue(played.isReleased());
        assertTrue(media.isReleased());
        // Moving the released player to 65000 ms and idling leaves the label at "00:00", which
        // shows the periodic time update has stopped.
        played.setTime(65000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("00:00", text(R.id.start_time_playback_vlcplayer));
    }

    @Test
    public void trackPanelMarksTheCurrentSubtitleAndSetsAPick() {
        ListView tracks = (ListView) player.findViewById(R.id.listview_playback_vlcplayer);
        // Track 4 is "French subs", row 2 of the three subtitle rows when "Disable" is counted.
        player.mMediaPlayer.setSpuTrack(4);
        player.findViewById(R.id.settings_playback_vlcplayer).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.total_settings_layout_vlcplayer).getVisibility());
        player.findViewById(R.id.subtitles_playback_vlcplayer).performClick();
        assertEquals(3, tracks.getAdapter().getCount());
        // ListView applies a pending selection during layout, so the list is measured and laid out
        // before its selected position is read.
        tracks.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        tracks.layout(0, 0, 500, 1000);
        assertEquals(2, tracks.getSelectedItemPosition());
        // Row 1 is "English subs" with id 3. Picking it sets that track and hides the whole
        // settings panel.
        shadowOf(tracks).performItemClick(1);
        assertEquals(3, player.mMediaPlayer.getSpuTrack());
        assertEquals(View.GONE, player.findViewById(R.id.total_settings_layout_vlcplayer).getVisibility());

        // The audio list starts at "English", so row 0 maps to audio track id 1.
        player.findViewById(R.id.audio_playback_vlcplayer).performClick();
        assertEquals("English", ((TextView) tracks.getAdapter().getView(0, null, tracks)).getText().toString());
        shadowOf(tracks).performItemClick(0);
        assertEquals(1, player.mMediaPlayer.getAudioTrack());
    }
}
