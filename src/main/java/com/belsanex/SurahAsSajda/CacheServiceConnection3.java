/*
 * Binds an Audio162092 activity to its cache service. On connect it stores the service, marks it
 * bound and switches the cache. On disconnect it clears the bound flag and calls
 * onCacheDisconnected on the activity.
 */
package com.belsanex.SurahAsSajda;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {
    final Audio162092 audio;

    CacheServiceConnection3(Audio162092 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.cacheService = (AudioCacheService) ((AudioCacheBinder) service).getService();
        audio.cacheBound = true;
        // The cache file name is tied to this activity, so each activity reads and writes its own
        // cache data.
        audio.cacheService.switchCache("Audio162092_cache.dat");
        Audio162092.getSavedPosition();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.cacheBound = false;
        Audio162092.onCacheDisconnected(audio);
        Audio162092.getSavedPosition();
    }
}
