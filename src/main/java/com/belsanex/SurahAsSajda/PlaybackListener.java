package com.belsanex.SurahAsSajda;

final class PlaybackListener implements MediaLoadListener {
    final Audio162090 activity;
    final AudioItem item;

    PlaybackListener(Audio162090 audio162090, AudioItem audioitem) {
        activity = audio162090;
        item = audioitem;
    }

    @Override
    public final void onLoaded(MediaSource mediasource) {
        // The loaded source goes to access$3700 together with the item.
        Audio162090.access$3700(activity, item, mediasource);
    }

    @Override
    public final void onError(String url, int errorCode) {
        String s = new StringBuilder().append("onError: ")
                .append(errorCode).append(" for: ").append(url).toString();
        // Only codes -3 and -1 record the url in lastBadHtml; every other code is ignored.
        switch (errorCode) {
        case -3:
        case -1:
            activity.lastBadHtml =url;
            break;
        default:
            break;
        }
    }
}
