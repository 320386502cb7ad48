/*
 * Drives SeriesScreenActivity against a PanelFixture that is started and signed in as user1. The
 * tests check the category, series, season and episode panes, the info fields, the preview player,
 * and the hand-off to PlayBackVlcPlayer. setUp builds the activity only after the fixture is
 * ready, then waits until the first series' seasons are listed, since these arrive asynchronously.
 * rows reads a pane's labels, row returns one of its child views, and text reads a TextView.
 * tearDown stops the fixture.
 */
package com.alletro.xcplayer.Activity;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alletro.xcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesScreenActivityTest {
    PanelFixture fixture;
    ActivityController<SeriesScreenActivity> controller;
    SeriesScreenActivity series;

    @Before
    public void setUp() throws Exception {
        fixture = new PanelFixture().start().signIn();
        // The static flag is reset before each build, because tapOnThePreviewOpensThePlayer
        // expects a tap to turn it to "true".
        SeriesScreenActivity.play_onresume_flag = "false";
        controller = Robolectric.buildActivity(SeriesScreenActivity.class).setup();
        series = controller.get();
        // Waits until the season pane has at least one row, so the assertions do not race the
        // loading.
        PanelFixture.waitFor(() -> rows(R.id.linear_season_name_series_screen).size() > 0);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    List<String> rows(int pane) {
        return PanelFixture.rows(series, pane);
    }

    View row(int pane, int index) {
        return ((LinearLayout) series.findViewById(pane)).getChildAt(index);
    }

    String text(int id) {
        return ((TextView) series.findViewById(id)).getText().toString();
    }

    void openSeasonOne() {
        row(R.id.linear_season_name_series_screen, 0).performClick();
    }

    @Test
    public void openingShowsCategoriesSeriesAndSeasons() throws Exception {
        assertEquals(List.of("Comedy", "Crime"), rows(R.id.linear_container_channel_categories_series_screen));
        assertEquals(List.of("Funny Show", "Unaired"), rows(R.id.linear_series_name_list_series_screen));
        assertEquals(List.of("Season 1", "Season 2"), rows(R.id.linear_season_name_series_screen));

        // Clicking child 2 of the category pane is expected to list only "Cops" and mark that
        // child selected. A single season row marks the end of the reload.
        row(R.id.linear_container_channel_categories_series_screen, 2).performClick();
        PanelFixture.waitFor(() -> rows(R.id.linear_season_name_series_screen).size() == 1);
        assertEquals(List.of("Cops"), rows(R.id.linear_series_name_list_series_screen));
        assertTrue(row(R.id.linear_container_channel_categories_series_screen, 2).isSelected());

        // Selecting a series fills the info fields from that series' data, including a rating of
        // 6.
        row(R.id.linear_series_name_list_series_screen, 0).performClick();
        assertEquals("Eve", text(R.id.director_series_screen));
        assertEquals("Cy", text(R.id.cast_series_screen));
        assertEquals("Chases", text(R.id.plot_series_screen));
        assertEquals("Crime", text(R.id.genre_series_screen));
        assertEquals("2018", text(R.id.release_date_series_screen));
        assertEquals(6f, ((RatingBar) series.findViewById(R.id.rating_bar_series_screen)).getRating(), 0);
    }

    @Test
    public void seriesWithoutSeasonsSaysSo() throws Exception {
        // Child 1 is "Unaired", which has no seasons. The pane shows a single placeholder row,
        // text fields read "n/A", and the rating bar is hidden in favour of the "Rating : n/A"
        // label.
        row(R.id.linear_series_name_list_series_screen, 1).performClick();
        PanelFixture.waitFor(() -> rows(R.id.linear_season_name_series_screen).equals(List.of("No Season Available")));
        assertEquals("n/A", text(R.id.director_series_screen));
        assertEquals("n/A", text(R.id.plot_series_screen));
        assertEquals(View.GONE, series.findViewById(R.id.rating_bar_series_screen).getVisibility());
        assertEquals("Rating : n/A", text(R.id.ratingbar_text_series_screen));

        // Going back to "Funny Show" is expected to show the bar again with rating 8 and empty the
        // text label.
        row(R.id.linear_series_name_list_series_screen, 0).performClick();
        assertEquals(View.VISIBLE, series.findViewById(R.id.rating_bar_series_screen).getVisibility());
        assertEquals(8f, ((RatingBar) series.findViewById(R.id.rating_bar_series_screen)).getRating(), 0);
        assertEquals("", text(R.id.ratingbar_text_series_screen));
    }

    @Test
    public void seasonListsItsEpisodesAndBackReturns() {
        openSeasonOne();
        // Episode rows read "<episode> - <series>", and the season pane is hidden while they are
        // shown. The first back restores the seasons and hides the episodes; a second back
        // finishes the activity.
        assertEquals(List.of("Pilot - Funny Show", "Second - Funny Show"), rows(R.id.linear_episode_name_series_screen));
        assertEquals(View.GONE, series.findViewById(R.id.linear_season_name_series_screen).getVisibility());
        series.onBackPressed();
        assertEquals(View.VISIBLE, series.findViewById(R.id.linear_season_name_series_screen).getVisibility());
        assertEquals(View.GONE, series.findViewById(R.id.linear_episode_name_series_screen).getVisibility());
        series.onBackPressed();
        assertTrue(series.isFinishing());
    }

    @Test
    public void episodeClickPreviewsItAndDoubleClickOpensThePlayer() throws Exception {
        openSeasonOne();
        View pilot = row(R.id.linear_episode_name_series_screen, 0);
        // The first click on an episode loads the episode's address, fixture url plus
        // series/user1/pass1/9001.mkv, into the preview. The info fields are reused for episode
        // data: the director field shows the series name and the cast field shows the duration
        // "1:02:05".
        pilot.performClick();
        String address = fixture.url + "series/user1/pass1/9001.mkv";
        assertEquals(address, series.mMediaPlayer.getMedia().getLocation());
        assertEquals("Funny Show", text(R.id.director_series_screen));
        assertEquals("1:02:05", text(R.id.cast_series_screen));
        assertEquals("First steps", text(R.id.plot_series_screen));
        assertEquals("2019-01-01", text(R.id.release_date_series_screen));
        assertEquals(7f, ((RatingBar) series.findViewById(R.id.rating_bar_series_screen)).getRating(), 0);

        // The preview is moved to 90000 ms before the second click on the same row, which opens
        // PlayBackVlcPlayer with the same address.
        series.mMediaPlayer.setTime(90000);
        pilot.performClick();
        assertEquals(PlayBackVlcPlayer.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());
        assertEquals(address, PlayBackVlcPlayer.playurl);

        MediaPlayer preview = series.mMediaPlayer;
        // After a stop and restart, the old preview and its media are expected to be released. A
        // new player then plays the same address resumed at 90000 ms, and 200 ms of idling lets
        // the posted restart work run.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(preview.isReleased());
        assertTrue(preview.getMedia().isReleased());
        assertEquals(address, series.mMediaPlayer.getMedia().getLocation());
        assertTrue(series.mMediaPlayer.isPlaying());
        assertEquals(90000, series.mMediaPlayer.getTime());
    }

    @Test
    public void tapOnThePreviewOpensThePlayer() throws Exception {
        openSeasonOne();
        row(R.id.linear_episode_name_series_screen, 1).performClick();
        // Tapping the preview surface after picking episode 2 opens the player on 9002.mkv and
        // sets the flag to "true".
        series.findViewById(R.id.player_series_screen).performClick();
        assertEquals(PlayBackVlcPlayer.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());
        assertEquals(fixture.url + "series/user1/pass1/9002.mkv", PlayBackVlcPlayer.playurl);
        assertEquals("true", SeriesScreenActivity.play_onresume_flag);
    }
}
