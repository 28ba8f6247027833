/*
 * Scrolls the track-info ScrollView to trackInfoScrollY with x at 0, reading the offset when it
 * runs, so the latest saved value is used.
 */
package com.belsanex.SurahAsSajda;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final Audio162092 activity;
    final ScrollView view;

    ScrollRunnable(Audio162092 activity, ScrollView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        view.scrollTo(0, activity.trackInfoScrollY);
    }
}
