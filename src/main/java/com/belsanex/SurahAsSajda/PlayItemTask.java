/*
 * Removes dialog 3, hands the item and source to showTrackInfo, and resets the scroll. It then
 * sets showingTrackInfo before opening dialog 2, and finally passes the item's id to hasNewHtml.
 */
package com.belsanex.SurahAsSajda;

// Shows the track-info dialog for the item and fetches its track info
final class PlayItemTask implements Runnable {
    final AudioItem item;
    final MediaSource source;
    final Audio162092 audio;

    PlayItemTask(Audio162092 audio, AudioItem item, MediaSource source) {
        this.audio = audio;
        this.item = item;
        this.source = source;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio162092.showTrackInfo(audio, item, source);
        Audio162092.resetTrackInfoScroll(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio162092.hasNewHtml(audio, item.getId());
    }
}
