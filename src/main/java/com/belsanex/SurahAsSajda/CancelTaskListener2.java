/*
 * When the track-info progress dialog is cancelled, this cancels the running fetch task with
 * interruption and clears the activity's task and item fields. It then removes the progress
 * dialog. If no task is set, nothing happens.
 */
package com.belsanex.SurahAsSajda;

import android.content.DialogInterface;

// Handles cancel of the async track-info fetch task
final class CancelTaskListener2 implements DialogInterface.OnCancelListener {
    final Audio162091 audio;

    CancelTaskListener2(Audio162091 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            Audio162091.clearTrackInfoTask(audio);
            Audio162091.clearTrackInfoItem(audio);
            audio.removeDialog(Audio162091.GETTING_TRACK_INFO_DIALOG);
        }
    }
}
