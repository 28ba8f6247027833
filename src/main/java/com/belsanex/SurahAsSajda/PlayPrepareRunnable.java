package com.belsanex.SurahAsSajda;

final class PlayPrepareRunnable implements Runnable {
    final Audio162090 activity;
    final AudioItem item;
    final MediaSource info;

    PlayPrepareRunnable(Audio162090 audio162090, AudioItem audioitem,
            MediaSource mediasource) {
        activity = audio162090;
        item = audioitem;
        info = mediasource;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed before dialog 2 is shown, and showingTrackInfo is set just before
        // showDialog(2).
        activity.removeDialog(3);
        Audio162090.access$3200(activity, item, info);
        Audio162090.access$4600(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        Audio162090.access$4100(activity, item.getFileName());
    }
}
