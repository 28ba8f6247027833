/*
 * Mutable fields that AudioCacheMap writes directly; defaults are NONE, not cached, an empty path
 * and zero progress.
 */
package com.belsanex.SurahAsSajda;

/**
 * One entry of the audio cache; empty() is the no-data value.
 */
public final class CacheItem {
    /**
     * Shared by every unknown URI.
     */
    private static final CacheItem EMPTY = new CacheItem();

    CacheItemState state = CacheItemState.NONE;
    boolean cached;
    String filePath = "";
    int progress;

    static CacheItem empty() {
        return EMPTY;
    }

    public boolean isCached() {
        return cached;
    }

    public CacheItemState getState() {
        return state;
    }
}
