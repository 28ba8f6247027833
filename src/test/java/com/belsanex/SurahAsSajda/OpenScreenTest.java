/*
 * Opens each screen fresh and compares its list with the tracks it should show. Each test builds
 * its own Host first, so services and the looper are ready before the activity starts, and calls
 * run() after setup so loading work has finished before the adapter is read. titles() turns the
 * adapter back into AudioItem titles in row order.
 */
package com.belsanex.SurahAsSajda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

/** Job 1: each screen opens with one row per track of its playlist. */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenTest {
    private static String[] titles(ListAdapter adapter) {
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((AudioItem) adapter.getItem(i)).getTitle();
        }
        return titles;
    }

    @Test
    public void bundledScreenListsItsTracks() {
        Host host = new Host();
        Audio162091 screen = Robolectric.buildActivity(Audio162091.class).setup().get();
        host.run();

        assertEquals("Surah As-Sajda", screen.getSupportActionBar().getTitle());
        // The bundled screen must show exactly the titles array, in order; joining with "|" makes
        // a mismatch print both lists in full.
        assertEquals(String.join("|", host.app.getResources().getStringArray(R.array.Audio162091_track_titles)),
                String.join("|", titles(screen.getListAdapter())));
        // The play control must be shown as soon as the screen opens.
        assertTrue(screen.findViewById(R.id.play).isShown());
    }

    @Test
    public void expandableScreenListsItsExpandedPlaylist() throws Exception {
        Host host = new Host();
        // The playlist URL resource supplies the port, so the screen's fetch of its M3U list
        // reaches this server.
        StreamServer server = new StreamServer(
                URI.create(host.app.getString(R.string.audio162092_playlist_url)).getPort());
        try {
            Audio162092 screen = Robolectric.buildActivity(Audio162092.class).setup().get();
            host.run();

            assertEquals("As-Sajda Online", screen.getSupportActionBar().getTitle());
            // After expansion there are four rows, in this order.
            assertEquals("As-Sajda, verses 1 to 10|As-Sajda, verses 11 to 20 (online)"
                            + "|As-Sajda, verses 21 to 30 (online)|Quran radio",
                    String.join("|", titles(screen.getListAdapter())));
            // The playlist manager also records that the expanded list was stored.
            assertEquals(PlaylistManagerStatus.SAVED, Audio162092_PlaylistManager.readStatus(screen));
        } finally {
            // Stopped even when an assertion fails, so the next test can open the same port.
            server.stop();
        }
    }
}
