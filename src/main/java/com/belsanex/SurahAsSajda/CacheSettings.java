/*
 * Both switches always return true, so every check of them takes the enabled path.
 */
package com.belsanex.SurahAsSajda;

/**
 * Audio cache switches, fixed like the screens' other flags.
 */
final class CacheSettings {
    private CacheSettings() {
    }

    static boolean isCacheEnabled() {
        return true;
    }

    static boolean isAutoDownloadEnabled() {
        return true;
    }
}
