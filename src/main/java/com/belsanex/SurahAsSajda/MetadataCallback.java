/*
 * Receives the loaded metadata for one item and shows it. It removes progress dialog 3 and clears
 * the pending item and task. It fills the track-info fields from the item's title and description
 * and the metadata's artist, album and year, then shows dialog 2.
 */
package com.belsanex.SurahAsSajda;

final class MetadataCallback implements TrackInfoReceiver {
    final Audio162092 activity;
    final AudioItem item;

    MetadataCallback(Audio162092 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackMetadata2 metadata) {
        activity.removeDialog(3);
        Audio162092.clearTrackInfoItem(activity);
        activity.trackInfoTitle = item.getTitle();
        if (metadata != null) {
            activity.trackInfoArtist = metadata.getArtist();
            activity.trackInfoAlbum = metadata.getAlbum();
            activity.trackInfoYear = metadata
                .getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Always blanked here, whether or not metadata arrived.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio162092.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audio162092.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }
}
