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
        // The progress dialog is removed before the track info dialog is shown, and
        // showingTrackInfo is set just before it is shown.
        activity.removeDialog(Audio162091.GETTING_TRACK_INFO_DIALOG);
        Audio162091.showTrackInfo(activity, item, info);
        Audio162091.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(Audio162091.TRACK_INFO_DIALOG);
        Audio162091.hasNewHtml(activity, item.getId());
    }
}
