package com.belsanex.SurahAsSajda;

import android.content.DialogInterface;

// Clears the track-info flag when the dialog button is clicked
final class NegativeClickListener implements DialogInterface.OnClickListener {
    final Audio162091 audio;

    NegativeClickListener(Audio162091 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
