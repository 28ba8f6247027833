package com.belsanex.SurahAsSajda;

final class PlayPrepareRunnable2 implements Runnable {
    final Audio162091 activity;
    final AudioItem item;
    final MediaSource info;

    PlayPrepareRunnable2(Audio162091 activity, AudioItem item,
            MediaSource info) {
        this.activity = activity;
        this.item = item;
        this.info = info;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed before dialog 2 is shown, and showingTrackInfo is set just before
        // showDialog(2).
        activity.removeDialog(3);
        Audio162091.showTrackInfo(activity, item, info);
        Audio162091.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        Audio162091.hasNewHtml(activity, item.getId());
    }
}
