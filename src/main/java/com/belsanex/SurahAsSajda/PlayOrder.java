/*
 * SHUFFLE makes Playlist step through its order array; SEQUENTIAL uses index order.
 */
package com.belsanex.SurahAsSajda;

/**
 * Order in which a playlist plays its tracks.
 */
public enum PlayOrder {
    SEQUENTIAL,
    SHUFFLE
}
