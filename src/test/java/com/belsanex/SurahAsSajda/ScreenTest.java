/*
 * Runs each subclass's tests once for each screen class, Audio162091 and Audio162092. open creates
 * the host, then the server on the playlist URL's port, then the activity through setup. Only
 * after host.run() does it fetch the AudioService. stopServer closes the server after every test,
 * so the next test can open the same port again.
 */
package com.belsanex.SurahAsSajda;

import static org.robolectric.Shadows.shadowOf;

import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

/** A test run on each screen, opened with the host and the stand-in server running. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public abstract class ScreenTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[] {Audio162091.class}, new Object[] {Audio162092.class});
    }

    final Class<? extends SherlockListActivity> screenClass;
    Host host;
    StreamServer server;
    ActivityController<? extends SherlockListActivity> controller;
    SherlockListActivity screen;
    AudioService service;

    ScreenTest(Class<? extends SherlockListActivity> screenClass) {
        this.screenClass = screenClass;
    }

    @Before
    public void open() throws Exception {
        host = new Host();
        server = new StreamServer(URI.create(host.app.getString(R.string.audio162092_playlist_url)).getPort());
        controller = Robolectric.buildActivity(screenClass).setup();
        screen = controller.get();
        host.run();
        service = host.service(AudioService.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Clicks the row through the list view's shadow and then runs the host, so callers can check
     * the result straight away.
     */
    void tapRow(int position) {
        shadowOf(screen.getListView()).performItemClick(position);
        host.run();
    }

    String rowTitle(int position) {
        return ((AudioItem) screen.getListAdapter().getItem(position)).getTitle();
    }
}
