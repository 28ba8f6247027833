/*
 * Callback type through which a metadata read hands back its single result.
 */
package com.belsanex.SurahAsSajda;

/**
 * Receives the tags read from a bundled or remote file.
 */
public interface TrackInfoReceiver {
    void onMetadataLoaded(TrackMetadata2 metadata);
}
