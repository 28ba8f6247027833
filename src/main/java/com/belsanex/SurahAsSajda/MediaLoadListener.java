/*
 * Two-method callback; onMediaLoaded receives a MediaSource, such as one parse builds from a
 * single status line.
 */
package com.belsanex.SurahAsSajda;

/**
 * Receives a live stream's status, or the stream's URL and an error code.
 */
public interface MediaLoadListener {
    void onMediaLoaded(MediaSource source);

    void onError(String url, int errorCode);
}
