/*
 * Drives playback on each screen through row taps, transport buttons, the seek bar, the mode
 * indicators and the options menu. It then checks the AudioService's state, the broadcasts it
 * sent, the screen's views and the stored preferences. The screen, host and service come from
 * ScreenTest, so every test starts on a screen that has finished setup and host.run(). Each action
 * is followed by host.run() before anything is checked, and idleFor on the main looper lets
 * playback time pass.
 */
package com.belsanex.SurahAsSajda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Jobs 2 to 5 through each screen and the AudioService it binds. */
public class PlaybackTest extends ScreenTest {
    /**
     * Name of the extra carrying the state in each BROADCAST_STATE_CHANGED intent; Screens.sent
     * turns it into text such as "Playing".
     */
    private static final String STATE = "com.belsanex.SurahAsSajda.extra.STATE";

    public PlaybackTest(Class<? extends SherlockListActivity> screenClass) {
        super(screenClass);
    }

    /**
     * Reads a mode from the preferences file named after AudioActivity; gives null when the key
     * was never written.
     */
    private String savedMode(String key) {
        return host.app.getSharedPreferences("com.belsanex.SurahAsSajda.AudioActivity", 0).getString(key, null);
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.track_title)).getText().toString();
    }

    @Test
    public void tappingARowPlaysIt() {
        tapRow(1);

        // The list keeps the order in which the broadcasts were sent, so Preparing must come
        // before Playing.
        assertEquals(Arrays.asList("Preparing", "Playing"),
                Screens.sent(host, AudioService.BROADCAST_STATE_CHANGED, STATE));
        assertTrue(service.isPlaying());
        assertEquals(1, service.getPlaylist().getCurrentIndex());
        assertEquals(rowTitle(1), title());
        assertTrue(screen.findViewById(R.id.pause).isShown());
        assertFalse(screen.findViewById(R.id.play).isShown());
        // The total is shown as minutes and seconds, so 1:30 is a 90-second track.
        assertEquals("1:30", ((TextView) screen.findViewById(R.id.time_total)).getText().toString());
    }

    @Test
    public void transportButtonsAndStopDriveTheService() throws Exception {
        // Pressing next before any row is tapped leaves the current index at 0 and the service
        // inactive.
        Screens.click(screen, R.id.next);
        host.run();
        assertEquals("the list's current track moves while nothing plays",
                0, service.getPlaylist().getCurrentIndex());
        assertFalse(service.isActive());

        tapRow(0);
        Screens.click(screen, R.id.pause);
        host.run();
        assertEquals(PlaybackState.Paused, service.getState());
        assertTrue(screen.findViewById(R.id.play).isShown());

        Screens.click(screen, R.id.play);
        host.run();
        assertEquals(PlaybackState.Playing, service.getState());
        // Play after pause resumes the same track rather than moving to the next one.
        assertEquals(0, service.getPlaylist().getCurrentIndex());

        Screens.click(screen, R.id.next);
        host.run();
        assertEquals(rowTitle(1), service.getNowPlayingText());
        Screens.click(screen, R.id.prev);
        host.run();
        assertEquals(rowTitle(0), title());

        // Stop has no button; it is reached through the options menu that Screens.optionsMenu
        // takes from the action bar.
        Menu menu = Screens.optionsMenu(screen);
        screen.onOptionsItemSelected(menu.findItem(R.id.stop));
        host.run();
        assertEquals(PlaybackState.Stopped, service.getState());
        // After stop the title view is emptied.
        assertEquals("", title());
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        tapRow(0);
        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekbar);
        // Calls the listener directly with fromUser true, as a drag would; 65000 ms shows as 1:05.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65000, true);
        host.run();

        assertEquals(65000, service.getPosition());
        assertEquals("1:05", ((TextView) screen.findViewById(R.id.time_current)).getText().toString());
        // Two seconds of main-looper time later the current time reads 1:07, so the screen keeps
        // updating while the track plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1:07", ((TextView) screen.findViewById(R.id.time_current)).getText().toString());
    }

    @Test
    public void shuffleAndRepeatIndicatorsSetTheModes() throws Exception {
        // The last row is used so that the end of its track is also the end of the list, where the
        // repeat modes differ.
        int last = screen.getListAdapter().getCount() - 1;
        tapRow(last);
        // The first click on the repeat indicator gives ONE_TRACK and the second gives ALL_TRACKS;
        // each click shows a toast.
        Screens.click(screen, R.id.indicator_repeat_box);
        assertEquals("Repeating the current track", ShadowToast.getTextOfLatestToast());
        assertEquals(RepeatMode.ONE_TRACK, service.getRepeatMode());

        // 91 seconds is past the 1:30 length shown for a track, so the playing track has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        host.run();
        assertEquals("repeat one plays the ended track again", last, service.getPlaylist().getCurrentIndex());
        assertTrue(service.isPlaying());

        Screens.click(screen, R.id.indicator_repeat_box);
        assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        host.run();
        assertEquals("repeat all starts the list over", 0, service.getPlaylist().getCurrentIndex());

        Screens.click(screen, R.id.indicator_shuffle_box);
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
        assertEquals(PlayOrder.SHUFFLE, service.getPlayOrder());

        Menu menu = Screens.optionsMenu(screen);
        // onPrepareOptionsMenu is called here so that the submenu check marks follow the modes set
        // through the indicators.
        screen.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.shuffle_mode).getSubMenu().findItem(R.id.shuffle_mode_on).isChecked());
        assertTrue(menu.findItem(R.id.repeat_mode).getSubMenu().findItem(R.id.repeat_mode_all).isChecked());

        // Both modes are stored by enum name, under REPEAT_MODE and PLAYLIST_MODE.
        assertEquals("the modes are kept", "ALL_TRACKS", savedMode("REPEAT_MODE"));
        assertEquals("SHUFFLE", savedMode("PLAYLIST_MODE"));
    }
}
