package com.belsanex.SurahAsSajda;

final class PlaybackListener implements MediaLoadListener {
    final Audio162092 activity;
    final AudioItem item;

    PlaybackListener(Audio162092 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMediaLoaded(MediaSource source) {
        // The loaded source goes to postTrackInfo together with the item.
        Audio162092.postTrackInfo(activity, item, source);
    }

    @Override
    public final void onError(String url, int errorCode) {
        // Only codes -3 and -1 record the url in lastHtml; every other code is ignored.
        switch (errorCode) {
        case TrackFetchTask.ERROR_HTTP_STATUS:
        case TrackFetchTask.ERROR_NOT_STATUS:
            activity.lastHtml =url;
            break;
        default:
            break;
        }
    }
}
