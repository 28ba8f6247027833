/*
 * Immutable holder of six tag strings; TrackMetadata2Builder creates it and turns any missing tag
 * into an empty string.
 */
package com.belsanex.SurahAsSajda;

/**
 * Tags of a track; empty() is the no-data value.
 */
public final class TrackMetadata2 {
    /**
     * Every call of empty() returns this one instance; all its fields are final strings, so no
     * caller can change it.
     */
    private static final TrackMetadata2 EMPTY = new TrackMetadata2("", "", "", "", "", "");

    /**
     * The fields are visible to the whole package; title, duration and genre have no getter and
     * are read directly.
     */
    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;

    TrackMetadata2(String title, String artist, String album, String year, String duration,
                   String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    static TrackMetadata2 empty() {
        return EMPTY;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }
}
