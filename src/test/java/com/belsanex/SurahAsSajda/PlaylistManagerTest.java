/*
 * Drives Audio162092_PlaylistManager through the Audio162092 screen and also by starting it
 * directly with LOAD, SAVE and CANCEL intents. Results are read from the broadcasts it sent and
 * from readStatus. The manager holds the current playlist statically: save sets it before sending
 * SAVE, and a load leaves the loaded playlist there for getCurrentPlaylist. Screens.sent returns
 * every matching broadcast since the test began, so within a test the counts only grow.
 */
package com.belsanex.SurahAsSajda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.URI;
import java.util.List;

/** Job 11 through the expandable screen, then the playlist manager's branches. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Prefix for the manager's action and broadcast names; extras use EXTRA instead.
     */
    private static final String PREFIX = "com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.";
    private static final String EXTRA = "com.belsanex.SurahAsSajda.PlaylistManager.extra.";
    private static final String FILE = "Audio162092_playlist.json";
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    private List<String> sent(String broadcast) {
        return Screens.sent(host, PREFIX + "broadcast." + broadcast, EXTRA + "STATUS");
    }

    /**
     * maxAge goes in the MAX_AGE_MILLISECS extra, and a saved file older than this loads as STALE.
     */
    private void load(String filename, long maxAge) {
        host.app.startService(new Intent(PREFIX + "action.LOAD", null, host.app, Audio162092_PlaylistManager.class)
                .putExtra(EXTRA + "FILENAME", filename).putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge));
        host.run();
    }

    /**
     * The playlist is passed through the static setter because the SAVE intent carries only the
     * file name.
     */
    private void save(Playlist playlist) {
        Audio162092_PlaylistManager.setCurrentPlaylist(playlist);
        host.app.startService(new Intent(PREFIX + "action.SAVE", null, host.app, Audio162092_PlaylistManager.class)
                .putExtra(EXTRA + "FILENAME", FILE));
        host.run();
    }

    @Test
    public void theScreenExpandsRefreshesSavesOnStopAndReloadsOnRestart() throws Exception {
        // The server is opened on the port of the playlist URL resource, and the finally block
        // stops it even when an assertion fails.
        StreamServer server = new StreamServer(URI.create(host.app.getString(R.string.audio162092_playlist_url)).getPort());
        try {
            ActivityController<Audio162092> controller = Robolectric.buildActivity(Audio162092.class).setup();
            host.run();
            // Nothing has been saved yet, so the first load reports NOT_FOUND, and one
            // PLAYLIST_EXPANDED follows it.
            assertEquals("[NOT_FOUND]", sent("PLAYLIST_NOT_LOADED").toString());
            assertEquals(1, sent("PLAYLIST_EXPANDED").size());

            Audio162092 screen = controller.get();
            shadowOf(screen.getListView()).performItemClick(1);
            host.run();
            screen.onOptionsItemSelected(Screens.optionsMenu(screen).findItem(R.id.stop));
            // With playback stopped, refresh puts a spinner action view on its menu item; the view
            // is cleared once host.run() lets the refresh finish.
            screen.onOptionsItemSelected(Screens.optionsMenu(screen).findItem(R.id.refresh));
            assertNotNull("the spinner shows", Screens.optionsMenu(screen).findItem(R.id.refresh).getActionView());
            host.run();
            assertNull(Screens.optionsMenu(screen).findItem(R.id.refresh).getActionView());
            assertEquals(2, sent("PLAYLIST_EXPANDED").size());
            assertEquals("the stopped track stays current in the refreshed playlist",
                    1, host.service(AudioService.class).getPlaylist().getCurrentIndex());

            // Pausing and stopping the screen saves the playlist. Restarting it loads that file,
            // which is why PLAYLIST_LOADED is sent once and the list has 4 rows.
            controller.pause().stop();
            host.run();
            assertEquals(PlaylistManagerStatus.SAVED, Audio162092_PlaylistManager.readStatus(screen));
            controller.restart().resume();
            host.run();
            assertEquals(1, sent("PLAYLIST_LOADED").size());
            assertEquals(4, screen.getListAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSavedPlaylistLoadsBackEqualWhileFresh() throws Exception {
        Playlist playlist = PlaylistTest.playlist("Audio162092/p", 4);
        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        playlist.setPlayOrder(PlayOrder.SHUFFLE);
        playlist.setCurrentIndex(2);
        playlist.shuffle();
        save(playlist);
        // Clearing the static playlist ensures that the one checked below was read from the file.
        Audio162092_PlaylistManager.setCurrentPlaylist(null);

        // 86400000 ms is one day, so the file just written loads and the status is FRESH.
        load(FILE, 86400000L);
        Playlist loaded = Audio162092_PlaylistManager.getCurrentPlaylist();
        assertTrue(loaded.equals(playlist));
        // sharesOrderWith confirms that the shuffled order was also saved and read back.
        assertTrue(loaded.sharesOrderWith(playlist));
        assertEquals(RepeatMode.ALL_TRACKS, loaded.getRepeatMode());
        assertEquals(2, loaded.getCurrentIndex());
        assertEquals(PlaylistManagerStatus.FRESH, Audio162092_PlaylistManager.readStatus(host.app));

        // After 5 ms the file is older than the 1 ms allowed, so the load is refused as STALE.
        Thread.sleep(5);
        load(FILE, 1L);
        assertEquals("[STALE]", sent("PLAYLIST_NOT_LOADED").toString());
    }

    @Test
    public void anEmptyFileNameAnUnreadableFileAndACancelEndInErrors() throws Exception {
        // An empty name ends in an ERROR broadcast. A file that exists but holds only "{" ends in
        // PLAYLIST_NOT_LOADED instead. Both carry ERROR_LOADING.
        load("", 0L);
        assertEquals("[ERROR_LOADING]", sent("ERROR").toString());

        try (OutputStream out = host.app.openFileOutput("unreadable.json", Context.MODE_PRIVATE)) {
            out.write("{".getBytes("UTF-8"));
        }
        load("unreadable.json", 0L);
        assertEquals("[ERROR_LOADING]", sent("PLAYLIST_NOT_LOADED").toString());

        save(PlaylistTest.playlist("Audio162092/p", 2));
        Intent loadIntent = new Intent(PREFIX + "action.LOAD").putExtra(EXTRA + "FILENAME", FILE);
        // The service is built and called directly so that CANCEL arrives before the load is
        // handled.
        Audio162092_PlaylistManager manager = Robolectric.buildIntentService(
                Audio162092_PlaylistManager.class, loadIntent).create().get();
        manager.onStartCommand(new Intent(PREFIX + "action.CANCEL"), 0, 1);
        manager.onHandleIntent(loadIntent);
        // The ERROR list still holds the entry from the empty name, so the cancel adds the second
        // entry.
        assertEquals("[ERROR_LOADING, CANCELLED_LOADING]", sent("ERROR").toString());
    }
}
