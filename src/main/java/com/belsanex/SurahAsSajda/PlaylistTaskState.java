/*
 * PlaylistFile and PlaylistExpander keep it in a volatile field; CANCELLED stops their read loops.
 */
package com.belsanex.SurahAsSajda;

/**
 * State of a playlist file read or write, or of an expansion.
 */
public enum PlaylistTaskState {
    PENDING,
    RUNNING,
    DONE,
    CANCELLED,
    FAILED
}
