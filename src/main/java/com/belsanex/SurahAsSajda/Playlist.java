/*
 * Holds a fixed list of tracks, the current index (-1 when none) and playback settings, and moves
 * through the tracks with next and previous. Both follow playSequence: the index order for
 * SEQUENTIAL or the order array for SHUFFLE, which shuffle redraws and which must hold each index
 * exactly once. Equality rests on the id plus the track list; hashCode uses only the id.
 */
package com.belsanex.SurahAsSajda;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The tracks of one screen with the current track, the play order and the repeat mode. The id is
 * the playlist's name, which is also the asset folder of its bundled tracks.
 */
public class Playlist {
    private final String id;
    private final String title;
    private final List<AudioItem> items;
    String description = "";
    String author = "";
    String image = "";
    String activityClass = "";
    /**
     * Starts at -1, so the first next() picks the first entry of the play sequence.
     */
    private int currentIndex = -1;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlaybackState playerState = PlaybackState.Stopped;
    /** Shuffled play order: order[k] is the index of the k-th track to play. */
    int[] order;

    public Playlist(String id, String title, List<AudioItem> items) {
        this.id = id;
        this.title = title;
        // Copied, so later changes to the caller's list do not reach the playlist; its size never
        // changes afterward, which keeps order the right length.
        this.items = new ArrayList<AudioItem>(items);
        // Starts as the index order 0..n-1; only shuffle, or a caller writing the package-visible
        // array, reorders it.
        this.order = sequence(this.items.size());
    }

    /**
     * Fixed flag read before playlists are compared.
     */
    static boolean syncState() {
        return true;
    }

    /**
     * Does any entry of the arrays expand into several tracks?
     */
    static boolean isExpandable(Context context, int trackTypesResId, int filesResId) {
        String[] types = context.getResources().getStringArray(trackTypesResId);
        String[] files = context.getResources().getStringArray(filesResId);
        // Pairs entries only up to the shorter array; a type name that is no TrackType constant
        // makes valueOf throw IllegalArgumentException.
        for (int i = 0; i < types.length && i < files.length; i++) {
            if (TrackType.valueOf(types[i]) == TrackType.PLAYLIST) {
                return true;
            }
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    public String getFolder() {
        return id;
    }

    public List<AudioItem> getTracks() {
        return Collections.unmodifiableList(items);
    }

    public int size() {
        return items.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    public AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    public String getItemUri(int index) {
        return isValidIndex(index) ? items.get(index).getUri() : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        // An out-of-range index, say 5 in a 3-track list, clears the selection to -1 instead of
        // failing.
        currentIndex = isValidIndex(index) ? index : -1;
    }

    public boolean isCurrentIndex(int index) {
        return index != -1 && index == currentIndex;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    /** Index of this very item object, or -1. */
    public int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            // Compares by reference, so an equal but separate AudioItem is not found; indexOfUri
            // matches by value.
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    public PlayOrder getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public PlaybackState getPlayerState() {
        return playerState;
    }

    public void setPlayerState(PlaybackState playerState) {
        this.playerState = playerState;
    }

    /**
     * Draws a new random play order that starts with the current track, so shuffling does not
     * change what is playing.
     */
    public void shuffle() {
        // Collects every index except the current one; when currentIndex is -1 that is all of
        // them.
        List<Integer> rest = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            if (i != currentIndex) {
                rest.add(i);
            }
        }
        Collections.shuffle(rest);
        // Example: 4 tracks, current 2, rest shuffled to [3, 0, 1] becomes [2, 3, 0, 1], so the
        // playing track stays first.
        if (isValidIndex(currentIndex)) {
            rest.add(0, currentIndex);
        }
        for (int k = 0; k < order.length; k++) {
            order[k] = rest.get(k);
        }
    }

    /** Do both playlists play their tracks in the same sequence? */
    public boolean sharesOrderWith(Playlist other) {
        // Compares effective sequences, so two SEQUENTIAL playlists of equal length match whatever
        // their order arrays hold.
        return other != null && Arrays.equals(playSequence(), other.playSequence());
    }

    /**
     * Moves to the next track of the play order. When a track ends, repeat one stays on it, and
     * at the end of the list repeat off stops (false) while repeat all starts over; a manual
     * step always wraps around.
     */
    public boolean next(AdvanceReason reason) {
        if (items.isEmpty()) {
            return false;
        }
        // Any reason other than MANUAL counts as the track ending, which is when repeat modes
        // apply.
        boolean ended = reason != AdvanceReason.MANUAL;
        // Repeat one keeps the index and reports success, so the caller replays the same track.
        if (ended && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
            return true;
        }
        int[] sequence = playSequence();
        // positionOf gives -1 for no current track, so position becomes 0 and playback starts at
        // the first entry of the sequence.
        int position = positionOf(sequence, currentIndex) + 1;
        // Example: 3 tracks in order, current 2, track ended: position 3 runs past the end, so OFF
        // returns false with the index unchanged, while ALL_TRACKS or a MANUAL step go to index 0.
        if (position >= sequence.length) {
            if (ended && repeatMode == RepeatMode.OFF) {
                return false;
            }
            position = 0;
        }
        currentIndex = sequence[position];
        return true;
    }

    /**
     * Moves to the previous track of the play order; the first track stays, unless repeat all
     * wraps to the last.
     */
    public boolean previous() {
        if (items.isEmpty()) {
            return false;
        }
        int[] sequence = playSequence();
        // With no current track positionOf is -1, giving -2 and then 0 below.
        int position = positionOf(sequence, currentIndex) - 1;
        if (position < 0) {
            // Only ALL_TRACKS with a real current track wraps to the last entry; otherwise the
            // first entry is chosen, so previous returns true on any non-empty list.
            position = repeatMode == RepeatMode.ALL_TRACKS && isValidIndex(currentIndex)
                    ? sequence.length - 1 : 0;
        }
        currentIndex = sequence[position];
        return true;
    }

    public boolean isSamePlaylist(Playlist other) {
        // A null id never matches, not even another null id.
        return other != null && id != null && id.equals(other.id);
    }

    public boolean hasSameTracks(Playlist other) {
        // Tracks must match pairwise in list order, so the same tracks in another order do not
        // count.
        if (other == null || other.items.size() != items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!AudioItem.isSame(items.get(i), other.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Playlist && isSamePlaylist((Playlist) other)
                && hasSameTracks((Playlist) other);
    }

    @Override
    public int hashCode() {
        // Equal playlists share the id, which equals requires, so hashing only the id stays
        // consistent with it.
        return id != null ? id.hashCode() : 0;
    }

    private int[] playSequence() {
        // SEQUENTIAL builds a fresh index array each call and leaves order untouched, so switching
        // back to SHUFFLE reuses the last shuffle.
        return playOrder == PlayOrder.SHUFFLE ? order : sequence(items.size());
    }

    private static int positionOf(int[] sequence, int index) {
        for (int k = 0; k < sequence.length; k++) {
            if (sequence[k] == index) {
                return k;
            }
        }
        return -1;
    }

    private static int[] sequence(int size) {
        int[] sequence = new int[size];
        for (int i = 0; i < size; i++) {
            sequence[i] = i;
        }
        return sequence;
    }
}
