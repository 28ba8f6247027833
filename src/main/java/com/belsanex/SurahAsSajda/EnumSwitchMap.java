/*
 * Maps each enum constant's ordinal to a fixed case number, with one int array per enum, so a
 * switch can use numbers that do not depend on declaration order. Each array is sized by
 * values().length when the class loads. Each slot is set in its own try block that swallows
 * NoSuchFieldError, so a missing constant leaves its slot at 0 instead of failing class
 * initialization. Constants not listed read 0.
 */
package com.belsanex.SurahAsSajda;

final class EnumSwitchMap {
    /**
     * Sized at declaration, before the static block fills it.
     */
    static final int[] PLAY_ORDER = new int[PlayOrder.values().length];
    static final int[] PLAYLIST_MANAGER_STATUS;
    static final int[] PLAYBACK_STATE;
    static final int[] REPEAT_MODE;

    static
    {
        try
        {
            // For example, if SHUFFLE has ordinal 1, the next block sets PLAY_ORDER[1] to 2,
            // whatever the declaration order.
            PLAY_ORDER[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            PLAY_ORDER[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        // Only the error results are mapped; any other PlaylistManagerStatus reads 0.
        PLAYLIST_MANAGER_STATUS = new int[PlaylistManagerStatus.values().length];
        try
        {
            PLAYLIST_MANAGER_STATUS[PlaylistManagerStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            PLAYLIST_MANAGER_STATUS[PlaylistManagerStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            PLAYLIST_MANAGER_STATUS[PlaylistManagerStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        // Preparing, Stopped, Playing and Paused map to 1 to 4 in that order; any constant not
        // named here reads 0.
        PLAYBACK_STATE = new int[PlaybackState.values().length];
        try
        {
            PLAYBACK_STATE[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            PLAYBACK_STATE[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            PLAYBACK_STATE[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            PLAYBACK_STATE[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }
        // OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3; an unnamed constant reads 0.
        REPEAT_MODE = new int[RepeatMode.values().length];
        try
        {
            REPEAT_MODE[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            REPEAT_MODE[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            REPEAT_MODE[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
    }
}
