package com.belsanex.SurahAsSajda;

// Fills in the track info fields from the loaded metadata and shows the track info dialog
final class TrackInfoHandler implements TrackInfoReceiver {
    final AudioItem item;
    final Audio162091 audio;

    TrackInfoHandler(Audio162091 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackMetadata2 metadata) {
        // The progress dialog is removed and the fields are reset before being filled, so values from an
        // earlier item never remain.
        audio.removeDialog(Audio162091.GETTING_TRACK_INFO_DIALOG);
        Audio162091.clearTrackInfoItem(audio);
        audio.trackInfoTitle = item.getTitle();
        // Null metadata leaves artist, album and year empty rather than null.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoYear = metadata.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio162091.resetTrackInfoScroll(audio);
        // The flag stays true until the cancel or negative-button listener clears it.
        audio.showingTrackInfo = true;
        Audio162091.clearTrackInfoTask(audio);
        audio.showDialog(Audio162091.TRACK_INFO_DIALOG);
    }
}
