/*
 * Sets one fixed colour resource as the window background of whatever activity is passed in, and
 * keeps no state.
 */
package com.belsanex.SurahAsSajda;

import android.app.Activity;

/**
 * Gives a screen the window background of the app's theme.
 */
final class ThemeApplier {
    private ThemeApplier() {
    }

    static void apply(Activity activity) {
        activity.getWindow().setBackgroundDrawableResource(R.color.window_background);
    }
}
