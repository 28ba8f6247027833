/*
 * Collects a name, tracks and modes; build then creates a Playlist whose id and title are both the
 * name. Tracks keep array order and accumulate over repeated setTracks calls.
 */
package com.belsanex.SurahAsSajda;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a screen's playlist from its name, modes and track arrays (one item per entry).
 */
public class PlaylistBuilder {
    private String name;
    private final List<AudioItem> tracks = new ArrayList<AudioItem>();
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private String activityClass = "";

    /**
     * The context is not kept; setTracks takes its own.
     */
    public PlaylistBuilder(Context context) {
    }

    public PlaylistBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public PlaylistBuilder setTracks(Context context, int filesResId, int titlesResId,
                                     int descriptionsResId, int trackTypesResId) {
        String[] files = context.getResources().getStringArray(filesResId);
        String[] titles = context.getResources().getStringArray(titlesResId);
        String[] descriptions = context.getResources().getStringArray(descriptionsResId);
        String[] types = context.getResources().getStringArray(trackTypesResId);
        // Loops over files, so titles, descriptions and types need at least as many entries or an
        // ArrayIndexOutOfBoundsException follows; a type name outside TrackType throws
        // IllegalArgumentException.
        for (int i = 0; i < files.length; i++) {
            tracks.add(new AudioItem(files[i], titles[i], descriptions[i], TrackType.valueOf(types[i])));
        }
        return this;
    }

    /** AUTOMATIC, the only mode, keeps the arrays' order. */
    public PlaylistBuilder setSortMode(PlaylistSortMode sortMode) {
        return this;
    }

    public PlaylistBuilder setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
        return this;
    }

    public PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public PlaylistBuilder setActivityClass(String activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    /**
     * The playlist, or null without a name.
     */
    public Playlist build() {
        if (name == null) {
            return null;
        }
        // The Playlist constructor copies the track list, so later setTracks calls do not alter a
        // playlist already built.
        Playlist playlist = new Playlist(name, name, tracks);
        playlist.setPlayOrder(playOrder);
        playlist.setRepeatMode(repeatMode);
        playlist.activityClass = activityClass;
        // Shuffle runs while currentIndex is still -1, so every track is placed at random.
        if (playOrder == PlayOrder.SHUFFLE) {
            playlist.shuffle();
        }
        return playlist;
    }
}
