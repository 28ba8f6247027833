/*
 * Playlist.next consults it when a track ends; ALL_TRACKS also lets previous wrap.
 */
package com.belsanex.SurahAsSajda;

/**
 * What happens when a track ends: stop at the end of the list, repeat the track, or repeat the list.
 */
public enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
