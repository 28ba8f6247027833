/*
 * Checks Playlist's rules directly, without a screen or service. It covers how next moves under
 * each repeat mode and advance reason, where previous stops, how shuffling orders the tracks, and
 * which comparisons use the id and which use the items. The static builder is also used by
 * PlaylistManagerTest.
 */
package com.belsanex.SurahAsSajda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The playlist rules playback rests on. */
public class PlaylistTest {
    /**
     * Builds size asset tracks named track0.wav, track1.wav and so on, passing id as both of the
     * first two constructor arguments.
     */
    static Playlist playlist(String id, int size) {
        List<AudioItem> items = new ArrayList<AudioItem>();
        for (int i = 0; i < size; i++) {
            items.add(new AudioItem("track" + i + ".wav", "Track " + i, "", TrackType.ASSET));
        }
        return new Playlist(id, id, items);
    }

    @Test
    public void theEndOfATrackFollowsTheRepeatMode() {
        Playlist playlist = playlist("p", 3);
        // Index 2 is the last of three tracks.
        playlist.setCurrentIndex(2);

        // next returns false when it does not move; with repeat off, a completed last track stays
        // at 2.
        assertFalse("repeat off stops at the end", playlist.next(AdvanceReason.TRACK_COMPLETED));
        assertEquals(2, playlist.getCurrentIndex());
        playlist.setRepeatMode(RepeatMode.ONE_TRACK);
        assertTrue(playlist.next(AdvanceReason.TRACK_COMPLETED));
        assertEquals(2, playlist.getCurrentIndex());
        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        assertTrue(playlist.next(AdvanceReason.TRACK_COMPLETED));
        assertEquals(0, playlist.getCurrentIndex());

        playlist.setRepeatMode(RepeatMode.OFF);
        playlist.setCurrentIndex(0);
        assertTrue(playlist.next(AdvanceReason.TRACK_COMPLETED));
        assertEquals("before the end repeat off goes on", 1, playlist.getCurrentIndex());
        playlist.setCurrentIndex(2);
        // MANUAL wraps to 0 even with repeat off, unlike TRACK_COMPLETED.
        assertTrue("a manual step wraps around", playlist.next(AdvanceReason.MANUAL));
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void previousStaysOnTheFirstTrackUnlessRepeatingAll() {
        Playlist playlist = playlist("p", 3);
        playlist.setCurrentIndex(0);
        // previous on index 0 stays at 0 with repeat off, and under ALL_TRACKS it goes to the last
        // index, 2.
        playlist.previous();
        assertEquals(0, playlist.getCurrentIndex());
        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        playlist.previous();
        assertEquals(2, playlist.getCurrentIndex());
    }

    @Test
    public void shufflePlaysEveryTrackOnceStartingFromTheCurrent() {
        Playlist playlist = playlist("p", 12);
        playlist.setCurrentIndex(5);
        playlist.setPlayOrder(PlayOrder.SHUFFLE);
        // shuffle is called after the index is set, and the order it makes begins at the current
        // track, 5.
        playlist.shuffle();

        Set<Integer> played = new HashSet<Integer>();
        played.add(playlist.getCurrentIndex());
        // Eleven steps from the start visit all 12 tracks once each, and the twelfth step returns
        // to 5.
        for (int i = 1; i < 12; i++) {
            playlist.next(AdvanceReason.MANUAL);
            played.add(playlist.getCurrentIndex());
        }
        assertEquals(12, played.size());
        playlist.next(AdvanceReason.MANUAL);
        assertEquals("the order starts over from the track that was current", 5, playlist.getCurrentIndex());

        Playlist sequential = playlist("p", 12);
        // An unshuffled playlist of the same tracks has a different order until it is given a copy
        // of the shuffled order array.
        assertFalse(playlist.sharesOrderWith(sequential));
        sequential.setPlayOrder(PlayOrder.SHUFFLE);
        sequential.order = playlist.order.clone();
        assertTrue(playlist.sharesOrderWith(sequential));
    }

    @Test
    public void samePlaylistIsByIdAndSameTracksByItems() {
        Playlist playlist = playlist("p", 3);
        // isSamePlaylist compares ids only, so p with 3 tracks matches p with 2. hasSameTracks
        // compares items only, so p matches q with 3.
        assertTrue(playlist.isSamePlaylist(playlist("p", 2)));
        assertFalse(playlist.hasSameTracks(playlist("p", 2)));
        assertTrue(playlist.hasSameTracks(playlist("q", 3)));
        assertFalse(playlist.isSamePlaylist(playlist("q", 3)));
        assertTrue(playlist.equals(playlist("p", 3)));
    }
}
