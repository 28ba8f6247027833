/*
 * Connects Audio162091 to the audio cache service. On connect it stores the service, sets
 * audioCacheBound and switches the service to this activity's cache file. On disconnect it clears
 * the flag and calls clearInfoTask.
 */
package com.belsanex.SurahAsSajda;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    final Audio162091 activity;

    CacheServiceConnection2(Audio162091 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {
        // The binder must be an AudioCacheBinder whose getService returns an AudioCacheService;
        // any other type throws ClassCastException.
        activity.audioCacheService = (AudioCacheService) ((AudioCacheBinder) service)
                .getService();
        activity.audioCacheBound = true;
        // Selects this activity's cache file; Audio162092 uses a different name.
        activity.audioCacheService.switchCache("Audio162091_cache.dat");
        // Called after switchCache, so it runs with the new cache file already selected.
        Audio162091.trackCacheEvents();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The flag is cleared before clearInfoTask runs.
        activity.audioCacheBound = false;
        Audio162091.clearInfoTask(activity);
        Audio162091.trackCacheEvents();
    }
}
