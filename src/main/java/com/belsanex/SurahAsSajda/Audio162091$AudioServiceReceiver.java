/*
 * Turns playback broadcasts from the audio service into updates on the Audio162091 screen: the
 * play and pause buttons, the seek bar, the elapsed time, blinking and the track title. onReceive
 * ignores every broadcast unless the service is playing the activity's own playlist, and then
 * branches on the action string. STATE_CHANGED runs a switch per playback state and then refreshes
 * the list adapter so the rows are rebuilt. The activity registers this receiver in onStart and
 * unregisters it in onStop, so it only runs while the screen is started.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio162091$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Screen to update. It is set once in the constructor and read on every broadcast.
     */
    final Audio162091 activity;
    
    public Audio162091$AudioServiceReceiver(final Audio162091 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Each action is compared with the literal on the left, so a null action matches no branch
        // and is ignored.
        String action = intent.getAction();
        // isPlayingPlaylist needs a connected service, a non-null playlist and the same playlist
        // in both. Broadcasts about another screen's queue, or ones that arrive before the service
        // connects, are dropped here.
        if (activity.isPlayingPlaylist()) {
            if ("com.belsanex.SurahAsSajda.broadcast.STATE_CHANGED".equals(action)) {
                String stateString = intent.getStringExtra("com.belsanex.SurahAsSajda.extra.STATE");
                intent.getIntExtra("com.belsanex.SurahAsSajda.extra.PLAYER_TYPE", 0);
    
                // valueOf throws IllegalArgumentException for a name that matches no PlaybackState
                // constant, and NullPointerException if the STATE extra is missing. The sender
                // must therefore always supply a valid constant name.
                PlaybackState state = PlaybackState.valueOf(stateString);
                switch (state) {
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        // A track that is still preparing is already shown as playing: the pause
                        // button is visible, the elapsed time stays steady and the title comes
                        // from the service.
                        Audio162091.showPlaying(activity, true);
                        Audio162091.stopBlinking(activity);
                        
                        // reset the seekbar UI
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        // setTimeCurrent finds its own view, so the label resets even when seekBar
                        // has not been looked up yet.
                        activity.setTimeCurrent("0:00");    
                        
                        break;
                        
                    case Stopped:
                        // Unlike the Preparing branch, resetSeekBar looks up the seek bar itself
                        // when the field is null before zeroing it.
                        Audio162091.resetSeekBar(activity);
                        Audio162091.showPlaying(activity, false);
                        Audio162091.stopBlinking(activity);

                        /*
                         * Clear the title unless it is the "no track" message
                         */
                        if (activity.statusText != null 
                        && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            // statusText holds the last title passed to setTrackTitle, so this
                            // compares the text now on screen.
                            activity.setTrackTitle("");
                        }
                        
                        break;
    
                    case Playing:
                        // refreshSeekBar reads the duration and position from the service, and
                        // schedules progressUpdater one second later while playing.
                        Audio162091.refreshOnPlay();
                        activity.refreshSeekBar();
                        Audio162091.showPlaying(activity, true);
                        Audio162091.stopBlinking(activity);
                        break;
                        
                    case Paused:
                        Audio162091.showPlaying(activity, false);
                        // The blink timer keeps toggling the elapsed-time label until a later
                        // Preparing, Stopped or Playing broadcast calls stopBlinking.
                        Audio162091.startBlinking(activity);
                        break;
                        
                    default:
                        break;
                }
    
                // The adapter is notified after every state change, including states the switch
                // ignores, so the list rows are rebuilt against the new state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
    
            } else if ("com.belsanex.SurahAsSajda.broadcast.POSITION_CHANGED".equals(action)) {
                // A position update needs a seek bar that was found earlier. When the field is
                // null the position is not shown, because waitForSeekBar only returns a constant.
                if (activity.seekBar != null) {
                    int position = intent.getIntExtra(
                		"com.belsanex.SurahAsSajda.extra.SEEK_POSITION", 0
                    );
                    activity.seekBar.setProgress(position);
                    activity.setTimeCurrent(
                		Audio162091.formatTime(position)
                    );            	
                } else {
                    Audio162091.waitForSeekBar();
                }
            } else if ("com.belsanex.SurahAsSajda.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                Audio162091.showNowPlayingText();
                String statusLine = intent.getStringExtra(
                		"com.belsanex.SurahAsSajda.extra.NOW_PLAYING_TEXT");
                // A missing or empty text falls back to the no_track message. Otherwise, while the
                // service is stopped, the text is blanked unless the screen already shows
                // no_track, which matches the Stopped branch above.
                if ((statusLine == null || statusLine.length() == 0)) {
                      statusLine = activity.getString(R.string.no_track);
                } else if (activity.audioService != null 
                && activity.audioService.getState() ==
                    PlaybackState.Stopped
                && activity.statusText != null
                && !activity.statusText.equals(
                        activity.getString(R.string.no_track))) {
                    statusLine = "";
                }
                activity.setTrackTitle(statusLine);
            } else if ("com.belsanex.SurahAsSajda.broadcast.TRACK_CHANGED".equals(action)) {
                // do nothing
            } else if ("com.belsanex.SurahAsSajda.broadcast.ERROR".equals(action)) {
                // Error text replaces the title. A broadcast without the message extra leaves the
                // title unchanged.
                String text = intent.getStringExtra(
                		"com.belsanex.SurahAsSajda.extra.ERROR_MESSAGE");
                if (text != null) {
                    activity.setTrackTitle(text);
                }
            } 
        }
    }

}
