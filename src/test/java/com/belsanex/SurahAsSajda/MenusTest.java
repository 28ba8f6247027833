/*
 * Runs menu actions on every screen that ScreenTest supplies, using the screen, host and row
 * helpers it provides. Context items are built as RoboMenuItem objects whose group and id pick the
 * action and the row, and options items are taken from the screen's menu through
 * Screens.optionsMenu. Each test then checks the visible result: the system setting, the started
 * share activity, the about dialog or a toast.
 */
package com.belsanex.SurahAsSajda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 7 to 10 through each screen's context and options menus. */
public class MenusTest extends ScreenTest {
    public MenusTest(Class<? extends SherlockListActivity> screenClass) {
        super(screenClass);
    }

    /**
     * The item id carries the row position and the group id the action; for example,
     * contextItem(2, 0) below asks for the notification sound on row 0.
     */
    static RoboMenuItem contextItem(int group, int position) {
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    @Test
    public void setAsNotificationSoundStoresItAndMakesItTheDefault() {
        screen.onContextItemSelected(contextItem(2, 0));
        // The menu action starts SetRingtoneService, and run() delivers it, so the copy and the
        // setting are done before the checks.
        host.run();

        String sound = Settings.System.getString(host.app.getContentResolver(), Settings.System.NOTIFICATION_SOUND);
        // The setting holds a file: URI whose path is where the copy landed.
        File stored = new File(Uri.parse(sound).getPath());
        // The copy goes under the notifications directory and keeps the asset's file name.
        assertTrue(stored.getPath(), stored.getPath().endsWith("Notifications/sajda_1.wav"));
        // The length must equal that of the bundled asset, so a partial copy fails here.
        assertEquals(8044, stored.length());
        // Exactly one RINGTONE_SET answer must have been broadcast.
        assertEquals(1, Screens.sent(host, "com.belsanex.SurahAsSajda.SetRingtoneService.RINGTONE_SET",
                "com.belsanex.SurahAsSajda.SetRingtoneService.RINGTONE_SET").size());
    }

    @Test
    public void shareSendsWhatIsListenedTo() throws Exception {
        screen.onOptionsItemSelected(Screens.optionsMenu(screen).findItem(R.id.share));
        Intent shared = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // With nothing selected, the shared text names the app.
        assertEquals("with nothing playing, the app", "Listening to Surah As-Sajda",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping row 0 makes it the track being listened to, so the shared text then names its
        // title.
        tapRow(0);
        screen.onOptionsItemSelected(Screens.optionsMenu(screen).findItem(R.id.share));
        assertEquals("Listening to " + rowTitle(0),
                shadowOf(host.app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Context group 4 shares the given row, here row 1, without tapping it first.
        screen.onContextItemSelected(contextItem(4, 1));
        assertEquals("Listening to " + rowTitle(1),
                shadowOf(host.app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheVersionLines() throws Exception {
        // About opens an AlertDialog with a custom layout, which is checked one line at a time.
        screen.onOptionsItemSelected(Screens.optionsMenu(screen).findItem(R.id.about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();

        assertTrue(about.isShowing());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        assertEquals("Developed by Sample Developer",
                ((TextView) about.findViewById(R.id.app_developer)).getText().toString());
        assertEquals("Build 4.6.2/336", ((TextView) about.findViewById(R.id.build_version)).getText().toString());
        assertEquals("Copyright 2016", ((TextView) about.findViewById(R.id.copyright)).getText().toString());
    }

    @Test
    public void goToCurrentTrackTellsThereIsNone() throws Exception {
        // No row has been tapped in this test, so the screen has no current track and answers with
        // a toast.
        screen.onOptionsItemSelected(Screens.optionsMenu(screen).findItem(R.id.goto_current_track));
        assertEquals("There is no current track", ShadowToast.getTextOfLatestToast());
    }
}
