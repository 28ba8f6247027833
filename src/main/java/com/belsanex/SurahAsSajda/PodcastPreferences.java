/*
 * Reads the PLAYER_TYPE key from one named preferences file, defaulting to STREAM. valueOf throws
 * IllegalArgumentException for any stored name other than STREAM.
 */
package com.belsanex.SurahAsSajda;

import android.content.Context;

/**
 * The player type chosen in the app's preferences; streaming unless one was chosen.
 */
final class PodcastPreferences {
    private PodcastPreferences() {
    }

    static PlaybackType getPlayerType(Context context) {
        return PlaybackType.valueOf(context.getSharedPreferences(
                "com.belsanex.SurahAsSajda.AudioActivity", Context.MODE_PRIVATE)
                .getString("PLAYER_TYPE", PlaybackType.STREAM.name()));
    }
}
