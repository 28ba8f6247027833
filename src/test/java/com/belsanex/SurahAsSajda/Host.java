/*
 * Plays the Android system's part for services so tests can drive them. The constructor must run
 * before any screen or service is created: it installs the AsyncTask executor, the storage state
 * and the media-info provider, then creates the single AudioService and AudioCacheService and
 * registers their binders. The services map holds one instance per class, shared by binds and
 * starts, so state changed through a start is visible through a bind. run() is the pump every test
 * calls after an action, and recreate() builds on it for configuration changes.
 */
package com.belsanex.SurahAsSajda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the Android host's part under Robolectric, and nothing more: a bind of AudioService or
 * AudioCacheService gets the binder its onBind returns; a started intent goes to its service (an
 * IntentService handles it, another service gets onStartCommand on its one instance); AsyncTask
 * work runs at once and the main looper runs; MediaPlayer decodes every source as a 90-second track; shared storage is
 * mounted.
 */
final class Host {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds one instance per service class, created on first use and never replaced.
     */
    private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
    /**
     * Goes up by one for each delivered start, so each onStartCommand call gets a new start id.
     */
    private int startId;

    Host() {
        // AsyncTask work runs on the calling thread, so doInBackground has finished when execute
        // returns; onPostExecute still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each source reports a duration of 90000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                service(AudioService.class).onBind(new Intent(app, AudioService.class)));
        // The cache service's binder is registered for this particular intent instead of for every
        // bind of the class.
        Intent cacheIntent = new Intent(app, AudioCacheService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cacheIntent,
                new ComponentName(app, AudioCacheService.class), service(AudioCacheService.class).onBind(cacheIntent));
    }

    @SuppressWarnings("unchecked")
    <T extends Service> T service(Class<T> serviceClass) {
        Service service = services.get(serviceClass);
        if (service == null) {
            service = Robolectric.buildService(serviceClass).create().get();
            services.put(serviceClass, service);
        }
        return (T) service;
    }

    /**
     * Recreates the screen as a configuration change does, with the part Robolectric leaves out:
     * the screen's managed dialogs that were showing are created, prepared and shown again.
     */
    void recreate(ActivityController<? extends Activity> controller) {
        // Reads Robolectric's private map of managed dialogs by its field name, before recreate()
        // replaces the activity.
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(shadowOf(controller.get()), "dialogForId");
        List<Integer> showing = new ArrayList<Integer>();
        for (Map.Entry<Integer, Dialog> dialog : dialogs.entrySet()) {
            if (dialog.getValue().isShowing()) {
                showing.add(dialog.getKey());
                // Dismissed so that the old activity's dialog window closes before that activity
                // is destroyed.
                dialog.getValue().dismiss();
            }
        }
        controller.recreate();
        for (int id : showing) {
            // showDialog on the new activity runs onCreateDialog and onPrepareDialog again for
            // each id that was showing.
            controller.get().showDialog(id);
        }
        // Lets the new screen finish its start-up work and any service starts it made.
        run();
    }

    /** Runs the main looper and hands every started intent on, until nothing is left. */
    void run() {
        Intent intent;
        do {
            // The looper is idled before each intent is taken, so intents started by queued work
            // are caught as well.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                // Delivering an intent can post more work or start more services, so the loop
                // repeats until a pass finds no started intent.
                deliver(intent);
            }
        } while (intent != null);
    }

    @SuppressWarnings("unchecked")
    private void deliver(Intent intent) {
        try {
            // Started intents must name their component explicitly, because the class is looked up
            // from it.
            Class<?> serviceClass = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(serviceClass)) {
                // Each IntentService intent gets a fresh instance, which is created, handles the
                // intent once and is destroyed.
                IntentServiceController<? extends IntentService> controller = Robolectric.buildIntentService(
                        (Class<? extends IntentService>) serviceClass, intent).create();
                controller.handleIntent();
                controller.destroy();
            } else if (intent.getAction() != null) {
                // Robolectric records a bind with the starts; the app binds with no action or START.
                service((Class<? extends Service>) serviceClass).onStartCommand(intent, 0, ++startId);
            }
        } catch (ClassNotFoundException e) {
            // An intent for a class that does not exist is an error in the test setup, so it stops
            // the test at once.
            throw new IllegalStateException(e);
        }
    }
}
