/*
 * Reacts only to user drags of the seek bar while a service is bound. The label always follows the
 * dragged position as formatted time, and start and stop of touch tracking are ignored.
 */
package com.belsanex.SurahAsSajda;

import android.widget.SeekBar;

// SeekBar listener that initiates seek and updates elapsed time text
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio162092 audio;

    SeekBarListener(Audio162092 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            // The service seeks only when isPlayingHere is true; otherwise the label moves but the
            // playback position does not.
            if (audio.isPlayingHere()) audio.audioService.seekTo(progress);
            String elapsed = Audio162092.formatTime(progress);
            audio.setCurrentTime(elapsed);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
    }
}
