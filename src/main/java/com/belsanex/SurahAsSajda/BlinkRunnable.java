package com.belsanex.SurahAsSajda;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Audio162092 activity;

    BlinkRunnable(Audio162092 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            // Applies the current blinkOn state, then flips it, so successive runs alternate;
            // INVISIBLE keeps the view's layout space.
            if (activity.blinkOn)
                activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            activity.blinkOn = !activity.blinkOn;
        }
    }
}
