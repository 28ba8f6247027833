/*
 * Checks AudioService's playback states through the STATE extra of its state broadcasts. setUp
 * takes the Host's single AudioService instance and gives it a playlist of two bundled tracks and
 * one remote URL on a local port with nothing behind it. send calls onStartCommand directly with a
 * track index and then drains the looper, so all states broadcast by a command are present when
 * states() reads them.
 */
package com.belsanex.SurahAsSajda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** AudioService's state changes, as its broadcasts tell them. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Nothing needs to answer at this address: the error test registers an IOException for this
     * exact source.
     */
    private static final String BAD_URL = "http://127.0.0.1:9/missing.mp3";
    private Host host;
    private AudioService service;

    @Before
    public void setUp() {
        host = new Host();
        service = host.service(AudioService.class);
        service.setPlaylist(new Playlist("Audio162091/playlist_633317_495624_162091",
                "p", Arrays.asList(
                        new AudioItem("sajda_1.wav", "One", "", TrackType.ASSET),
                        new AudioItem("sajda_2.wav", "Two", "", TrackType.ASSET),
                        new AudioItem(BAD_URL, "Bad", "", TrackType.REMOTE))));
    }

    private void send(String action, int index) {
        // -1 is passed where the command names no track; every call uses 1 as the start id.
        service.onStartCommand(new Intent(action).putExtra(AudioService.EXTRA_TRACK_INDEX, index), 0, 1);
        host.run();
    }

    private List<String> states() {
        return Screens.sent(host, AudioService.BROADCAST_STATE_CHANGED, "com.belsanex.SurahAsSajda.extra.STATE");
    }

    @Test
    public void playPauseResumeStopAndCompletion() {
        send(AudioService.ACTION_PLAY, 0);
        send(AudioService.ACTION_PAUSE, -1);
        send(AudioService.ACTION_PLAY, -1);
        // The first PLAY goes through Preparing before Playing, and PLAY with -1 after a pause
        // resumes the same track without preparing again.
        assertEquals("the paused track resumes", Arrays.asList("Preparing", "Playing", "Paused", "Playing"), states());

        // Host makes every source 90 seconds long, so idling for 91 seconds runs past the end of
        // the first track, and the service moves on to the second one and keeps playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals("Two", service.getNowPlayingText());
        assertTrue(service.isPlaying());

        send(AudioService.ACTION_STOP, -1);
        assertEquals(PlaybackState.Stopped, service.getState());
        // After STOP there is no current position, which is reported as -1.
        assertEquals(-1, service.getPosition());
    }

    @Test
    public void anUnplayableSourceGivesAnError() {
        // ShadowMediaPlayer throws this IOException when BAD_URL is set as the data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(BAD_URL), new IOException("no such file"));
        send(AudioService.ACTION_PLAY, 2);

        assertEquals(PlaybackState.Stopped, service.getState());
        // The message names the track by its title, and the service ends in Stopped rather than
        // staying in Preparing.
        assertEquals(Arrays.asList("Unable to play Bad"),
                Screens.sent(host, AudioService.BROADCAST_ERROR, "com.belsanex.SurahAsSajda.extra.ERROR_MESSAGE"));
    }
}
