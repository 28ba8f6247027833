/*
 * Exercises AudioCacheService through the same intents and broadcasts the app uses. Each test gets
 * a fresh Host and a StreamServer on the port of the online playlist setting, and base is that
 * server's root, so every download URL points at a file the server holds. setUp binds the service
 * once and keeps the instance the binder returns, which lets the tests inspect its index directly
 * after each request. Every request is followed by Host.run, so the service and any workers it
 * starts have finished before anything is checked; broadcasts are read back with Screens.sent.
 */
package com.belsanex.SurahAsSajda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Job 13: AudioCacheService started with its intents or bound, with the downloads served here. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * A request's action is ACTION plus a verb and its answer is BROADCAST plus an outcome; every
     * value travels under EXTRA plus a key.
     */
    private static final String ACTION = "com.belsanex.SurahAsSajda.AudioCache.action.";
    private static final String BROADCAST = "com.belsanex.SurahAsSajda.AudioCache.broadcast.";
    private static final String EXTRA = "com.belsanex.SurahAsSajda.extra.";
    private Host host;
    private StreamServer server;
    private String base;
    private AudioCacheService service;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        URI setting = URI.create(host.app.getString(R.string.audio162092_playlist_url));
        server = new StreamServer(setting.getPort());
        // resolve("/") keeps the scheme, host and port, drops the playlist's path and leaves the
        // server root with a trailing slash.
        base = setting.resolve("/").toString();
        // A one-element array is used because the anonymous connection can only reach final
        // locals, and the callback writes into it.
        final AudioCacheService[] bound = new AudioCacheService[1];
        host.app.bindService(new Intent(host.app, AudioCacheService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = (AudioCacheService) ((AudioCacheBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected is posted to the main looper, so bound[0] is filled only after run()
        // idles it.
        host.run();
        service = bound[0];
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every start sets AUTOPLAY to true, which the DOWNLOADED answer must echo; Host.run hands the
     * start to the one bound instance.
     */
    private void start(String action, String extra, String value) {
        host.app.startService(new Intent(ACTION + action, null, host.app, AudioCacheService.class)
                .putExtra(EXTRA + extra, value).putExtra(EXTRA + "AUTOPLAY", true));
        host.run();
    }

    private List<String> sent(String broadcast, String extra) {
        return Screens.sent(host, BROADCAST + broadcast, EXTRA + extra);
    }

    @Test
    public void aDownloadLandsIsFoundAgainAndIsDeleted() throws Exception {
        String uri = base + "sajda_2.wav";
        start("DOWNLOAD", "FROM_URI", uri);

        File file = new File(service.getFilePath(uri));
        // The downloaded file must match, byte for byte, the classpath copy under /server/.
        try (InputStream served = getClass().getResourceAsStream("/server/sajda_2.wav")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        assertEquals(Arrays.asList(uri), sent("DOWNLOADING", "FROM_URI"));
        assertEquals(Arrays.asList("true"), sent("DOWNLOADED", "AUTOPLAY"));
        assertTrue(service.isCached(uri));
        assertEquals(CacheItemState.DOWNLOADED, service.getStatus(uri));

        // Asking again for a cached URI still returns true, but the answer is ALREADY_IN_CACHE
        // with the stored path instead of a new download.
        assertTrue(service.startDownload(uri, false, false));
        assertEquals(Arrays.asList(file.getPath()), sent("ALREADY_IN_CACHE", "TO_PATH"));

        // DELETE removes both the file and the index entry, and then reports the URI back.
        start("DELETE", "FROM_URI", uri);
        assertFalse(file.exists());
        assertFalse(service.isCached(uri));
        assertEquals(Arrays.asList(uri), sent("DELETED", "FROM_URI"));
    }

    @Test
    public void aRefusedTypeAndAnEmptyUriDownloadNothing() {
        // The status page is served as text/html, a content type the downloader refuses, so it
        // ends in ERROR and leaves no temp file.
        String page = base + "7.html";
        start("DOWNLOAD", "FROM_URI", page);
        assertEquals(CacheItemState.ERROR, service.getStatus(page));
        assertFalse(new File(service.getTempPath(page)).exists());
        assertEquals(Arrays.asList("Unacceptable content type text/html"), sent("ERROR", "FILE"));

        // An empty URI is rejected by startDownload itself, and a start with no URI never reaches
        // the downloader, so the only ERROR broadcast is the one for the page.
        assertFalse(service.startDownload("", false, false));
        start("DOWNLOAD", "FROM_URI", null);
        assertEquals("no other request reached the downloader", 1, sent("ERROR", "FILE").size());
    }

    @Test
    public void aCancelledDownloadIsReported() {
        String uri = base + "sajda_3.wav";
        start("DOWNLOAD", "FROM_URI", uri);
        // Sends the cancel notice in the default category, the same way the downloader would
        // broadcast it.
        host.app.sendBroadcast(new Intent("com.belsanex.SurahAsSajda.FileDownloader.broadcast.CANCELLED")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra(EXTRA + "FROM_URI", uri));
        host.run();
        assertEquals(CacheItemState.CANCELLED, service.getStatus(uri));
        // The cancel answer carries the URI under the FILENAME key, not under FROM_URI.
        assertEquals(Arrays.asList(uri), sent("CANCELLED", "FILENAME"));
    }

    @Test
    public void theIndexIsSavedAndLoadedBack() {
        String uri = base + "sajda_3.wav";
        start("DOWNLOAD", "FROM_URI", uri);
        // SAVE_CACHE writes the current index under the given name and confirms with SAVED.
        start("SAVE_CACHE", "FILENAME", "test_cache.dat");
        assertEquals(Arrays.asList("test_cache.dat"), sent("SAVED", "FILENAME"));

        // The entry is cleared first, so the assertTrue below proves that the index came back from
        // the file.
        service.setCached(uri, false);
        start("LOAD_CACHE", "FILENAME", "test_cache.dat");
        assertEquals(Arrays.asList("test_cache.dat"), sent("LOADED", "FILENAME"));
        assertTrue("the loaded index replaces the current one", service.isCached(uri));
        assertEquals(new File(service.getTempPath(uri)).getPath(), service.getFilePath(uri));
    }

    @Test
    public void switchCacheSavesTheCurrentIndexBeforeItLoads() {
        // Prepares two index files: second.dat holds "a" as cached, and first.dat holds it as not
        // cached.
        service.setCached("a", true);
        start("SAVE_CACHE", "FILENAME", "second.dat");
        service.setCached("a", false);
        start("SAVE_CACHE", "FILENAME", "first.dat");
        // switchCache works through started services, so Host.run must follow before its
        // broadcasts can be checked.
        service.switchCache("first.dat");
        host.run();
        assertEquals(Arrays.asList("first.dat"), sent("LOADED", "FILENAME"));

        service.setCached("c", true);
        service.switchCache("second.dat");
        // Checked before run(): the first service the switch starts is the saver, which writes the
        // current index back to first.dat, the file loaded at that moment, before second.dat is
        // loaded.
        Intent first = shadowOf(host.app).peekNextStartedService();
        assertEquals(AudioCacheSaver.class.getName(), first.getComponent().getClassName());
        assertEquals("first.dat", first.getStringExtra(EXTRA + "FILENAME"));
        host.run();
        // SAVED lists second.dat and first.dat from the setup, then first.dat again from the save
        // done by the switch.
        assertEquals(Arrays.asList("second.dat", "first.dat", "first.dat"), sent("SAVED", "FILENAME"));
        assertEquals(Arrays.asList("first.dat", "second.dat"), sent("LOADED", "FILENAME"));
        // second.dat had "a" cached and knew nothing of "c", so loading it replaced the whole
        // index.
        assertTrue(service.isCached("a"));
        assertFalse(service.isCached("c"));

        service.switchCache("first.dat");
        host.run();
        // "c" was added to first.dat's index just before the switch away, so it returns here only
        // because that switch saved it first.
        assertTrue("what was cached before the switch was saved", service.isCached("c"));
    }
}
