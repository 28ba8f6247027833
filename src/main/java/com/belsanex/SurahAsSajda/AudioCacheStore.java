/*
 * AudioCacheMap implements it: setters create the entry for a URI, getters of unknown URIs read an
 * empty item, and file paths come from getCachePath and getFileName.
 */
package com.belsanex.SurahAsSajda;

/**
 * The audio cache index: for each URI its state, cached flag, file path and progress.
 */
public interface AudioCacheStore {
    CacheItem getItem(String uri);

    boolean containsItem(String uri);

    CacheItemState getStatus(String uri);

    void setStatus(String uri, CacheItemState status);

    void setStatusWithProgress(String uri, int progress, CacheItemState status);

    void setProgress(String uri, int progress);

    boolean isCached(String uri);

    void setCached(String uri, boolean cached);

    String getCachePath();

    String getFileName(String uri);

    void setFilePath(String uri, String path);

    String getFilePath(String uri);

    String getTempPath(String uri);

    /**
     * AudioCacheMap holds one listener; a new call replaces the old one.
     */
    void setListener(CacheListener listener);
}
