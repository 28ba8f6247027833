/*
 * AudioCacheMap calls it inside setStatus, on the caller's thread.
 */
package com.belsanex.SurahAsSajda;

/**
 * Told of every status change of a cache item.
 */
public interface CacheListener {
    void onStatusChanged(String uri, CacheItemState status);
}
