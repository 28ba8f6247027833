/*
 * Connects an Audio162092 activity to its playback service. On connect it stores the service,
 * refreshes the seek bar, playback state and indicators, starts blinking when paused, and
 * reconciles the two playlists. If the service already holds a non-empty playlist with the same
 * tracks, the activity adopts the service's playlist and hands it to the list adapter. If the
 * service holds none, the activity's playlist is given to it. On disconnect only serviceBound is
 * cleared.
 */
package com.belsanex.SurahAsSajda;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
    final Audio162092 audio;

    PlaybackServiceConnection(Audio162092 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((AudioCacheBinder) service).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio162092.updatePlaybackState();
        // Blinking is started only when the service is already paused at connect time.
        if (audio.audioService.getState() == PlaybackState.Paused) {
            Audio162092.startBlinking(audio);
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist matchingPlaylist = audio.audioService.getPlaylist();
            if (matchingPlaylist != null && matchingPlaylist.size() != 0) {
                // A non-empty service playlist with different tracks is left untouched, and
                // neither side is replaced.
                if (audio.playlist.hasSameTracks(matchingPlaylist)) {
                    // The activity takes the service's instance rather than keeping its own, so
                    // from here on both refer to one object.
                    audio.playlist = matchingPlaylist;
                    audio.audioService.reloadPlaylist();
                    audio.audioService.setPlaybackFlag(Audio162092.getSavedPosition());
                    Audio162092.getSavedPosition();
                    PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(matchingPlaylist);
                    }
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.reloadPlaylist();
                audio.audioService.setPlaybackFlag(Audio162092.getSavedPosition());
            }
            Audio162092.getSavedPosition();
            // When selectionPending is set, playFirstTrack runs and the flag is then cleared, so
            // each pending request plays once.
            if (audio.selectionPending) {
                Audio162092.playFirstTrack(audio);
                Audio162092.clearSelectionPending(audio);
            }
        }
        Audio162092.updateIndicators(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
