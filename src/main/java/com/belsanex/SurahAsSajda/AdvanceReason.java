/*
 * AudioService passes MANUAL on user requests and TRACK_COMPLETED when a track ends.
 */
package com.belsanex.SurahAsSajda;

/**
 * Why a playlist moves to its next track: the user asked, or the current track ended.
 */
public enum AdvanceReason {
    MANUAL,
    TRACK_COMPLETED
}
