/*
 * Reacts to the result broadcasts of Audio162091_PlaylistManager for the activity's expandable
 * playlist. LOADED and EXPANDED both take the manager's current playlist, reapply the saved repeat
 * and shuffle modes, sync it with the audio service, rebind the list and update the indicators.
 * LOADED also saves the playlist and refreshes the seek bar, while EXPANDED hides the refresh
 * spinner. NOT_LOADED asks the activity to expand the playlist, and an ERROR carrying
 * ERROR_EXPANDING hides the spinner.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio162091$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio162091 activity;
    
    public Audio162091$PlaylistManagerReceiver(final Audio162091 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if ("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // playingOld is true when the service exists and either has no playlist or already
            // plays one that matches the activity's current playlist. It must be computed before
            // activity.playlist is replaced below. Example: a service playing the previous copy of
            // this list gives true, so the new copy is pushed to it.
            boolean playingOld = 
                !(activity.audioService == null 
                || activity.audioService.getPlaylist() != null 
                && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // The modes are read from preferences, so the loaded playlist takes the user's saved
            // choices.
            RepeatMode repeat = activity.getRepeatMode();
            PlayOrder shuffle = activity.getPlaylistMode();
            // The manager hands its result over through a static current-playlist slot rather than
            // through the intent. Null means nothing usable arrived, and the broadcast then
            // changes nothing.
            Playlist tempPlaylist = Audio162091_PlaylistManager.getCurrentPlaylist();
            if (tempPlaylist != null) {
                this.activity.playlist = tempPlaylist;
                this.activity.playlist.setRepeatMode(repeat);
                this.activity.playlist.setPlayOrder(shuffle);
                // syncServicePlaylist carries the service's playing index and player state over to
                // the new object before that object is bound to the list.
                Audio162091.syncServicePlaylist(this.activity, this.activity.playlist);
                Audio162091.bindAdapter(this.activity, this.activity.getListView());
                Audio162091.updateIndicators(this.activity);
                // Saving puts the playlist back into the manager's static slot and starts the SAVE
                // action under the same file name.
                this.activity.savePlaylist();
                // When playingOld is true, the service gets the new object and is told the
                // playlist changed, so its queue follows this screen.
                if (playingOld) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);                
                    this.activity.audioService.notifyPlaylistChanged();
                }
                Audio162091.refreshOnPlay();
                this.activity.refreshSeekBar();
                Audio162091.waitForSeekBar();
                // The paused state is read from the service rather than from a broadcast, so
                // blinking is restarted here for a playlist that was loaded while paused.
                if (this.activity.audioService != null 
                && this.activity.isPlayingPlaylist()
                && this.activity.audioService.getState() == PlaybackState.Paused) {
                    Audio162091.startBlinking(this.activity);
                }
                Audio162091.trackCacheEvents();
            }
            
        } else if ("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No cached playlist could be used, so the activity builds one and asks the manager to
            // expand it, which also shows the refresh spinner.
            this.activity.expandPlaylist();
            
        } else if ("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same handling as PLAYLIST_LOADED, minus saving and the seek bar refresh.
            // expandPlaylist already passed SAVE_AFTER_EXPANDING to the manager.
            boolean playingOld = 
                !(activity.audioService == null 
                || activity.audioService.getPlaylist() != null 
                && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode repeat = activity.getRepeatMode();
            PlayOrder shuffle = activity.getPlaylistMode();
            Playlist tempPlaylist = Audio162091_PlaylistManager.getCurrentPlaylist();
            if (tempPlaylist != null) {
                this.activity.playlist = tempPlaylist;
                this.activity.playlist.setRepeatMode(repeat);
                this.activity.playlist.setPlayOrder(shuffle);
                Audio162091.syncServicePlaylist(this.activity, this.activity.playlist);
                Audio162091.bindAdapter(this.activity, this.activity.getListView());
                Audio162091.updateIndicators(this.activity);
                if (playingOld) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);                
                    this.activity.audioService.notifyPlaylistChanged();
                }
                Audio162091.trackCacheEvents();
            }
                
            // The spinner is hidden even when no playlist arrived, so a failed expansion does not
            // leave it spinning.
            this.activity.hideRefreshProgress();
            
        } else if ("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            
        } else if ("com.belsanex.SurahAsSajda.Audio162091.PlaylistManager.broadcast.ERROR".equals(action)) {
        	String status = 
        			intent.getStringExtra("com.belsanex.SurahAsSajda.PlaylistManager.extra.STATUS");
        	if (status != null) {
        		// valueOf throws for a status string that names no PlaylistManagerStatus constant.
        		PlaylistManagerStatus error = 
        			PlaylistManagerStatus.valueOf(status);
        		switch (error) {
	        		case ERROR_EXPANDING:	
			                // Only an expansion error changes the UI. Every other status leaves it
			                // as it is.
			                this.activity.hideRefreshProgress();		        	
	        						break;
		        						
					default:			break;	        						
        			
        		}
        	}
        }
    }
    
}
