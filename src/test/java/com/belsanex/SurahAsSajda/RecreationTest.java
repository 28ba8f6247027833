/*
 * Opens each screen through ScreenTest and shows the track info dialog for row 0. It then
 * recreates the activity with host.recreate and checks that the new instance shows the same track
 * title and owns the same dialog under id 2. The second test leaves the dialog's fetch queued and
 * unrun across the recreation, to check that the new screen fetches again.
 */
package com.belsanex.SurahAsSajda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Job 12: what each screen shows comes back when it is recreated, as on rotation. */
public class RecreationTest extends ScreenTest {
    public RecreationTest(Class<? extends SherlockListActivity> screenClass) {
        super(screenClass);
    }

    private String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void titleAndOpenTrackInfoComeBack() {
        tapRow(1);
        // Context item 6 opens track info for row 0 while row 1 plays, so the title and the dialog
        // show different tracks.
        screen.onContextItemSelected(MenusTest.contextItem(6, 0));
        host.run();
        String shownTitle = text(screen.getWindow().getDecorView(), R.id.track_title);

        host.recreate(controller);
        SherlockListActivity recreated = controller.get();
        assertNotSame(screen, recreated);
        assertEquals(rowTitle(1), shownTitle);
        assertEquals(shownTitle, text(recreated.getWindow().getDecorView(), R.id.track_title));
        AlertDialog trackInfo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(trackInfo.isShowing());
        // The new activity's dialog 2 is the same object that is showing, not a copy.
        assertSame(trackInfo, shadowOf(recreated).getDialogById(2));
        assertEquals(rowTitle(0), text(trackInfo.getWindow().getDecorView(), R.id.title_text));
    }

    @Test
    public void aPendingTrackInfoFetchIsMadeAgain() {
        List<Runnable> running = new ArrayList<Runnable>();
        // The list collects the fetch without running it, so it is still pending at recreation;
        // afterwards, tasks run at once.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        screen.onContextItemSelected(MenusTest.contextItem(6, 0));

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host.recreate(controller);
        // Only the first fetch was queued, so the dialog's text comes from the fetch the recreated
        // screen made.
        assertTrue("the first fetch never ran", running.size() == 1);
        AlertDialog trackInfo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(trackInfo.isShowing());
        assertSame(trackInfo, shadowOf(controller.get()).getDialogById(2));
        assertEquals(rowTitle(0), text(trackInfo.getWindow().getDecorView(), R.id.title_text));
    }
}
