package com.belsanex.SurahAsSajda;

final class BlinkRunnable implements Runnable {
    final Audio162092 activity;

    BlinkRunnable(Audio162092 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            boolean flag;
            // Applies the current blinkOn state, then flips it, so successive runs alternate; 4
            // (INVISIBLE) keeps the view's layout space.
            if (activity.blinkOn)
                activity.currentTimeView.setVisibility(0);
            else
                activity.currentTimeView.setVisibility(4);
            flag = activity.blinkOn;
            if (!flag)
                flag = true;
            else
                flag = false;
            activity.blinkOn = flag;
        }
    }
}
