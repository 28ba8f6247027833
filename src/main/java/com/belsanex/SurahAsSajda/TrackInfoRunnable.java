/*
 * Shows the track-info dialog without metadata. It removes progress dialog 3 and clears the
 * pending item and task. It takes the title and description from the item, blanks artist, album,
 * year and shoutcast, resets the scroll and shows dialog 2.
 */
package com.belsanex.SurahAsSajda;

final class TrackInfoRunnable implements Runnable {
    final Audio162092 activity;
    final AudioItem item;

    TrackInfoRunnable(Audio162092 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio162092.clearTrackInfoItem(activity);
        Audio162092.clearTrackInfoTask(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio162092.resetTrackInfoScroll(activity);
        // Set before showDialog, so the flag is already true when the dialog is built.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
