package com.belsanex.SurahAsSajda;

import android.content.DialogInterface;

final class DialogClickListener implements
        android.content.DialogInterface.OnClickListener {
    final Audio162092 activity;

    DialogClickListener(Audio162092 audio162090) {
        activity = audio162090;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Any button clears the flag; the button index is ignored.
        activity.showingTrackInfo = false;
    }
}
