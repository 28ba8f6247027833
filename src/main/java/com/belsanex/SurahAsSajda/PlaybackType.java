/*
 * Player type stored by name in preferences; STREAM is its only value.
 */
package com.belsanex.SurahAsSajda;

public enum PlaybackType {
    STREAM
}
