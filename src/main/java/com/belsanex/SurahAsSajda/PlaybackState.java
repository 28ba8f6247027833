/*
 * Playlist stores one as its player state; new playlists start as Stopped.
 */
package com.belsanex.SurahAsSajda;

/**
 * AudioService player states; the STATE extra of STATE_CHANGED carries their names.
 */
public enum PlaybackState {
    Uninitialized,
    Preparing,
    Playing,
    Paused,
    Stopped
}
