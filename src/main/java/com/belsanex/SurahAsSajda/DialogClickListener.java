/*
 * On any button click in the dialog, clears showingTrackInfo so the activity stops treating the
 * track info as shown.
 */
package com.belsanex.SurahAsSajda;

import android.content.DialogInterface;

final class DialogClickListener implements
        android.content.DialogInterface.OnClickListener {
    final Audio162092 activity;

    DialogClickListener(Audio162092 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        activity.showingTrackInfo = false;
    }
}
