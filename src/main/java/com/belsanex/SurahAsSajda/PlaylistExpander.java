/*
 * expandTracks does the network reads on the calling thread, appending to a track list that
 * setTracks may already have filled; build then wraps that list in a Playlist. A volatile state
 * lets cancel, called from another thread, stop expansion between entries and between lines of a
 * fetched list.
 */
package com.belsanex.SurahAsSajda;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from the track arrays. A PLAYLIST entry is the URL of an M3U list: it is
 * fetched and each of its tracks becomes a remote item (named by its #EXTINF title); an entry
 * that cannot be fetched is left out. Every other entry becomes one item as it stands.
 */
public class PlaylistExpander {
    private final String id;
    private final String title;
    private String description = "";
    private String author = "";
    private String image = "";
    private final List<AudioItem> tracks = new ArrayList<AudioItem>();
    /**
     * PENDING until expandTracks starts, RUNNING while it works, DONE after build; nothing moves
     * it out of CANCELLED.
     */
    private volatile PlaylistTaskState state = PlaylistTaskState.PENDING;

    public PlaylistExpander(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public PlaylistExpander setDescription(String description) {
        this.description = description;
        return this;
    }

    public PlaylistExpander setAuthor(String author) {
        this.author = author;
        return this;
    }

    public PlaylistExpander setImage(String image) {
        this.image = image;
        return this;
    }

    public PlaylistExpander setTracks(List<AudioItem> tracks) {
        // Appends, so tracks given here come before expanded ones when called first.
        this.tracks.addAll(tracks);
        return this;
    }

    public PlaylistExpander expandTracks(String[] files, String[] titles, String[] descriptions,
                                         String[] trackTypes) {
        // Only PENDING advances, so a cancel made before this call is not undone.
        if (state == PlaylistTaskState.PENDING) {
            state = PlaylistTaskState.RUNNING;
        }
        for (int i = 0; i < files.length && !isCancelled(); i++) {
            TrackType type = TrackType.valueOf(trackTypes[i]);
            if (type == TrackType.PLAYLIST) {
                try {
                    expandList(files[i], titles[i], descriptions[i]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                tracks.add(new AudioItem(files[i], titles[i], descriptions[i], type));
            }
        }
        return this;
    }

    private void expandList(String listUrl, String listTitle, String listDescription)
            throws IOException {
        URL base = new URL(listUrl);
        BufferedReader reader = new BufferedReader(new InputStreamReader(base.openStream(), "UTF-8"));
        try {
            String trackTitle = null;
            String line;
            while ((line = reader.readLine()) != null && !isCancelled()) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    int comma = line.indexOf(',');
                    // Example: "#EXTINF:215,Opening" gives the title "Opening"; with no comma the
                    // title is null and the list's title is used.
                    trackTitle = comma >= 0 ? line.substring(comma + 1).trim() : null;
                } else if (line.length() > 0 && !line.startsWith("#")) {
                    // Relative entries resolve against the list's own URL, so "a.mp3" lands beside
                    // the list file; a line that cannot form a URL throws, ending this list.
                    String uri = new URL(base, line).toString();
                    tracks.add(new AudioItem(uri, trackTitle != null ? trackTitle : listTitle,
                            listDescription, TrackType.REMOTE));
                    // Reset so a title applies only to the next track line.
                    trackTitle = null;
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * The expanded playlist, or null when it was cancelled or holds no track.
     */
    public Playlist build() {
        // When every list failed and no plain entries were given, the result is null rather than
        // an empty playlist.
        if (isCancelled() || tracks.isEmpty()) {
            return null;
        }
        Playlist playlist = new Playlist(id, title, tracks);
        playlist.description = description;
        playlist.author = author;
        playlist.image = image;
        // The new playlist starts with no current track, sequential order and repeat off.
        state = PlaylistTaskState.DONE;
        return playlist;
    }

    public void cancel() {
        state = PlaylistTaskState.CANCELLED;
    }

    public boolean isCancelled() {
        return state == PlaylistTaskState.CANCELLED;
    }

    public boolean isRunning() {
        return state == PlaylistTaskState.RUNNING;
    }

    public boolean isPending() {
        return state == PlaylistTaskState.PENDING;
    }
}
