package com.belsanex.SurahAsSajda;

import android.widget.Toast;

// Reports that the track info could not be loaded
final class TrackInfoErrorTask implements Runnable {
    final Audio162091 audio;

    TrackInfoErrorTask(Audio162091 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // The progress dialog is removed first so it is not left open beside the toast.
        audio.removeDialog(Audio162091.GETTING_TRACK_INFO_DIALOG);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
