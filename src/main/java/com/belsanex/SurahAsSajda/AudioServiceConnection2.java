/*
 * Connects Audio162091 to the playback service. On connect it stores the service and marks it
 * bound. It refreshes the seek bar and blinks if the service is paused. If the activity has a
 * playlist, it syncs it with the service's playlist and, when a sync is pending, plays the first
 * track. On disconnect it only clears serviceBound.
 */
package com.belsanex.SurahAsSajda;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {
    final Audio162091 activity;

    AudioServiceConnection2(Audio162091 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {
        // The cast needs an AudioCacheBinder whose getService returns an AudioService; any other
        // binder throws ClassCastException.
        activity.audioService = (AudioService) ((AudioCacheBinder) service).getService();
        activity.serviceBound = true;
        activity.refreshSeekBar();
        Audio162091.waitForSeekBar();
        if (activity.audioService.getState() == PlaybackState.Paused)
            Audio162091.startBlinking(activity);
        if (activity.playlist != null && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            // If the service has no playlist or an empty one, the activity's playlist is installed
            // and reloaded. If the service's playlist has the same tracks, the activity adopts
            // that object instead and hands it to the adapter. With different tracks, both are
            // left as they are.
            if (playlist == null || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reloadPlaylist();
                activity.audioService.setPlaybackFlag(Audio162091.trackCacheEvents());
            } else {
                if (activity.playlist.hasSameTracks(playlist)) {
                    activity.playlist = playlist;
                    activity.audioService.reloadPlaylist();
                    activity.audioService
                        .setPlaybackFlag(Audio162091.trackCacheEvents());
                    Audio162091.trackCacheEvents();
                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(playlist);
                }
            }
            Audio162091.trackCacheEvents();
            // needsPlaylistSync is cleared right after playFirstTrack, so the first track starts
            // once per pending sync.
            if (activity.needsPlaylistSync) {
                Audio162091.playFirstTrack(activity);
                Audio162091.clearPlaylistSync(activity);
            }
        }
        // Runs after every connect, including when the activity had no playlist to reconcile.
        Audio162091.updateIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
