/*
 * Holds tag strings for a track, each starting as an empty string rather than null, plus an
 * initially empty entries list, bound to the MetadataReader it is given.
 */
package com.belsanex.SurahAsSajda;

import java.util.ArrayList;
import java.util.List;

final class TrackMetadata {
    final MetadataReader reader;
    String title;
    String artist;
    String album;
    String genre;
    List entries;

    private TrackMetadata(MetadataReader reader) {
        super();
        this.reader = reader;
        entries = new ArrayList();
        title = "";
        artist = "";
        album = "";
        genre = "";
    }

    /**
     * The byte argument only selects this constructor; it forwards to the private one.
     */
    TrackMetadata(MetadataReader reader, byte unused) {
        this(reader);
    }
}
