/*
 * Receives the outcome of a media load for one item of an Audio162092 activity. A loaded source is
 * passed to postTrackInfo together with the item, and for the two listed error codes the failing
 * URL is kept in lastHtml.
 */
package com.belsanex.SurahAsSajda;

/**
 * Passes loaded media on to the activity and keeps the URL of errors -1 and -3.
 */
final class MediaLoadHandlerV2 implements MediaLoadListener {
    final AudioItem item;
    final Audio162092 audio;

    MediaLoadHandlerV2(Audio162092 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMediaLoaded(MediaSource source) {
        Audio162092.postTrackInfo(audio, item, source);
    }

    @Override
    public final void onError(String url, int errorCode) {
        // Any other error code falls through the switch and leaves lastHtml as it was, so an
        // earlier URL remains.
        switch (errorCode) {
            case TrackFetchTask.ERROR_NOT_STATUS:
                audio.lastHtml = url;
                break;
            case TrackFetchTask.ERROR_HTTP_STATUS:
                audio.lastHtml = url;
                break;
        }
    }
}
