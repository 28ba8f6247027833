package com.belsanex.SurahAsSajda;

// Shows the track-info dialog with only the item's title and description filled in
final class TrackInfoRunnable2 implements Runnable {
    /**
     * Unlike the metadata handler, this clears the task reference before filling fields.
     */
    final AudioItem item;
    final Audio162091 audio;

    TrackInfoRunnable2(Audio162091 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Artist, album, year and shoutcast are always empty here; only title and description come from the
     * item.
     */
    @Override
    public final void run() {
        audio.removeDialog(Audio162091.GETTING_TRACK_INFO_DIALOG);
        Audio162091.clearTrackInfoItem(audio);
        Audio162091.clearTrackInfoTask(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio162091.resetTrackInfoScroll(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(Audio162091.TRACK_INFO_DIALOG);
    }
}
