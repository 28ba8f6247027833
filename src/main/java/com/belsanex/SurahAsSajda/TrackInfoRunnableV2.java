package com.belsanex.SurahAsSajda;

// Shows the track-info dialog with only the item's title and description filled in
final class TrackInfoRunnableV2 implements Runnable {
    /**
     * Unlike the metadata handler, this clears the task reference before filling fields.
     */
    final AudioItem item;
    final Audio162092 audio;

    TrackInfoRunnableV2(Audio162092 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Artist, album, year and shoutcast are always empty here; only title and description come from the
     * item.
     */
    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio162092.clearTrackInfoItem(audio);
        Audio162092.clearTrackInfoTask(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio162092.resetTrackInfoScroll(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
