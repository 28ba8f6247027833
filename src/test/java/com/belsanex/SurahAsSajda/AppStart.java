/*
 * Drives every launcher screen end to end inside Robolectric. Host is created before any activity
 * so that its shadows are in place when a screen binds its services. StreamServer listens on the
 * port taken from the online playlist setting, so the screens' requests reach it. Each activity
 * resolved from the manifest is built through setup(), Host.run() drains the looper and the
 * started services, and show() reports what the screen shows. The server is stopped in a finally
 * block, so a failing screen does not leave its port in use.
 */
package com.belsanex.SurahAsSajda;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.List;

/**
 * The app's start (not part of the test run): launches each launcher activity of the manifest,
 * with Host doing the Android host's part and StreamServer standing in for the remote server,
 * prints what each screen shows and writes a picture of it to target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        StreamServer server = new StreamServer(
                URI.create(host.app.getString(R.string.audio162092_playlist_url)).getPort());
        try {
            List<ResolveInfo> launchers = host.app.getPackageManager().queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                            .setPackage(host.app.getPackageName()), 0);
            for (ResolveInfo launcher : launchers) {
                Class<? extends Activity> screenClass =
                        Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
                SherlockListActivity screen =
                        (SherlockListActivity) Robolectric.buildActivity(screenClass).setup().get();
                // Runs queued main-thread work and delivers the services the screen started, so
                // the printout shows the loaded state and not the first frame.
                host.run();
                show(screen);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(SherlockListActivity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + name + ": \"" + screen.getSupportActionBar().getTitle() + "\"");
        ListView list = screen.getListView();
        // Every adapter item must be an AudioItem; each row prints as its index, title and
        // description.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            AudioItem item = (AudioItem) list.getAdapter().getItem(i);
            System.out.println("  row " + i + ": " + item.getTitle() + " | " + item.getDescription());
        }
        StringBuilder controls = new StringBuilder("  controls shown:");
        // Lists the controls to check; only those present and shown, with every parent visible as
        // well, are named in the output by their resource entry name.
        int[] ids = {R.id.prev, R.id.play, R.id.pause, R.id.next, R.id.seekbar, R.id.time_current,
                R.id.time_total, R.id.indicator_shuffle, R.id.indicator_repeat, R.id.background_image};
        for (int id : ids) {
            View view = screen.findViewById(id);
            if (view != null && view.isShown()) {
                controls.append(' ').append(screen.getResources().getResourceEntryName(id));
            }
        }
        System.out.println(controls);
        // Every screen must have a track_title view, or getText fails below.
        TextView title = (TextView) screen.findViewById(R.id.track_title);
        System.out.println("  track title: \"" + title.getText() + "\"");

        View root = screen.getWindow().getDecorView();
        // Measuring and laying out at a fixed 480 by 800 gives every picture the same size,
        // whatever display is emulated.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The class-level NATIVE graphics mode is what makes this draw produce real pixels.
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; a picture left by an earlier run under the same
        // name is overwritten.
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }
}
