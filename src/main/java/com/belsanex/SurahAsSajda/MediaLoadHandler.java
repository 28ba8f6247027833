package com.belsanex.SurahAsSajda;

// Passes loaded media on to the activity and remembers the URL of errors -1 and -3
final class MediaLoadHandler implements MediaLoadListener {
    final AudioItem item;
    final Audio162091 audio;

    MediaLoadHandler(Audio162091 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMediaLoaded(MediaSource source) {
        Audio162091.postInfo(audio, item, source);
    }

    /**
     * Only codes -1 and -3 store the URL in lastBad7Html; every other code is ignored.
     */
    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            case TrackFetchTask.ERROR_NOT_STATUS:
                audio.lastBad7Html = url;
                break;
            case TrackFetchTask.ERROR_HTTP_STATUS:
                audio.lastBad7Html = url;
                break;
        }
    }
}
