package com.belsanex.SurahAsSajda;

/**
 * Maps each enum constant's ordinal to a fixed case number starting at 1; constants not listed
 * keep 0.
 */
final class EnumSwitchMap {
    /**
     * Sized from values() at class load, so reordering or adding constants needs no change here.
     */
    static final int[] $SwitchMap$com$belsanex$SurahAsSajda$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$belsanex$SurahAsSajda$PlaylistManagerStatus;
    static final int[] $SwitchMap$com$belsanex$SurahAsSajda$PlaybackState;
    static final int[] $SwitchMap$com$belsanex$SurahAsSajda$RepeatMode;

    static
    {
        // Catching NoSuchFieldError lets a constant missing at run time leave its slot 0 instead
        // of failing class initialization.
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        // Only the error results are mapped; any other PlaylistManagerStatus reads 0.
        $SwitchMap$com$belsanex$SurahAsSajda$PlaylistManagerStatus = new int[PlaylistManagerStatus.values().length];
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$PlaylistManagerStatus[PlaylistManagerStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$PlaylistManagerStatus[PlaylistManagerStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$PlaylistManagerStatus[PlaylistManagerStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        $SwitchMap$com$belsanex$SurahAsSajda$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }
        $SwitchMap$com$belsanex$SurahAsSajda$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$belsanex$SurahAsSajda$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
    }
}
