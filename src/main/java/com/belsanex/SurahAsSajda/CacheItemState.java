/*
 * Saved by name in the cache file; renaming a constant makes saved files unreadable.
 */
package com.belsanex.SurahAsSajda;

/**
 * State of one item of the audio cache.
 */
public enum CacheItemState {
    NONE,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    READY,
    CANCELLED,
    ERROR,
    PLAYING,
    STREAMING,
    PAUSED,
    STOPPED
}
