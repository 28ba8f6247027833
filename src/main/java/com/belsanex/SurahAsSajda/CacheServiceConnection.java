/*
 * Connects Audio162092 to the audio cache service. On connect it stores the service, marks it
 * bound and switches it to this activity's cache file. On disconnect it clears cacheBound and then
 * calls onCacheDisconnected.
 */
package com.belsanex.SurahAsSajda;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Audio162092 activity;

    CacheServiceConnection(Audio162092 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {
        // The binder must be an AudioCacheBinder whose getService returns an AudioCacheService, or
        // this throws ClassCastException.
        activity.cacheService = (AudioCacheService) ((AudioCacheBinder) service)
                .getService();
        activity.cacheBound = true;
        // The counterpart connection for Audio162091 passes a different file name.
        activity.cacheService.switchCache("Audio162090_cache.dat");
        Audio162092.getSavedPosition();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The flag is cleared before onCacheDisconnected runs.
        activity.cacheBound = false;
        Audio162092.onCacheDisconnected(activity);
        Audio162092.getSavedPosition();
    }
}
