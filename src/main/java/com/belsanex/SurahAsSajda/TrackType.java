/*
 * Names where a playlist entry's audio comes from, with two tests that callers use to branch on
 * it.
 */
package com.belsanex.SurahAsSajda;

/**
 * Kind of a playlist entry; the track_types arrays hold these names. A PLAYLIST entry is the URL
 * of an M3U list that the playlist manager expands into its tracks.
 */
public enum TrackType {
    ASSET,
    REMOTE,
    LIVE_STREAM,
    PLAYLIST;

    public boolean isLiveStream() {
        return this == LIVE_STREAM;
    }

    /**
     * Only ASSET counts as local; REMOTE, LIVE_STREAM and PLAYLIST all return false.
     */
    public boolean isLocal() {
        return this == ASSET;
    }
}
