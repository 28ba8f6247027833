/*
 * Swaps progress dialog 3 for track-info dialog 2. It fills the info from the item and its source
 * through showTrackInfo, resets the scroll and marks the dialog shown before showDialog. Finally
 * it passes the item id to hasNewHtml.
 */
package com.belsanex.SurahAsSajda;

final class PlayPrepareRunnable implements Runnable {
    final Audio162092 activity;
    final AudioItem item;
    final MediaSource info;

    PlayPrepareRunnable(Audio162092 activity, AudioItem item,
            MediaSource info) {
        this.activity = activity;
        this.item = item;
        this.info = info;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio162092.showTrackInfo(activity, item, info);
        Audio162092.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        Audio162092.hasNewHtml(activity, item.getId());
    }
}
