/*
 * Checks the home screen's six tiles without a panel or account: clicking each tile must start its
 * screen, and a focus change must swap its image between the normal and the active drawable. The
 * arrays in each test are parallel, so index i of tiles pairs with index i of screens, normal and
 * active.
 */
package com.alletro.xcplayer.Activity;

import android.app.Activity;
import android.widget.ImageView;

import com.alletro.xcplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    @Test
    public void eachTileOpensItsScreen() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        int[] tiles = {R.id.ivhomelivetv, R.id.ivhomevod, R.id.ivhomeepg, R.id.ivhometvseries, R.id.ivhomecatchup, R.id.ivhomesettings};
        Class<?>[] screens = {LiveChannelPlayActivity.class, VODPlayActivity.class, EPGActivityUpdated.class,
                SeriesScreenActivity.class, TimeShiftScreenActivity.class, SettingsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes the intent that the click queued off the queue, so each
            // pass of the loop sees only the activity started by its own tile.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void focusedTileShowsItsActiveImage() {
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        int[] tiles = {R.id.ivhomelivetv, R.id.ivhomevod, R.id.ivhomeepg, R.id.ivhometvseries, R.id.ivhomecatchup, R.id.ivhomesettings};
        int[] normal = {R.drawable.home_tv, R.drawable.home_vod, R.drawable.home_epg, R.drawable.home_tv_series, R.drawable.home_catchup, R.drawable.home_settings};
        int[] active = {R.drawable.home_tv_active, R.drawable.home_vod_active, R.drawable.home_epg_active,
                R.drawable.home_tv_series_active, R.drawable.home_catchup_active, R.drawable.home_settings_active};
        for (int i = 0; i < tiles.length; i++) {
            ImageView tile = (ImageView) home.findViewById(tiles[i]);
            // Calls the tile's own focus listener directly, with true and then false, so both
            // branches run without moving real focus.
            tile.getOnFocusChangeListener().onFocusChange(tile, true);
            // getCreatedFromResId tells which drawable resource the listener set, since the
            // Drawable itself carries no resource id.
            assertEquals(active[i], shadowOf(tile.getDrawable()).getCreatedFromResId());
            tile.getOnFocusChangeListener().onFocusChange(tile, false);
            assertEquals(normal[i], shadowOf(tile.getDrawable()).getCreatedFromResId());
        }
    }
}
