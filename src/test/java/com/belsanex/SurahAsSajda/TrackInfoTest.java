/*
 * Opens Audio162091 or Audio162092 with the server running, chooses Track info (context item 6)
 * for a row, and reads the text views of the latest alert dialog. Tags for bundled and remote
 * files are supplied through ShadowMediaMetadataRetriever, keyed by the source the app gives the
 * retriever, while live stream details come from the server's status line. The later tests read
 * and set the screen's fields lastHtml, trackInfoTask, showingTrackInfo and playlist to check what
 * is remembered, cancelled and closed.
 */
package com.belsanex.SurahAsSajda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 6: the context menu's Track info for each kind of track, then its failures. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    /**
     * The stream's title and status lines are joined with the platform line separator.
     */
    private static final String NL = System.getProperty("line.separator");
    private Host host;
    private StreamServer server;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        server = new StreamServer(URI.create(host.app.getString(R.string.audio162092_playlist_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends SherlockListActivity> T open(Class<T> screenClass) {
        T screen = Robolectric.buildActivity(screenClass).setup().get();
        host.run();
        return screen;
    }

    private void trackInfo(SherlockListActivity screen, int position) {
        screen.onContextItemSelected(MenusTest.contextItem(6, position));
        host.run();
    }

    /**
     * Gives null for a view that is not shown, so a missing tag reads as null rather than as empty
     * text.
     */
    private static String shown(int viewId) {
        View view = ShadowAlertDialog.getLatestAlertDialog().findViewById(viewId);
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void aBundledFileShowsItsTags() throws Exception {
        String asset = "Audio162091/playlist_633317_495624_162091/sajda_1.wav";
        // The transform names an asset source by its offset, and the key below is built from the
        // same asset's start offset, so these tags match the source the app sets when it opens
        // that asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        String source = "asset@" + host.app.getAssets().openFd(asset).getStartOffset();
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Reciter");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2016");
        Audio162091 screen = open(Audio162091.class);

        trackInfo(screen, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("As-Sajda, verses 1 to 10", shown(R.id.title_text));
        assertEquals("Reciter", shown(R.id.artist_text));
        assertEquals("2016", shown(R.id.year_text));
        // No album tag was added, so the album view is hidden.
        assertNull(shown(R.id.album_text));
        assertEquals("Recitation of Surah 32, first part", shown(R.id.description_text));
    }

    @Test
    public void aRemoteFileShowsItsTags() {
        Audio162092 screen = open(Audio162092.class);
        AudioItem remote = (AudioItem) screen.getListAdapter().getItem(1);
        // A remote track's tags are keyed by its URI.
        ShadowMediaMetadataRetriever.addMetadata(remote.getUri(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Juz 21");

        trackInfo(screen, 1);
        assertEquals("As-Sajda, verses 11 to 20 (online)", shown(R.id.title_text));
        assertEquals("Juz 21", shown(R.id.album_text));
        assertNull(shown(R.id.artist_text));
    }

    @Test
    public void aLiveStreamShowsItsServersStatus() {
        Audio162092 screen = open(Audio162092.class);

        trackInfo(screen, 3);
        // The title comes first, then a blank line, then the song from the status line. After
        // that, each status field is on its own line.
        assertEquals("Quran radio" + NL + NL + "Surah As-Sajda, verse 15", shown(R.id.title_text));
        assertEquals(String.join(NL, Arrays.asList("Stream is online", "Listeners: 3 of 5",
                "Peak listeners: 12", "Maximum listeners: 100", "Bitrate: 128 kbit/s")), shown(R.id.shoutcast_text));
    }

    @Test
    public void aBadStatusIsRememberedAndOtherFailuresAreNot() {
        Audio162092 screen = open(Audio162092.class);
        String stream = ((AudioItem) screen.getListAdapter().getItem(3)).getUri();

        // A reply that is not a comma-separated status line shows the title alone and makes the
        // screen store the stream URI in lastHtml.
        server.status = "offline";
        trackInfo(screen, 3);
        assertEquals("a line that is not a status line shows the title alone", "Quran radio", shown(R.id.title_text));
        assertNull(shown(R.id.shoutcast_text));
        assertEquals(stream, screen.lastHtml);

        // A valid status is now not fetched at all, because lastHtml already holds this stream.
        server.status = "1,1,1,1,1,64,Now";
        trackInfo(screen, 3);
        assertEquals("the remembered stream is not asked again", "Quran radio", shown(R.id.title_text));

        screen.lastHtml = null;
        // With a null status the server answers with an HTTP error, which is remembered as well.
        server.status = null;
        trackInfo(screen, 3);
        assertEquals("an HTTP error is remembered too", stream, screen.lastHtml);

        screen.lastHtml = null;
        // With the server stopped there is no answer, and lastHtml stays null.
        server.stop();
        trackInfo(screen, 3);
        assertEquals("Quran radio", shown(R.id.title_text));
        assertNull("no answer is not remembered", screen.lastHtml);
    }

    @Test
    public void cancelAMissingAssetAndNoItem() {
        Audio162091 screen = open(Audio162091.class);

        List<Runnable> running = new ArrayList<Runnable>();
        // The fetch is queued but not run, so the progress dialog can be cancelled first; running
        // the fetch afterwards must not show track info.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        screen.onContextItemSelected(MenusTest.contextItem(6, 1));
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.cancel();
        running.forEach(Runnable::run);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host.run();
        // The latest alert dialog is still the progress dialog, so no track info dialog was made.
        assertSame("the cancelled fetch shows no track info", progress, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(screen.trackInfoTask);
        assertFalse(progress.isShowing());

        // The playlist has one asset that is not in the package, so track info falls back to the
        // item's title and description.
        screen.playlist = new Playlist(screen.playlist.getId(), "p",
                Arrays.asList(new AudioItem("missing.wav", "Missing", "Not bundled", TrackType.ASSET)));
        trackInfo(screen, 0);
        assertEquals("Missing", shown(R.id.title_text));
        assertEquals("Not bundled", shown(R.id.description_text));
        AlertDialog shownDialog = ShadowAlertDialog.getLatestAlertDialog();
        shownDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run();
        assertFalse("OK closes the track info", screen.showingTrackInfo);

        // Asking for dialog id 3 directly ends in the failure toast.
        screen.showDialog(3);
        host.run();
        assertEquals("Unable to get the track info", ShadowToast.getTextOfLatestToast());
    }
}
