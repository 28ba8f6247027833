/*
 * Applies the results of the playlist manager service to the activity. When a playlist is loaded
 * or expanded, the manager's static current playlist replaces the activity's playlist. It takes
 * the saved repeat mode and play order, is handed to the audio service, and is shown in the list.
 * The loaded path also saves the playlist and may restart blinking. The expanded path hides the
 * refresh spinner. A not-loaded result falls back to expansion. An ERROR broadcast whose status is
 * ERROR_EXPANDING also hides the spinner.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio162092$PlaylistManagerReceiver
		extends BroadcastReceiver {

	final Audio162092 activity;

	public Audio162092$PlaylistManagerReceiver(Audio162092 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean needsToPlay = false;
		if ("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// needsToPlay is computed before activity.playlist is replaced, so it compares against
			// the old playlist. It is true when the service has no playlist or is already playing
			// this screen's list.
			needsToPlay =
					activity.audioService != null &&
					(activity.audioService.getPlaylist() == null ||
					activity.audioService
					.getPlaylist()
					.isSamePlaylist(activity.playlist));
			RepeatMode repeatMode =
					activity.getRepeatMode();
			PlayOrder playOrder =
					activity.getPlaylistMode();
			Playlist loadedPlaylist =
					Audio162092_PlaylistManager.getCurrentPlaylist();

			// The playlist itself comes from the manager's static field, not from the intent. If
			// that field is null, the broadcast changes nothing.
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.syncServicePlaylist(activity.playlist);
				activity.populateList(activity.getListView());
				activity.updateShuffleIcon(
						activity.getPlaylistMode());
				activity.updateRepeatIcon(activity.getRepeatMode());
				// Only the loaded path saves here. Expansion is requested with
				// SAVE_AFTER_EXPANDING set.
				activity.savePlaylist();
				// When needsToPlay is true, the service gets the new playlist and a change notice
				// even if syncServicePlaylist returned early.
				if (needsToPlay) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.notifyPlaylistChanged();
				}
				activity.updateSeekBar();
				// A service that was paused on this playlist resumes the paused-state blinking,
				// because the new list and seek bar start out shown.
				if (activity.audioService != null &&
						activity.isPlayingHere()) {
					if (PlaybackState.Paused ==
							activity.audioService
							.getState()) {
						if (activity.blinkTimer != null) {
							activity.blinkTimer.start();
						}
					}
				}
			}
		} else if ("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// With nothing loaded, the playlist is rebuilt from the resource arrays through an
			// expansion request. That request shows the refresh spinner.
			activity.expandPlaylist();
		} else if ("com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			needsToPlay =
					activity.audioService != null &&
					(activity.audioService.getPlaylist() == null ||
					activity.audioService
					.getPlaylist()
					.isSamePlaylist(activity.playlist));
			RepeatMode repeatMode =
					activity.getRepeatMode();
			PlayOrder playOrder =
					activity.getPlaylistMode();
			Playlist loadedPlaylist =
					Audio162092_PlaylistManager.getCurrentPlaylist();

			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.syncServicePlaylist(activity.playlist);
				activity.populateList(activity.getListView());
				activity.updateShuffleIcon(
						activity.getPlaylistMode());
				activity.updateRepeatIcon(activity.getRepeatMode());
				if (needsToPlay) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.notifyPlaylistChanged();
				}
			}

			// The spinner is hidden whether or not the expansion produced a playlist.
			activity.hideRefreshing();
		} else if (!"com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.PLAYLIST_SAVED".equals
				(action)
				&& "com.belsanex.SurahAsSajda.Audio162092.PlaylistManager.broadcast.ERROR".equals(action)) {
			// Only ERROR broadcasts reach this branch. PLAYLIST_SAVED is registered but has no
			// effect here.
			String statusString = 
					intent.getStringExtra(
							"com.belsanex.SurahAsSajda.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// The STATUS extra must be a PlaylistManagerStatus name. Only ERROR_EXPANDING changes the
				// screen.
				PlaylistManagerStatus status =
						PlaylistManagerStatus.valueOf(statusString);
				switch (status){
				case ERROR_EXPANDING:
					activity.hideRefreshing();
					break;
				}
			}
		}
	}
}
