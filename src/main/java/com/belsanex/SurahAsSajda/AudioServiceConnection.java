/*
 * Connects Audio162092 to the playback service. On connect it stores the service, marks it bound,
 * refreshes the seek bar and playback state, and starts blinking if the service is paused. It then
 * reconciles the two playlists before updating the indicators. On disconnect it only clears the
 * bound flag.
 */
package com.belsanex.SurahAsSajda;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
    final Audio162092 activity;

    AudioServiceConnection(Audio162092 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {
        // The binder must be an AudioCacheBinder whose getService returns an AudioService; any
        // other binder throws ClassCastException here.
        activity.audioService = (AudioService) ((AudioCacheBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        Audio162092.updatePlaybackState();
        if (activity.audioService.getState() == PlaybackState.Paused)
            Audio162092.startBlinking(activity);
        // Playlists are reconciled only when the activity has its own playlist; with none, only
        // the bound flag, the seek bar and the indicators change.
        if (activity.playlist != null && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            // A service with no playlist, or an empty one, takes the activity's playlist. A
            // service playlist with the same tracks replaces the activity's copy, and the list
            // adapter is pointed at it. With different tracks, neither side changes.
            if (playlist == null || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reloadPlaylist();
                activity.audioService.setPlaybackFlag(Audio162092.getSavedPosition());
            } else {
                if (activity.playlist.hasSameTracks(playlist)) {
                    activity.playlist = playlist;
                    activity.audioService.reloadPlaylist();
                    activity.audioService
                        .setPlaybackFlag(Audio162092.getSavedPosition());
                    Audio162092.getSavedPosition();
                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(playlist);
                }
            }
            Audio162092.getSavedPosition();
            // The flag is cleared right after playFirstTrack, so a pending selection plays once
            // per connect.
            if (activity.selectionPending) {
                Audio162092.playFirstTrack(activity);
                Audio162092.clearSelectionPending(activity);
            }
        }
        // Runs on every connect, whether or not a playlist was reconciled.
        Audio162092.updateIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
