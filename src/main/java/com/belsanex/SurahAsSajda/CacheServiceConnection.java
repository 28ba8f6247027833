package com.belsanex.SurahAsSajda;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Audio162090 activity;

    CacheServiceConnection(Audio162090 audio162090) {
        activity = audio162090;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname,
            IBinder ibinder) {
        activity.audioCacheService = (AudioCacheService) ((AudioCacheBinder) ibinder)
                .getService();
        activity.playlistLoaded = true;
        // Selects this activity's cache file; Audio162091 uses a different name.
        activity.audioCacheService.switchCache("Audio162090_cache.dat");
        Audio162090.access$4800();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // The flag is cleared before access$7800 runs.
        activity.playlistLoaded = false;
        Audio162090.access$7800(activity);
        Audio162090.access$4800();
    }
}
