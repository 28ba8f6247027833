/*
 * Reacts to user drags on the seek bar. It seeks the service only while isPlayingHere is true, but
 * always sets the time label to the formatted progress, so the label follows the thumb even when
 * no seek happens. The start and stop of a touch are ignored.
 */
package com.belsanex.SurahAsSajda;

import android.widget.SeekBar;

final class ProgressSeekListener implements
        android.widget.SeekBar.OnSeekBarChangeListener {
    final Audio162092 activity;

    ProgressSeekListener(Audio162092 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only user drags act; setProgress calls from code report fromUser false, so they never
        // trigger a seek.
        if (!fromUser || activity.audioService == null) {
            return;
        } else {
            // progress goes to seekTo unchanged, so the bar uses the same units as getPosition,
            // which ProgressUpdateRunnable writes into it.
            if (activity.isPlayingHere())
                activity.audioService.seekTo(progress);
            activity.setCurrentTime(Audio162092.formatTime(progress));
            return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
