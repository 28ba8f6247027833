package com.belsanex.SurahAsSajda;

import android.content.DialogInterface;

final class CancelTaskListener implements
        android.content.DialogInterface.OnCancelListener {
    final Audio162090 activity;

    CancelTaskListener(Audio162090 audio162090) {
        activity = audio162090;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // With no task, cancelling changes nothing; otherwise cancel(true) may interrupt its
        // thread and dialog 3 is removed.
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            Audio162090.access$5300(activity);
            Audio162090.access$5000(activity);
            activity.removeDialog(3);
        }
    }
}
