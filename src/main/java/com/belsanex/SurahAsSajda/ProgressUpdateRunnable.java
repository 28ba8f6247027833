package com.belsanex.SurahAsSajda;

final class ProgressUpdateRunnable implements Runnable {
    final Audio162090 activity;

    ProgressUpdateRunnable(Audio162090 audio162090) {
        activity = audio162090;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getPosition();
                // -1 means no position; the bar still gets -1 but the label shows "0:00".
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText(Audio162090.access$3000(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText("0:00");
                }
                // Reschedules every 1000 ms only while playing, so updates stop on pause until
                // posted again.
                if (activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.positionUpdater, 1000L);
            } else {
                Audio162090.access$4000();
            }
        }
    }

}
