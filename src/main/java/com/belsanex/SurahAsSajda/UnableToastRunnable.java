/*
 * Removes progress dialog 3 and then shows a long toast with the unable_to_get_track_info string.
 */
package com.belsanex.SurahAsSajda;

import android.widget.Toast;

final class UnableToastRunnable implements Runnable {
    final Audio162092 activity;

    UnableToastRunnable(Audio162092 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        // Dialog 3 is removed first.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
