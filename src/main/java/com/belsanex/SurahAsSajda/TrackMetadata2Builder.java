/*
 * Gathers tag values one setter at a time and produces a TrackMetadata2 from them. Each setter
 * returns the builder, so calls can be chained, and build() can be called more than once.
 */
package com.belsanex.SurahAsSajda;

/**
 * Collects the tags MediaMetadataRetriever returns; a missing tag becomes "".
 */
public final class TrackMetadata2Builder {
    /**
     * Every field starts empty, so a tag whose setter is never called also ends up as "".
     */
    private String title = "";
    private String artist = "";
    private String album = "";
    private String year = "";
    private String duration = "";
    private String genre = "";

    /**
     * Maps null to "", so no field of a built TrackMetadata2 is ever null; any other value, even a
     * blank one, is kept as given.
     */
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    public TrackMetadata2Builder setTitle(String title) {
        this.title = orEmpty(title);
        return this;
    }

    public TrackMetadata2Builder setArtist(String artist) {
        this.artist = orEmpty(artist);
        return this;
    }

    public TrackMetadata2Builder setAlbum(String album) {
        this.album = orEmpty(album);
        return this;
    }

    public TrackMetadata2Builder setYear(String year) {
        this.year = orEmpty(year);
        return this;
    }

    public TrackMetadata2Builder setDuration(String duration) {
        this.duration = orEmpty(duration);
        return this;
    }

    public TrackMetadata2Builder setGenre(String genre) {
        this.genre = orEmpty(genre);
        return this;
    }

    /**
     * Each call makes a new instance from the current values, so later setter calls do not change
     * instances already built.
     */
    public TrackMetadata2 build() {
        return new TrackMetadata2(title, artist, album, year, duration, genre);
    }
}
