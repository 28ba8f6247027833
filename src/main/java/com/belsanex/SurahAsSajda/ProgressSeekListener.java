package com.belsanex.SurahAsSajda;

import android.widget.SeekBar;

final class ProgressSeekListener implements
        android.widget.SeekBar.OnSeekBarChangeListener {
    final Audio162090 activity;

    ProgressSeekListener(Audio162090 audio162090) {
        activity = audio162090;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress,
            boolean fromuser) {
        // Only user drags act; setProgress calls from code report fromuser false, so they never
        // trigger a seek.
        if (!fromuser || activity.audioService == null) {
            return;
        } else {
            // The time label follows the drag even when seeking is not allowed.
            if (activity.canSeek())
                activity.audioService.seekTo(progress);
            activity.setCurrentTimeText(Audio162090.access$3000(progress));
            return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
