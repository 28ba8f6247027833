/*
 * Checks refusals to set a track as ringtone, notification or alarm sound. Three go through the
 * Audio162092 screen's context menu, and each ends in a toast without starting a service. Two are
 * sent straight to SetRingtoneService, and each ends in an ERROR broadcast. The server only has to
 * run while the screen loads its list, so it is stopped before any refusal.
 */
package com.belsanex.SurahAsSajda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

/** The sounds the screens and SetRingtoneService refuse to set. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneRefusalTest {
    @Test
    public void refusals() throws Exception {
        Host host = new Host();
        StreamServer server = new StreamServer(URI.create(host.app.getString(R.string.audio162092_playlist_url)).getPort());
        Audio162092 screen = Robolectric.buildActivity(Audio162092.class).setup().get();
        host.run();
        server.stop();

        // Context item 3 is the alarm sound choice and row 3 is the live stream, as the toast
        // shows.
        screen.onContextItemSelected(MenusTest.contextItem(3, 3));
        assertEquals("A live stream cannot be set as the alarm sound", ShadowToast.getTextOfLatestToast());

        // With no phone type, the ringtone choice, item 1, is refused for row 0.
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        screen.onContextItemSelected(MenusTest.contextItem(1, 0));
        assertEquals("This device cannot make calls, so it has no ringtone", ShadowToast.getTextOfLatestToast());

        // Unmounted shared storage makes the notification choice, item 2, fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        screen.onContextItemSelected(MenusTest.contextItem(2, 0));
        assertEquals("Unable to set the notification sound: shared storage is not available",
                ShadowToast.getTextOfLatestToast());
        // None of the three refusals started SetRingtoneService or any other service.
        assertEquals(null, shadowOf(host.app).getNextStartedService());

        String prefix = "com.belsanex.SurahAsSajda.SetRingtoneService.";
        AudioItem stream = (AudioItem) screen.getListAdapter().getItem(3);
        AudioItem bundled = (AudioItem) screen.getListAdapter().getItem(0);
        host.app.startService(new Intent(host.app, SetRingtoneService.class)
                .putExtra(prefix + "AUDIO_ITEM", stream).putExtra(prefix + "RINGTONE_TYPE", RingtoneManager.TYPE_ALARM));
        host.app.startService(new Intent(host.app, SetRingtoneService.class)
                .putExtra(prefix + "AUDIO_ITEM", bundled).putExtra(prefix + "RINGTONE_TYPE", 99));
        host.run();
        // Here the broadcast action and its extra are both prefix plus ERROR.
        assertEquals("a live stream and an unknown type are refused",
                2, Screens.sent(host, prefix + "ERROR", prefix + "ERROR").size());
    }
}
