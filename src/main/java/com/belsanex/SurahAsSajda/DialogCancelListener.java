/*
 * When the dialog is cancelled, clears showingTrackInfo so the activity stops treating the track
 * info as shown.
 */
package com.belsanex.SurahAsSajda;

import android.content.DialogInterface;

final class DialogCancelListener implements
        android.content.DialogInterface.OnCancelListener {
    final Audio162092 activity;

    DialogCancelListener(Audio162092 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
