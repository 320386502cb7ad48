/*
 * Checks the EPG guide screen against the panel data that PanelFixture serves. Each test starts
 * the panel and stores user1's account before the activity is built, and stops the panel
 * afterwards so the default time zone comes back. The guide loads its replies on other threads, so
 * each check first runs the main looper through PanelFixture.waitFor until epglist shows the
 * expected channel. It then reads row texts straight from the list adapters.
 */
package com.alletro.xcplayer.Activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alletro.xcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EPGActivityUpdatedTest {
    PanelFixture fixture;
    EPGActivityUpdated guide;

    @Before
    public void setUp() throws Exception {
        fixture = new PanelFixture().start().signIn();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Builds each row through the adapter's getView instead of reading laid-out children, so every
     * row counts even though the ListView is never laid out; list_id picks the ListView and
     * text_id the TextView inside each row.
     */
    List<String> column(int list_id, int text_id) {
        ListView list = (ListView) guide.findViewById(list_id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(text_id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsChannelsAndShowsThePickedChannelsEpg() throws Exception {
        guide = Robolectric.buildActivity(EPGActivityUpdated.class).setup().get();
        // The first channel's EPG arrives from another thread; without this wait the column reads
        // would see an empty list.
        PanelFixture.waitFor(() -> guide.epglist.size() > 0);
        assertEquals(List.of("BBC News", "CNN", "ESPN"), column(R.id.lvepgscreenchannels, R.id.tvchildgenerename));
        // BBC News is the first channel, so its five programmes show, including those of earlier
        // days.
        assertEquals(List.of("Two Days Ago", "Yesterday Show", "Early News", "On Air News", "Later News"),
                column(R.id.lvepgscreenlist, R.id.tvepgrowname));
        ListView epg = (ListView) guide.findViewById(R.id.lvepgscreenlist);
        View on_air = epg.getAdapter().getView(3, null, epg);
        // Row 3 is On Air News, which began 30 minutes ago; substring(5, 16) of the yyyy-MM-dd
        // HH:mm:ss text keeps the MM-dd HH:mm part that the row shows.
        assertEquals(PanelFixture.at(-30).substring(5, 16), ((TextView) on_air.findViewById(R.id.tvepgrowtime)).getText().toString());
        // Only the programme running now gets this background colour.
        assertEquals(0xFFF7EB09, ((ColorDrawable) on_air.findViewById(R.id.llepgrow).getBackground()).getColor());

        ListView channels = (ListView) guide.findViewById(R.id.lvepgscreenchannels);
        shadowOf(channels).performItemClick(1);
        // Clicking row 1 loads CNN's EPG; waiting on its first title tells the new reply apart
        // from the BBC list still held.
        PanelFixture.waitFor(() -> guide.epglist.get(0).getName().equals("CNN Morning"));
        assertEquals(List.of("CNN Morning", "CNN Live"), column(R.id.lvepgscreenlist, R.id.tvepgrowname));

        shadowOf(channels).performItemClick(2);
        // ESPN has an empty epg_channel_id, so its list comes back empty and the no-EPG message
        // takes the list's place.
        PanelFixture.waitFor(() -> guide.epglist.isEmpty());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tvepgscreennoepgmsg).getVisibility());
        assertEquals(View.GONE, epg.getVisibility());
    }
}
