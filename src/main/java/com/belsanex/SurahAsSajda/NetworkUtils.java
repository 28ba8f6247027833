/*
 * Both checks return true unconditionally, so callers gating on them always proceed.
 */
package com.belsanex.SurahAsSajda;

/**
 * Network switches of the audio cache, fixed like the screens' other flags.
 */
final class NetworkUtils {
    private NetworkUtils() {
    }

    static boolean isAvailable() {
        return true;
    }

    static boolean canDownload() {
        return true;
    }
}
