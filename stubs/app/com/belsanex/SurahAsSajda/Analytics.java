/*
 * Stand-in for the analytics service the app reports to, which is not rebuilt here: analytics are
 * off, so the About dialog hides its notice.
 */
package com.belsanex.SurahAsSajda;

final class Analytics {
    private Analytics() {
    }

    static boolean isEnabled() {
        return false;
    }
}
