package com.belsanex.SurahAsSajda;

final class TrackInfoRunnable implements Runnable {
    final Audio162090 activity;
    final AudioItem item;

    TrackInfoRunnable(Audio162090 audio162090, AudioItem audioitem) {
        activity = audio162090;
        item = audioitem;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio162090.access$5000(activity);
        Audio162090.access$5300(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoPath = item.getPath();
        Audio162090.access$4600(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
