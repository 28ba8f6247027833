/*
 * One tick of the seek-bar updater. It copies the service position to the bar and the time label,
 * then reposts activity.progressRunnable one second later while the service is playing, so ticking
 * stops once playback stops. Without a seek bar, it calls updatePlaybackState and does not
 * reschedule.
 */
package com.belsanex.SurahAsSajda;

final class ProgressUpdateRunnable implements Runnable {
    final Audio162092 activity;

    ProgressUpdateRunnable(Audio162092 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getPosition();
                // A position of -1 still reaches setProgress, which clamps it to 0, and the label
                // shows 0:00.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(Audio162092.formatTime(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime("0:00");
                }
                if (activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
            } else {
                Audio162092.updatePlaybackState();
            }
        }
    }

}
