/*
 * Turns audio service broadcasts into changes to the activity's playback controls. It acts only
 * while the activity's playlist is the one the service is playing. STATE_CHANGED switches the play
 * and pause buttons, the blink timer, the seek bar and the time label, and then redraws the list.
 * POSITION_CHANGED moves the seek bar. NOW_PLAYING_TEXT_CHANGED sets the title, and ERROR shows
 * the error message. The receiver reads and writes the activity's package-private fields directly.
 * The activity registers it in onStart and unregisters it in onStop.
 */
package com.belsanex.SurahAsSajda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio162092$AudioServiceReceiver
		extends BroadcastReceiver {

	final Audio162092 activity;

	public Audio162092$AudioServiceReceiver(Audio162092 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Every broadcast is ignored when this screen's playlist is not the service's playlist, so
		// playback started from elsewhere never moves these controls.
		if (activity.isPlayingHere()) {
			if ("com.belsanex.SurahAsSajda.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent
						.getStringExtra("com.belsanex.SurahAsSajda.extra.STATE");
				intent.getIntExtra("com.belsanex.SurahAsSajda.extra.PLAYER_TYPE",
						0);
				// Enum.valueOf throws IllegalArgumentException for a string that is not a
				// PlaybackState name, and NullPointerException when the STATE extra is missing.
				PlaybackState playbackState = PlaybackState
						.valueOf(state);
				switch (playbackState) {
				case Paused:
					activity.updatePlayPauseButtons(false);
					// While paused, the blink timer runs. Each other state stops it and then sets
					// the time label VISIBLE, so the label is shown whatever the timer last left
					// it as.
					if (activity.blinkTimer != null) {
						activity.blinkTimer.start();
					}
					break;
				case Preparing:
					if (null != activity.audioService) {
						// Preparing shows the new track's title and resets the seek bar and time
						// label to zero before any position broadcast arrives.
						activity.setTrackTitle(activity.audioService
								.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					if (null != activity.blinkTimer
							&& null != activity.currentTimeView) {
						activity.blinkTimer.stop();
						activity.currentTimeView
								.setVisibility(View.VISIBLE);
					}
					if (null != activity.seekBar) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					break;
				case Stopped:
					// onStop sets seekBar to null, so a stop that arrives after a restart looks
					// the view up again.
					if (null == activity.seekBar)
						activity.seekBar = (SeekBar) activity
								.findViewById(R.id.seekbar);
					if (null != activity.seekBar) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					activity.updatePlayPauseButtons(false);
					if (null != activity.blinkTimer
							&& null != activity.currentTimeView) {
						activity.blinkTimer.stop();
						activity.currentTimeView
								.setVisibility(View.VISIBLE);
					}
					// The title is cleared on stop unless it already shows the no_track string, in
					// which case that text stays.
					if (null != activity.statusText
							&& !activity.statusText
									.equals(activity
											.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Playing:
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					if (null != activity.blinkTimer
							&& null != activity.currentTimeView) {
						activity.blinkTimer.stop();
						activity.currentTimeView
								.setVisibility(View.VISIBLE);
					}
					break;
				}
				// The list is redrawn after every state change, so its rows reflect the new state.
				BaseAdapter adapter = (BaseAdapter) activity
						.getListAdapter();
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.belsanex.SurahAsSajda.broadcast.POSITION_CHANGED"
					.equals(action)) {
				// The seek position uses the same units as the seek bar's maximum, which
				// updateSeekBar sets from the service's duration. Nothing is done until the seek
				// bar has been looked up.
				if (null != activity.seekBar) {
					int seekPosition = intent
							.getIntExtra(
									"com.belsanex.SurahAsSajda.extra.SEEK_POSITION",
									0);
					activity.seekBar.setProgress(seekPosition);
					activity.setCurrentTime(TimeFormatter
							.format(seekPosition));
				}
			} else if ("com.belsanex.SurahAsSajda.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String nowPlayingText = intent
						.getStringExtra("com.belsanex.SurahAsSajda.extra.NOW_PLAYING_TEXT");
				// A null or empty text becomes the no_track string. Non-empty text is blanked
				// while the service is Stopped and the title is not no_track, which matches the
				// Stopped case above.
				if (nowPlayingText == null
						|| nowPlayingText.length() == 0) {
					nowPlayingText = activity
							.getString(R.string.no_track);
				} else {
					if (null != activity.audioService
							&& activity.audioService
							.getState() == PlaybackState.Stopped
							&& null != activity.statusText
							&& !activity.statusText
									.equals(activity
											.getString(R.string.no_track))) {
						nowPlayingText = "";
					}
				}
				activity.setTrackTitle(nowPlayingText);
			} else if (!"com.belsanex.SurahAsSajda.broadcast.TRACK_CHANGED"
					.equals(action)
					&& "com.belsanex.SurahAsSajda.broadcast.ERROR".equals(action)) {
				// Only ERROR broadcasts reach this branch. TRACK_CHANGED is registered but has no
				// effect here. A missing message leaves the title as it is.
				String errorMessage = intent
						.getStringExtra("com.belsanex.SurahAsSajda.extra.ERROR_MESSAGE");
				if (null != errorMessage) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
