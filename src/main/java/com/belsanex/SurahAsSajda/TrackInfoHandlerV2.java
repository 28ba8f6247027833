/*
 * Receives loaded metadata for one item of an Audio162092 activity. It removes dialog 3, clears
 * the old track-info fields and refills them: title and description from the item, artist, album
 * and year from the metadata, and shoutcast always empty. It then resets the scroll, marks the
 * info as showing, clears the task reference and opens dialog 2.
 */
package com.belsanex.SurahAsSajda;

// Fills in the track info fields from the loaded metadata and shows the track info dialog
final class TrackInfoHandlerV2 implements TrackInfoReceiver {
    final AudioItem item;
    final Audio162092 audio;

    TrackInfoHandlerV2(Audio162092 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackMetadata2 metadata) {
        audio.removeDialog(3);
        Audio162092.clearTrackInfoItem(audio);
        audio.trackInfoTitle = item.getTitle();
        // Null metadata leaves artist, album and year as empty strings, so the dialog still opens
        // with the title and description.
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
        Audio162092.resetTrackInfoScroll(audio);
        audio.showingTrackInfo = true;
        Audio162092.clearTrackInfoTask(audio);
        audio.showDialog(2);
    }
}
