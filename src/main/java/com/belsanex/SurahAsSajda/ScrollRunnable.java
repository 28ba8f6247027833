package com.belsanex.SurahAsSajda;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final Audio162092 activity;
    final ScrollView view;

    ScrollRunnable(Audio162092 audio162090, ScrollView scrollview) {
        activity = audio162090;
        view = scrollview;
    }

    @Override
    public final void run() {
        // Restores only the saved vertical offset; horizontal scroll always resets to 0.
        view.scrollTo(0, activity.trackInfoScrollY);
    }
}
