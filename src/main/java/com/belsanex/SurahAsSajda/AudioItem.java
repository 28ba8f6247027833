/*
 * An immutable track value: the constructor turns null strings into empty ones so the text getters
 * never return null, and the track type decides how it plays, caches and is shared. Two items are
 * the same when URI, title and type match; the description does not count. It crosses components
 * as a Parcelable.
 */
package com.belsanex.SurahAsSajda;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: a bundled asset (its URI is the file name under the playlist's folder),
 * a remote file or a live stream (its URI is the URL).
 */
public class AudioItem implements Parcelable {
    /**
     * Shared placeholder from empty(); all its fields are final, so no caller can change it.
     */
    private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.ASSET);

    private final String uri;
    private final String title;
    private final String description;
    private final TrackType trackType;

    public AudioItem(String uri, String title, String description, TrackType trackType) {
        // Null-to-empty lets isSame compare the strings with equals without null checks.
        this.uri = uri != null ? uri : "";
        this.title = title != null ? title : "";
        this.description = description != null ? description : "";
        // trackType is kept as given; a null type makes isAsset and isCacheable false and makes
        // sharesUri and writeToParcel throw.
        this.trackType = trackType;
    }

    static AudioItem empty() {
        return EMPTY;
    }

    public String getUri() {
        return uri;
    }

    /**
     * The cache and the track info look an item up by its URI.
     */
    public String getId() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    // The playlists' arrays carry no credits; the track info dialog reads the tags instead.
    public String getArtist() {
        return "";
    }

    public String getAlbum() {
        return "";
    }

    public String getYear() {
        return "";
    }

    public TrackType getTrackType() {
        return trackType;
    }

    public boolean isAsset() {
        return trackType == TrackType.ASSET;
    }

    /**
     * Only remote files can be downloaded into the cache.
     */
    public boolean isCacheable() {
        return trackType == TrackType.REMOTE;
    }

    /**
     * A live stream is shared with its URL, so a listener can tune in.
     */
    public boolean sharesUri() {
        return trackType.isLiveStream();
    }

    public boolean isSame(AudioItem other) {
        return isSame(this, other);
    }

    static boolean isSame(AudioItem a, AudioItem b) {
        // Either side null gives false instead of throwing.
        return a != null && b != null && a.uri.equals(b.uri) && a.title.equals(b.title)
                && a.trackType == b.trackType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(title);
        out.writeString(description);
        // CREATOR reads the four strings back in this order; TrackType.valueOf throws on a name it
        // does not know.
        out.writeString(trackType.name());
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString(), in.readString(), in.readString(),
                    TrackType.valueOf(in.readString()));
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
