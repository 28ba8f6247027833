/*
 * Scrolls the given ScrollView to x 0 and to the vertical offset in the activity's
 * trackInfoScrollY, which is read when the task runs, not when it is constructed.
 */
package com.belsanex.SurahAsSajda;

import android.widget.ScrollView;

// Restores the saved scroll position of the track-info dialog
final class ScrollToPositionTask implements Runnable {
    final Audio162091 audio;
    final ScrollView scrollView;

    ScrollToPositionTask(Audio162091 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
