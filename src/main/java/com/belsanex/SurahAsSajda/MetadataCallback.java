package com.belsanex.SurahAsSajda;

final class MetadataCallback implements TrackInfoReceiver {
    final Audio162092 activity;
    final AudioItem item;

    MetadataCallback(Audio162092 audio162090, AudioItem audioitem) {
        activity = audio162090;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackMetadata2 trackmetadata2) {
        activity.removeDialog(3);
        Audio162092.resetTrackInfoFields(activity);
        // The title always comes from the item, never from the tags; null metadata blanks artist,
        // album and year.
        activity.trackInfoTitle = item.getTitle();
        if (trackmetadata2 != null) {
            activity.trackInfoArtist = trackmetadata2.getArtist();
            activity.trackInfoAlbum = trackmetadata2.getAlbum();
            activity.trackInfoYear = trackmetadata2
                .getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // All fields are filled before showDialog(2), and showingTrackInfo is set just before it.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio162092.refreshTrackInfoViews(activity);
        activity.showingTrackInfo = true;
        Audio162092.resetTrackInfoTask(activity);
        activity.showDialog(2);
    }
}
