/*
 * When the track-info progress dialog is cancelled, cancels the running load task, clears the
 * activity's pending task and item, and removes dialog 3.
 */
package com.belsanex.SurahAsSajda;

import android.content.DialogInterface;

final class CancelTaskListener implements
        android.content.DialogInterface.OnCancelListener {
    final Audio162092 activity;

    CancelTaskListener(Audio162092 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no load task, nothing happens, including the dialog removal.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
            Audio162092.clearTrackInfoTask(activity);
            Audio162092.clearTrackInfoItem(activity);
            activity.removeDialog(3);
        }
    }
}
