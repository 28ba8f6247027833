/*
 * Keeps one CacheItem per URI, made on first write by entry, while reads of unknown URIs return
 * the shared empty item and never grow the map. Only setStatus, directly or through
 * setStatusWithProgress, reaches the listener; progress, path and cached flag change silently.
 * AudioCacheSaver and AudioCacheLoader store and restore it through its Parcelable form.
 */
package com.belsanex.SurahAsSajda;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The audio cache index in memory, from URI to item. Files live in the app's folder of shared
 * storage; a status change is told to the listener.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable {
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final Map<String, CacheItem> items = new HashMap<String, CacheItem>();
    private CacheListener listener;

    private CacheItem entry(String uri) {
        CacheItem item = items.get(uri);
        if (item == null) {
            item = new CacheItem();
            items.put(uri, item);
        }
        return item;
    }

    @Override
    public CacheItem getItem(String uri) {
        // An unknown URI gets the shared CacheItem.empty(), never null.
        CacheItem item = items.get(uri);
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public boolean containsItem(String uri) {
        return items.containsKey(uri);
    }

    @Override
    public CacheItemState getStatus(String uri) {
        return getItem(uri).state;
    }

    @Override
    public void setStatus(String uri, CacheItemState status) {
        entry(uri).state = status;
        if (listener != null) {
            listener.onStatusChanged(uri, status);
        }
    }

    @Override
    public void setStatusWithProgress(String uri, int progress, CacheItemState status) {
        // Progress is stored before setStatus so a listener reading the item back sees the new
        // value.
        entry(uri).progress = progress;
        setStatus(uri, status);
    }

    @Override
    public void setProgress(String uri, int progress) {
        entry(uri).progress = progress;
    }

    @Override
    public boolean isCached(String uri) {
        return getItem(uri).cached;
    }

    @Override
    public void setCached(String uri, boolean cached) {
        entry(uri).cached = cached;
    }

    @Override
    public String getCachePath() {
        // Rebuilt on each call from the current external storage root.
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.belsanex.SurahAsSajda/cache").getPath();
    }

    /** The URI's last segment, made unique by the URI's hash. */
    @Override
    public String getFileName(String uri) {
        String name = uri.substring(uri.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return Integer.toHexString(uri.hashCode()) + "_" + name;
    }

    @Override
    public void setFilePath(String uri, String path) {
        entry(uri).filePath = path;
    }

    @Override
    public String getFilePath(String uri) {
        return getItem(uri).filePath;
    }

    @Override
    public String getTempPath(String uri) {
        return new File(getCachePath(), getFileName(uri)).getPath();
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Layout per entry after the count: key, state name, cached as 1 or 0, path, progress;
        // CREATOR reads the same order, so both must change together.
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeString(entry.getKey());
            out.writeString(item.state.name());
            out.writeInt(item.cached ? 1 : 0);
            out.writeString(item.filePath);
            out.writeInt(item.progress);
        }
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            AudioCacheMap map = new AudioCacheMap();
            // The count read first bounds the loop; entry adds each key, so a repeated key keeps
            // only its last values.
            for (int count = in.readInt(); count > 0; count--) {
                CacheItem item = map.entry(in.readString());
                // valueOf throws on an unknown state name, which fails the whole read.
                item.state = CacheItemState.valueOf(in.readString());
                item.cached = in.readInt() == 1;
                item.filePath = in.readString();
                item.progress = in.readInt();
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
