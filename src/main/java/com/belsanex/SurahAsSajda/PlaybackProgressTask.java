/*
 * Refreshes the seek bar and current-time label from the playback service's position. While the
 * service reports playing, it posts audio.progressUpdater on the seek bar one second later; once
 * playback stops, nothing further is posted.
 */
package com.belsanex.SurahAsSajda;

// Updates the seekbar and time label while playing, re-posting itself every second
final class PlaybackProgressTask implements Runnable {
    final Audio162091 audio;

    PlaybackProgressTask(Audio162091 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // With no service bound, nothing is updated or rescheduled.
        if (audio.audioService == null) return;
        if (audio.seekBar != null) {
            int pos = audio.audioService.getPosition();
            // A position of -1 is still passed to the seek bar, but the label shows 0:00 instead
            // of a formatted time.
            if (pos != -1) {
                audio.seekBar.setProgress(pos);
                String timeStr = Audio162091.formatTime(pos);
                audio.setTimeCurrent(timeStr);
            } else {
                audio.seekBar.setProgress(pos);
                audio.setTimeCurrent("0:00");
            }
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.progressUpdater, 1000);
            }
        } else {
            Audio162091.waitForSeekBar();
        }
    }
}
