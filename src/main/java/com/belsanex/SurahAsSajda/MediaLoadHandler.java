package com.belsanex.SurahAsSajda;

// Passes loaded media on to the activity and remembers the input of errors -1 and -3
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
     * Only codes -1 and -3 store the message in lastBad7Html; every other code is ignored.
     */
    @Override
    public final void onError(String why, int errorCode) {
        switch (errorCode) {
            case -1:
                audio.lastBad7Html = why;
                break;
            case -3:
                audio.lastBad7Html = why;
                break;
        }
    }
}
